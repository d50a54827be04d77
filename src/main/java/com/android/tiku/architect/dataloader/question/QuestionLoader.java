/*
 * Loads questions one page at a time. For a given question id it finds the id's position in the
 * ordered id list and works out which page of pageSize ids holds it. It then asks
 * QuestionDataLoader for all ids of that page in one request. A shared set remembers pages already
 * requested, so later calls for any id on the same page send nothing, and a failed request takes
 * its page out of the set so it can be retried. Results and failures are passed on to the caller's
 * handler.
 */
package com.android.tiku.architect.dataloader.question;

import android.content.Context;

import com.android.tiku.architect.dataloader.QuestionDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.storage.sp.EduPrefStore;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按页加载题目：请求某题时加载其所在的一页(pageSize个id)，每页只请求一次，失败的页可重新请求。
 * 结果List&lt;Question&gt;交给handler。
 */
public class QuestionLoader {
    private final Context mContext;
    private final IEnvironment mEnvironment;
    private final List<Long> mIds;
    private final int mPageSize;
    private final IBaseLoadHandler mHandler;
    private final String mBoxId;
    /**
     * Pages with a request sent or finished; a page is added before its request and removed only
     * on failure.
     */
    private final Set<Integer> mRequestedPages = new HashSet<>();

    public QuestionLoader(Context context, IEnvironment environment, List<Long> ids, int pageSize, IBaseLoadHandler handler) {
        this(context, environment, ids, pageSize, handler, null);
    }

    public QuestionLoader(Context context, IEnvironment environment, List<Long> ids, int pageSize, IBaseLoadHandler handler, String boxId) {
        mContext = context;
        mEnvironment = environment;
        mIds = ids;
        mPageSize = pageSize;
        mHandler = handler;
        mBoxId = boxId;
    }

    public void loadQuestion(long id) {
        int index = mIds.indexOf(id);
        // An id that is not in the list is reported as DATA_EMPTY and no request is sent.
        if (index < 0) {
            mHandler.onDataFail(DataFailType.DATA_EMPTY);
            return;
        }
        // Integer division maps a position to its page: with pageSize 10, index 23 gives page 2,
        // which covers positions 20 to 29.
        final int page = index / mPageSize;
        // Set.add returns false for a page that is already present, so a repeat call returns
        // without calling the handler at all.
        if (!mRequestedPages.add(page)) {
            return;
        }
        int start = page * mPageSize;
        // The last page may be short: with 25 ids and pageSize 10, page 2 spans positions 20 to
        // 24, five ids.
        int end = Math.min(start + mPageSize, mIds.size());
        long[] pageIds = new long[end - start];
        for (int i = start; i < end; i++) {
            pageIds[i - start] = mIds.get(i);
        }
        // A box id given to the constructor takes precedence over the one stored in preferences;
        // either string is parsed as a long for the request.
        String boxId = mBoxId != null ? mBoxId : EduPrefStore.getInstance().getCurrentBoxId(mContext);
        QuestionDataLoader.getInstance().loadQuestionByIds(mContext, mEnvironment, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object data) {
                mHandler.onDataBack(data);
            }

            @Override
            public void onDataFail(DataFailType type) {
                // Forgetting the page lets the next loadQuestion for any id on it send the request
                // again.
                mRequestedPages.remove(page);
                mHandler.onDataFail(type);
            }
        }, Long.parseLong(boxId), pageIds);
    }
}
