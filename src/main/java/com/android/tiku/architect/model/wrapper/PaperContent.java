/*
 * Moves a paper's info and its grouped question ids between Android components through Parcelable.
 * PaperContent writes paper_info and then the group list, and its Parcel constructor reads them
 * back in that same order. The QuestionList wrapper is not Parcelable, so it is flattened to its
 * group list on write and rebuilt on read. Each Group writes and reads its name, description and
 * id list in matching order.
 */
package com.android.tiku.architect.model.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.tiku.architect.model.PaperInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷内容：试卷信息及按大题分组的题目id
 */
public class PaperContent implements Parcelable {
    public PaperInfo paper_info;
    public QuestionList question_list;

    public PaperContent() {
    }

    /**
     * Not Parcelable itself; PaperContent writes only its group_list and wraps the list in a new
     * QuestionList when reading.
     */
    public static class QuestionList {
        public List<Group> group_list;
    }

    public static class Group implements Parcelable {
        public String group_name;
        public String group_desc;
        public List<Long> question_id_list;

        public Group() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so changing one side
         * without the other misreads the parcel.
         */
        protected Group(Parcel in) {
            group_name = in.readString();
            group_desc = in.readString();
            // The list must exist before readList, because readList fills the list it is given
            // rather than creating one.
            question_id_list = new ArrayList<>();
            in.readList(question_id_list, Long.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group_name);
            dest.writeString(group_desc);
            dest.writeList(question_id_list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Group> CREATOR = new Creator<Group>() {
            @Override
            public Group createFromParcel(Parcel source) {
                return new Group(source);
            }

            @Override
            public Group[] newArray(int size) {
                return new Group[size];
            }
        };
    }

    protected PaperContent(Parcel in) {
        // Passing PaperInfo's class loader lets the parcel find and create that Parcelable type.
        paper_info = in.readParcelable(PaperInfo.class.getClassLoader());
        question_list = new QuestionList();
        // A null list written by writeTypedList comes back as null here, so the rebuilt
        // QuestionList can hold a null group_list.
        question_list.group_list = in.createTypedArrayList(Group.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paper_info, flags);
        // A null question_list is written as a null list rather than causing an exception.
        dest.writeTypedList(question_list == null ? null : question_list.group_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaperContent> CREATOR = new Creator<PaperContent>() {
        @Override
        public PaperContent createFromParcel(Parcel source) {
            return new PaperContent(source);
        }

        @Override
        public PaperContent[] newArray(int size) {
            return new PaperContent[size];
        }
    };
}
