/*
 * setCount must be called with the number of batches before they come back. Each onDataBack merges
 * one batch into the shared answer map and counts it, and onBack fires once the count is reached.
 * The first failure marks the handler failed and calls onFail, and every later callback is
 * ignored. Listeners run outside the lock, so a listener that calls back into this object does not
 * hold its monitor.
 */
package com.android.tiku.architect.dataloader.datahandler;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.PaperAnswerDetail;
import com.android.tiku.architect.model.PaperUserAnswer;

import java.util.HashMap;
import java.util.Map;

/**
 * 收集分批获取的试卷作答详情（可在多个线程回调），全部批次到达后合并为paperUserAnswer并通知监听者
 */
public class PaperDetailDataHandler implements IBaseLoadHandler, Parcelable {
    /**
     * Expected batch count. Left at 0, the first returned batch already completes.
     */
    private int mCount;
    private int mBackCount;
    /**
     * Once set, further data and failures are ignored.
     */
    private boolean mFailed;
    private OnDataFinishListener mListener;
    public final PaperUserAnswer paperUserAnswer = new PaperUserAnswer();

    public interface OnDataFinishListener {
        void onBack();

        void onFail();
    }

    public PaperDetailDataHandler() {
        paperUserAnswer.userAnswerDetailList = new HashMap<>();
    }

    public synchronized void setCount(int count) {
        mCount = count;
    }

    public synchronized void setOnDataFinishListener(OnDataFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onDataBack(Object data) {
        OnDataFinishListener listener;
        synchronized (this) {
            // Data must be a PaperUserAnswer or null; a null batch still counts.
            PaperUserAnswer answer = (PaperUserAnswer) data;
            if (mFailed) {
                return;
            }
            if (answer != null && answer.userAnswerDetailList != null) {
                for (Map.Entry<String, PaperAnswerDetail> entry : answer.userAnswerDetailList.entrySet()) {
                    // A question key that appears in a later batch overwrites the earlier detail.
                    paperUserAnswer.userAnswerDetailList.put(entry.getKey(), entry.getValue());
                }
            }
            // For example, with a count of 3, the first two batches return here and the third
            // notifies the listener. Any extra batch notifies again.
            if (++mBackCount < mCount) {
                return;
            }
            // The listener is read under the lock but called after it is released.
            listener = mListener;
        }
        if (listener != null) {
            listener.onBack();
        }
    }

    @Override
    public void onDataFail(DataFailType type) {
        OnDataFinishListener listener;
        synchronized (this) {
            if (mFailed) {
                return;
            }
            mFailed = true;
            listener = mListener;
        }
        if (listener != null) {
            listener.onFail();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PaperDetailDataHandler> CREATOR = new Creator<PaperDetailDataHandler>() {
        @Override
        public PaperDetailDataHandler createFromParcel(Parcel source) {
            return new PaperDetailDataHandler();
        }

        @Override
        public PaperDetailDataHandler[] newArray(int size) {
            return new PaperDetailDataHandler[size];
        }
    };
}
