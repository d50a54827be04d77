/*
 * Per-user answer statistics that can pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same five fields in the same order, and
 * CREATOR joins the two so the platform can rebuild instances. A new field must be added at the
 * same position in both methods.
 */
package com.android.tiku.architect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户习题统计
 */
public class UserQuestionAnswerStatistics implements Parcelable {
    public int answer_amount; //作答量
    public String right_answer_percent; //正确率
    public String wrong_answer_percent; //错误率
    public String del_flag; //是否被删除
    public boolean is_new_record; //是否新创建记录

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.answer_amount);
        dest.writeString(this.right_answer_percent);
        dest.writeString(this.wrong_answer_percent);
        dest.writeString(this.del_flag);
        // The flag is stored as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.is_new_record ? (byte) 1 : (byte) 0);
    }

    public UserQuestionAnswerStatistics() {
    }

    /**
     * A Parcel keeps no field names, so a read out of order shifts every value after it. For
     * example, a string would then be read where the int was written.
     */
    protected UserQuestionAnswerStatistics(Parcel in) {
        this.answer_amount = in.readInt();
        this.right_answer_percent = in.readString();
        this.wrong_answer_percent = in.readString();
        this.del_flag = in.readString();
        this.is_new_record = in.readByte() != 0;
    }

    public static final Creator<UserQuestionAnswerStatistics> CREATOR = new Creator<UserQuestionAnswerStatistics>() {
        @Override
        public UserQuestionAnswerStatistics createFromParcel(Parcel source) {
            return new UserQuestionAnswerStatistics(source);
        }

        @Override
        public UserQuestionAnswerStatistics[] newArray(int size) {
            return new UserQuestionAnswerStatistics[size];
        }
    };

    /**
     * Returns an empty instance: answer_amount 0, the three strings null and is_new_record false.
     */
    public static UserQuestionAnswerStatistics createFakeInstance() {
        return new UserQuestionAnswerStatistics();
    }

    @Override
    public String toString() {
        return "UserQuestionAnswerStatistics{" +
                "answer_amount=" + answer_amount +
                ", right_answer_percent='" + right_answer_percent + '\'' +
                ", wrong_answer_percent='" + wrong_answer_percent + '\'' +
                ", del_flag='" + del_flag + '\'' +
                ", is_new_record=" + is_new_record +
                '}';
    }

}
