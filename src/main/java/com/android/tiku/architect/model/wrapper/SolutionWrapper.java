/*
 * Holds one question for display with its solution: title and content with a content proxy, media
 * lists, its topics, the user's topic answers and statistics, and the position fields index and
 * total. It round-trips through a Parcel, with writeToParcel and the Parcel constructor walking
 * the same order, inherited knowledges and knowledgesProxy included. showSolution is not written,
 * so it comes back false.
 */
package com.android.tiku.architect.model.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.tiku.architect.model.ContentProxy;
import com.android.tiku.architect.model.KnowledgePoint;
import com.android.tiku.architect.model.KnowledgesProxy;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.RichText;
import com.android.tiku.architect.model.TopicAnswer;
import com.android.tiku.architect.model.UserQuestionAnswerStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SolutionWrapper extends BaseWrapper implements Parcelable {

    public long qId;
    public String title;
    public int qtype;
    public String content;
    public ContentProxy mContentProxy;
    public int is_multi;
    public int index;
    public int total;
    public List<RichText> pic;
    public List<RichText> mp3;
    public List<RichText> video;
    public List<RichText> file;

    public List<Question.Topic> topics;

    public HashMap<Long, TopicAnswer> topicAnswers;
    public HashMap<Long, UserQuestionAnswerStatistics> statistics;

    public boolean showSolution;

    public SolutionWrapper() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.qId);
        dest.writeString(this.title);
        dest.writeInt(this.qtype);
        dest.writeString(this.content);
        // mContentProxy and knowledgesProxy travel by Java serialization, so their classes must
        // stay Serializable.
        dest.writeSerializable(this.mContentProxy);
        dest.writeInt(this.is_multi);
        dest.writeInt(this.index);
        dest.writeInt(this.total);
        // The media lists go in the order pic, mp3, video, file and must be read back in that
        // order. Swapping two reads would silently put one list's items into the other.
        dest.writeList(this.pic);
        dest.writeList(this.mp3);
        dest.writeList(this.video);
        dest.writeList(this.file);
        // The typed form writes each topic through its own Parcelable code, without a class name
        // per item, and Question.Topic.CREATOR reads it back.
        dest.writeTypedList(this.topics);
        dest.writeMap(this.topicAnswers);
        dest.writeMap(this.statistics);
        dest.writeList(this.knowledges);
        dest.writeSerializable(this.knowledgesProxy);
    }

    protected SolutionWrapper(Parcel in) {
        this.qId = in.readLong();
        this.title = in.readString();
        this.qtype = in.readInt();
        this.content = in.readString();
        this.mContentProxy = (ContentProxy) in.readSerializable();
        this.is_multi = in.readInt();
        this.index = in.readInt();
        this.total = in.readInt();
        // Each list is created before readList fills it, so pic, mp3, video and file are non-null
        // after unparceling.
        this.pic = new ArrayList<>();
        in.readList(this.pic, RichText.class.getClassLoader());
        this.mp3 = new ArrayList<>();
        in.readList(this.mp3, RichText.class.getClassLoader());
        this.video = new ArrayList<>();
        in.readList(this.video, RichText.class.getClassLoader());
        this.file = new ArrayList<>();
        in.readList(this.file, RichText.class.getClassLoader());
        this.topics = in.createTypedArrayList(Question.Topic.CREATOR);
        // The maps are read in the order they were written, topicAnswers before statistics, and
        // readHashMap does not check key or value types.
        this.topicAnswers = in.readHashMap(TopicAnswer.class.getClassLoader());
        this.statistics = in.readHashMap(UserQuestionAnswerStatistics.class.getClassLoader());
        // Here knowledges comes before knowledgesProxy, matching this class's writeToParcel.
        // QuestionWrapper uses the reverse order, so the two parcel layouts are not
        // interchangeable.
        this.knowledges = new ArrayList<>();
        in.readList(this.knowledges, KnowledgePoint.class.getClassLoader());
        this.knowledgesProxy = (KnowledgesProxy) in.readSerializable();
    }

    public static final Parcelable.Creator<SolutionWrapper> CREATOR = new Parcelable.Creator<SolutionWrapper>() {
        @Override
        public SolutionWrapper createFromParcel(Parcel source) {
            return new SolutionWrapper(source);
        }

        @Override
        public SolutionWrapper[] newArray(int size) {
            return new SolutionWrapper[size];
        }
    };
}
