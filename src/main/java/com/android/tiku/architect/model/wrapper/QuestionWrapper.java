/*
 * One entry of a question list, chosen by type: a single question, a group, or an answer card. It
 * carries the user's answers, statistics and topic answers keyed by id, and position data such as
 * startTopicIndex, topicTotalCount and groupIndex. writeToParcel and the Parcel constructor walk
 * one shared field order, and the inherited knowledgesProxy and knowledges come last, proxy first.
 */
package com.android.tiku.architect.model.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.tiku.architect.model.KnowledgePoint;
import com.android.tiku.architect.model.KnowledgesProxy;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.TopicAnswer;
import com.android.tiku.architect.model.UserQuestionAnswerStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionWrapper extends BaseWrapper implements Parcelable {
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_ANSWER_CARD = 2;

    public Question question;
    public List<Answer> answers;

    public int startTopicIndex;
    public int topicTotalCount;
    public String titleName;
    /**
     * New wrappers are plain questions unless type is set to TYPE_GROUP or TYPE_ANSWER_CARD.
     */
    public int type = TYPE_QUESTION;
    public long questionId;

    public PaperContent.Group group;
    // groupIndex是组题在当前list中的位置
    public int groupIndex;

    public int isShowAnswer;

    public HashMap<Long, UserQuestionAnswerStatistics> statistics;
    public HashMap<Long, TopicAnswer> topicAnswers;

    public QuestionWrapper() {}

    /**
     * Answer is Serializable rather than Parcelable, so writeList stores each entry by Java
     * serialization and readList rebuilds it the same way.
     */
    public static class Answer implements Serializable {

        public String[] blankAnswers;

        public List<String> optionAnswers;
        public int qtype;
        public long questionId;
        public long topicId;
        public int questionIndex;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here needs a read at the same position in the Parcel constructor. The list
        // and both maps are written as generic values, so their contents must be types a Parcel
        // can write.
        dest.writeParcelable(this.question, 0);
        dest.writeInt(this.startTopicIndex);
        dest.writeInt(this.topicTotalCount);
        dest.writeString(this.titleName);
        dest.writeList(this.answers);
        dest.writeInt(this.type);
        dest.writeLong(this.questionId);
        dest.writeParcelable(this.group, 0);
        dest.writeInt(this.groupIndex);
        dest.writeInt(this.isShowAnswer);
        dest.writeMap(this.statistics);
        dest.writeMap(this.topicAnswers);
        dest.writeSerializable(this.knowledgesProxy);
        dest.writeList(this.knowledges);
    }

    protected QuestionWrapper(Parcel in) {
        this.question = in.readParcelable(Question.class.getClassLoader());
        this.startTopicIndex = in.readInt();
        this.topicTotalCount = in.readInt();
        this.titleName = in.readString();
        // readList fills a list created here, so answers is a non-null list after unparceling.
        this.answers = new ArrayList<Answer>();
        in.readList(this.answers, Answer.class.getClassLoader());
        this.type = in.readInt();
        this.questionId = in.readLong();
        this.group = in.readParcelable(PaperContent.Group.class.getClassLoader());
        this.groupIndex = in.readInt();
        this.isShowAnswer = in.readInt();
        // readHashMap returns an untyped map, so the Long keys and the value types are assumed
        // here, not checked.
        this.statistics = in.readHashMap(UserQuestionAnswerStatistics.class.getClassLoader());
        this.topicAnswers = in.readHashMap(TopicAnswer.class.getClassLoader());

        this.knowledgesProxy = (KnowledgesProxy) in.readSerializable();
        this.knowledges = new ArrayList<>();
        in.readList(this.knowledges, KnowledgePoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuestionWrapper> CREATOR = new Parcelable.Creator<QuestionWrapper>() {
        @Override
        public QuestionWrapper createFromParcel(Parcel source) {
            return new QuestionWrapper(source);
        }

        @Override
        public QuestionWrapper[] newArray(int size) {
            return new QuestionWrapper[size];
        }
    };
}
