/*
 * Paper metadata carried as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding a field means changing both. toString prints only id, type
 * and title.
 */
package com.android.tiku.architect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 试卷信息
 */
public class PaperInfo implements Parcelable {
    public String id;
    public int type;
    public long sch_id;
    public String title;
    public String paper_year;
    public int answer_time;
    public int total;
    public Integer is_lock;
    public int level;

    public PaperInfo() {
    }

    protected PaperInfo(Parcel in) {
        id = in.readString();
        type = in.readInt();
        sch_id = in.readLong();
        title = in.readString();
        paper_year = in.readString();
        answer_time = in.readInt();
        total = in.readInt();
        // is_lock is a nullable Integer written with writeValue, so a null value comes back as
        // null rather than 0.
        is_lock = (Integer) in.readValue(Integer.class.getClassLoader());
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeLong(sch_id);
        dest.writeString(title);
        dest.writeString(paper_year);
        dest.writeInt(answer_time);
        dest.writeInt(total);
        dest.writeValue(is_lock);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaperInfo> CREATOR = new Creator<PaperInfo>() {
        @Override
        public PaperInfo createFromParcel(Parcel source) {
            return new PaperInfo(source);
        }

        @Override
        public PaperInfo[] newArray(int size) {
            return new PaperInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PaperInfo{id=" + id + ", type=" + type + ", title='" + title + "'}";
    }
}
