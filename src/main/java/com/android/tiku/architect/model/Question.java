/*
 * A question with nested Topic and Option types, all three Parcelable. Each type writes and reads
 * its own fields in one matching order. Typed lists are handled by the nested CREATORs, so a
 * Question parcel carries its topics and each topic carries its options. The transient
 * ContentProxy fields are never written, so they are null after unparceling.
 */
package com.android.tiku.architect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 题目：一道题含一个或多个小题(topic)，选择题的小题含选项(option)
 */
public class Question implements Parcelable {
    public long id;
    public int qtype;
    public int is_multi;
    public String content;
    public String title;
    public List<Topic> topic_list;
    /**
     * Not written by writeToParcel; after unparceling it is null.
     */
    public transient ContentProxy contentProxy;

    public Question() {
    }

    public static class Topic implements Parcelable {
        public long id;
        public int qtype;
        public String content;
        public List<Option> option_list;
        public String answer_option;
        public String analysis;
        public transient ContentProxy contentProxy;
        public transient ContentProxy answerProxy;

        public Topic() {
        }

        /**
         * Reads in the same order as writeToParcel: id, qtype, content, options, answer_option,
         * then analysis.
         */
        protected Topic(Parcel in) {
            id = in.readLong();
            qtype = in.readInt();
            content = in.readString();
            // createTypedArrayList pairs with writeTypedList below and rebuilds each Option
            // through Option.CREATOR.
            option_list = in.createTypedArrayList(Option.CREATOR);
            answer_option = in.readString();
            analysis = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(qtype);
            dest.writeString(content);
            dest.writeTypedList(option_list);
            dest.writeString(answer_option);
            dest.writeString(analysis);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Topic> CREATOR = new Creator<Topic>() {
            @Override
            public Topic createFromParcel(Parcel source) {
                return new Topic(source);
            }

            @Override
            public Topic[] newArray(int size) {
                return new Topic[size];
            }
        };
    }

    public static class Option implements Parcelable {
        public String seq;
        public String content;
        public transient ContentProxy contentProxy;

        public Option() {
        }

        /**
         * seq then content, matching the write order; contentProxy is not restored.
         */
        protected Option(Parcel in) {
            seq = in.readString();
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(seq);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel source) {
                return new Option(source);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
    }

    /**
     * Reads in the same order as writeToParcel: id, qtype, is_multi, content, title, then the
     * topic list.
     */
    protected Question(Parcel in) {
        id = in.readLong();
        qtype = in.readInt();
        is_multi = in.readInt();
        content = in.readString();
        title = in.readString();
        topic_list = in.createTypedArrayList(Topic.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(qtype);
        dest.writeInt(is_multi);
        dest.writeString(content);
        dest.writeString(title);
        // Each topic is written by its own writeToParcel, which nests its options.
        dest.writeTypedList(topic_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
