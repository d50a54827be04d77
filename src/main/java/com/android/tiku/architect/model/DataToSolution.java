/*
 * Parcelable bundle of a paper's content, the user's answers, the solution type, wrong question
 * ids and a position. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so any field change must be made on both sides. paperUserAnswer goes through Java
 * serialization and wrongIds through a generic list.
 */
package com.android.tiku.architect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.tiku.architect.model.wrapper.PaperContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入解析页所需的数据；type 1 为全部解析，2 为错题解析
 */
public class DataToSolution implements Parcelable {
    public PaperContent paperContent;
    public PaperUserAnswer paperUserAnswer;
    public int type;
    public List<Long> wrongIds;
    public int position;

    public DataToSolution() {
    }

    protected DataToSolution(Parcel in) {
        paperContent = in.readParcelable(PaperContent.class.getClassLoader());
        paperUserAnswer = (PaperUserAnswer) in.readSerializable();
        type = in.readInt();
        // A fresh list is created first because readList adds items into an existing list.
        wrongIds = new ArrayList<>();
        in.readList(wrongIds, Long.class.getClassLoader());
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paperContent, flags);
        dest.writeSerializable(paperUserAnswer);
        dest.writeInt(type);
        dest.writeList(wrongIds);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataToSolution> CREATOR = new Creator<DataToSolution>() {
        @Override
        public DataToSolution createFromParcel(Parcel source) {
            return new DataToSolution(source);
        }

        @Override
        public DataToSolution[] newArray(int size) {
            return new DataToSolution[size];
        }
    };
}
