/*
 * Rebuilds the locally stored chapters and knowledge points of one box. It first deletes the box's
 * chapters and the category's knowledge. It then downloads the books, their chapters and each
 * chapter's knowledge in three chained network steps, and finally saves the result. Each step
 * sends one request per item and records replies in an id-to-result map; once the map has an entry
 * for every expected id, the step either moves on or re-requests only the ids marked false. One
 * retry counter is shared by all three steps, and the outcome is posted through EventBus as a
 * success or failure message.
 */
package com.android.tiku.architect.service.engine;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.storage.ChapterStorage;
import com.android.tiku.architect.storage.KnowledgeStorage;
import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.Knowledge;
import com.android.tiku.architect.storage.bean.Materiale;
import com.android.tiku.architect.utils.UserHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该引擎用于下载和解析新版章节信息, 同时更新本地已过期版本
 */
public class UpdateChapterAndKnowledgeEngine {
    private static final String TAG = "UpdateC&K";
    /**
     * Limit on the shared failure counter, which is incremented before it is compared: the fifth
     * failed round in any step ends the update, so at most four retries run in total.
     */
    private static final int MAX_RETRY = 5;

    private ExecutorService mExecutor;
    private Context mContext;
    private IEnvironment mEnvironment;
    private String mBoxId;
    private String mCategoryId;
    /**
     * Counts failed rounds across the book, chapter and knowledge steps together; nothing in this
     * class ever resets it.
     */
    private AtomicInteger mRetryCount;
    /**
     * Used only to number the log line of each loadCurrChapters call, as the next counter does for
     * loadKnowledgeByChapter.
     */
    private AtomicInteger mLoadChaptersCount;
    private AtomicInteger mLoadKnowledgesCount;

    /**
     * Chapter lists received so far in the chapter step. Each list goes to loadKnowledgeByChapter
     * once every book has succeeded, and onFinish clears the group.
     */
    private List<List<Chapter>> mTmpChapterListGroup;
    /**
     * Number of books from step one; the chapter step is complete when mBookIdResultMap holds this
     * many ids.
     */
    private int mBookSize;
    /**
     * Sum of chapter counts over every successful chapter reply, used as the target size of
     * mChapterIdResultMap.
     */
    private int mChapterSize;
    /**
     * Maps each book id to whether its chapter request last succeeded. A retried id overwrites its
     * false entry, and entries are never removed.
     */
    private Map<Long, Boolean> mBookIdResultMap;
    private Map<Long, Boolean> mChapterIdResultMap;
    /**
     * Every chapter whose knowledge was requested, mapped to its knowledge list (empty until its
     * reply arrives); its keys and values are what gets saved.
     */
    private Map<Chapter, List<Knowledge>> mChapterToKnowledgeListMap;

    /**
     * Static, so every instance shares the handler made by the most recent constructor.
     */
    private static Handler mHandler;

    public UpdateChapterAndKnowledgeEngine(ExecutorService executor, Context context, IEnvironment environment,
                                           String boxId, String categoryId) {
        mExecutor = executor;
        mContext = context;
        mEnvironment = environment;
        mBoxId = boxId;
        mCategoryId = categoryId;
        mBookIdResultMap = new ConcurrentHashMap<Long, Boolean>();
        mChapterIdResultMap = new ConcurrentHashMap<Long, Boolean>();
        mChapterToKnowledgeListMap = new ConcurrentHashMap<Chapter, List<Knowledge>>();
        mRetryCount = new AtomicInteger(0);

        mLoadChaptersCount = new AtomicInteger(0);
        mLoadKnowledgesCount = new AtomicInteger(0);
        mTmpChapterListGroup = new ArrayList<List<Chapter>>();
        // Bound to the looper of the thread that runs the constructor; loadCurrBooks is posted
        // there after the clear step.
        mHandler = new Handler();
    }

    /**
     * Cancels in-flight OkHttp calls tagged with this environment and drops pending handler posts.
     * It also clears the handler and context references that the clear step checks before it
     * starts loading.
     */
    public void release() {
        HttpUtils.cancelCallsWithTag(HttpUtils.getOkHttpClient(), mEnvironment.getEnvironmentTag());
        mContext = null;
        mEnvironment = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Starts the whole chain; progress and the final result are reported only through the EventBus
     * messages sent by onFinish.
     */
    public void startUpdate() {
        clearCurrBoxDb();
    }

    private void clearCurrBoxDb() {
        Log.d(TAG, "clearCurrBoxDb start, time=" + System.currentTimeMillis());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Old rows are removed before any download, so the box has no stored chapters
                // until the save step runs.
                ChapterStorage.g().deleteChapterByBoxId(mBoxId);
                KnowledgeStorage.g().deleteKnowledgeByCategoryId(mCategoryId);
                Log.d(TAG, "clearCurrBoxDb done, time=" + System.currentTimeMillis());
                // Posts back to the handler thread so the network steps do not start on the
                // executor thread; after release() nothing more is loaded.
                Handler handler = mHandler;
                if (handler == null || mContext == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadCurrBooks();
                    }
                });
            }
        });
    }

    private void loadCurrBooks() {
        //step 1. load all current books
        //book id list obtained in this step will be useful in step 2
        Log.d(TAG, "loadCurrBooks");
        CommonDataLoader.getInstance().loadMaterialeListDate(mContext, mEnvironment, mCategoryId,
                new InnerLoadHandler<List<Materiale>>() {
                    @Override
                    protected void onBack(List<Materiale> data) {
                        // The book count fixes how many chapter replies to wait for; with zero
                        // books the empty map is saved, which still reports success.
                        mBookSize = data.size();
                        if (mBookSize == 0) {
                            // no book, so no chapter callback will come: the box has nothing to save
                            saveNewChapterAndKnowledgeInDb(mChapterToKnowledgeListMap);
                            return;
                        }
                        loadCurrChapters(data);
                    }

                    @Override
                    public void onDataFail(DataFailType dataFailType) {
                        super.onDataFail(dataFailType);
                        // A failed book list uses the same retry budget as the later steps.
                        mRetryCount.incrementAndGet();
                        if (checkRetryValid()) {
                            loadCurrBooks();
                        } else {
                            onFinish(false);
                        }
                    }
                });

    }

    private void loadCurrChapters(List<Materiale> materialeList) {
        //step 2. load all current chapters
        //依次重新下载所有书各自对应的章节信息
        //如果有失败则重试,超过重试次数则更新失败
        Log.d(TAG, "loadCurrChapters count=" + mLoadChaptersCount.incrementAndGet());
        // One request per book. On a retry the list holds only Materiale objects rebuilt from
        // failed ids, which is enough because only getId is read.
        for (final Materiale book : materialeList) {
            CommonDataLoader.getInstance().loadChapterList(mBoxId, String.valueOf(book.getId()), mContext, mEnvironment,
                    new InnerLoadHandler<List<Chapter>>() {
                        @Override
                        protected void onBack(List<Chapter> data) {
                            // Added before the completeness check, so mChapterSize already covers
                            // every book when the last reply starts the knowledge requests.
                            mChapterSize += data.size();
                            mBookIdResultMap.put(book.getId(), true);
                            if (checkResultMapFinish(mBookIdResultMap, mBookSize)) {
                                if (checkResultMapSuccess(mBookIdResultMap, mBookSize)) {
                                    mTmpChapterListGroup.add(data);
                                    for (List<Chapter> chapters : mTmpChapterListGroup) {
                                        // Every stored chapter group is requested here. The id of
                                        // the book whose reply completed the map is passed as the
                                        // fallback for chapters that have no book id of their own.
                                        loadKnowledgeByChapter(chapters, String.valueOf(book.getId()));
                                    }
                                } else {
                                    // this book's chapters are counted in mChapterSize, so keep them too
                                    mTmpChapterListGroup.add(data);
                                    mRetryCount.incrementAndGet();
                                    if (checkRetryValid()) {
                                        // Only ids still marked false are requested again.
                                        loadCurrChapters(filterBookFailIdToList());
                                    } else {
                                        onFinish(false);
                                    }
                                }
                            } else {
                                //not finish
                                mTmpChapterListGroup.add(data);
                            }
                        }

                        @Override
                        public void onDataFail(DataFailType dataFailType) {
                            super.onDataFail(dataFailType);
                            // A failure starts a retry only once every book has an entry; until
                            // then it just marks its id.
                            mBookIdResultMap.put(book.getId(), false);
                            if (checkResultMapFinish(mBookIdResultMap, mBookSize)) {
                                mRetryCount.incrementAndGet();
                                if (checkRetryValid()) {
                                    loadCurrChapters(filterBookFailIdToList());
                                } else {
                                    onFinish(false);
                                }
                            }
                        }
                    });
        }
    }

    private void loadKnowledgeByChapter(List<Chapter> chapterList, final String bookId) {
        //step 3. load all knowledges related to current chapters
        //大致思路同loadCurrChapters,依次重新下载所有章节对应的知识点信息
        //如果有失败则重试,超过重试次数则更新失败
        Log.d(TAG, "loadKnowledgeByChapter count=" + mLoadKnowledgesCount.incrementAndGet());
        for (final Chapter chapter : chapterList) {
            // Registers the chapter with an empty list before the request, so
            // filterChapterFailIdToList can find it by id if the request fails.
            mChapterToKnowledgeListMap.put(chapter, new ArrayList<Knowledge>());
            // Requests by user passport, chapter id and box id, using the chapter's own book id
            // when set and the passed book id otherwise.
            CommonDataLoader.getInstance().loadKnowledgeByChapterId(UserHelper.getUserPassport(mContext),
                    String.valueOf(chapter.getId()), mBoxId,
                    chapter.getBook_id() != null ? String.valueOf(chapter.getBook_id()) : bookId, mContext, mEnvironment,
                    new InnerLoadHandler<List<Knowledge>>() {
                        @Override
                        protected void onBack(List<Knowledge> data) {
                            mChapterIdResultMap.put(chapter.getId(), true);
                            // Replaces the placeholder list with the downloaded knowledge.
                            mChapterToKnowledgeListMap.put(chapter, data);
                            // Example: three books returning 4, 0 and 6 chapters give mChapterSize
                            // 10, so saving waits for ten chapter ids marked true.
                            if (checkResultMapFinish(mChapterIdResultMap, mChapterSize)) {
                                if (checkResultMapSuccess(mChapterIdResultMap, mChapterSize)) {
                                    Log.i(TAG, "Load all chapters and knowledge successful! " +
                                            "\nmChapterToKnowledgeListMap=" + mChapterToKnowledgeListMap);
                                    //all knowledge of current box load successful and we save them in db
                                    saveNewChapterAndKnowledgeInDb(mChapterToKnowledgeListMap);
                                } else {
                                    mRetryCount.incrementAndGet();
                                    if (checkRetryValid()) {
                                        loadKnowledgeByChapter(filterChapterFailIdToList(), bookId);
                                    } else {
                                        onFinish(false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDataFail(DataFailType dataFailType) {
                            super.onDataFail(dataFailType);
                            mChapterIdResultMap.put(chapter.getId(), false);
                            // As in the chapter step, only a complete map starts a retry of the
                            // false ids.
                            if (checkResultMapFinish(mChapterIdResultMap, mChapterSize)) {
                                mRetryCount.incrementAndGet();
                                if (checkRetryValid()) {
                                    loadKnowledgeByChapter(filterChapterFailIdToList(), bookId);
                                } else {
                                    onFinish(false);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Adapts the untyped loader callback to a typed onBack. Any exception thrown while casting or
     * handling the data becomes a DATA_UNKNOWN failure, so malformed replies go through the same
     * retry logic.
     */
    abstract class InnerLoadHandler<T> implements IBaseLoadHandler {
        protected abstract void onBack(T data);

        @SuppressWarnings("unchecked")
        @Override
        public void onDataBack(Object data) {
            try {
                onBack((T) data);
            } catch (Exception e) {
                e.printStackTrace();
                onDataFail(DataFailType.DATA_UNKNOWN);
            }
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            //nothing in this class
        }
    }

    /**
     * Example: after the first failed round the counter is 1 and a retry runs; after the fifth it
     * is 5 and the update fails.
     */
    private boolean checkRetryValid() {
        Log.i(TAG, "mRetryCount.get()=" + mRetryCount.get());
        return mRetryCount.get() < MAX_RETRY;
    }

    /**
     * Complete means one entry per expected id, whatever its value; it does not require every
     * entry to be true.
     */
    private boolean checkResultMapFinish(Map<Long, Boolean> resultMap, int checkSize) {
        Log.i(TAG, "map=" + resultMap + ", mapSize=" + resultMap.size() + ", targetSize=" + checkSize);
        return resultMap.size() == checkSize;
    }

    /**
     * Counts true entries; when the map is complete, equality with checkSize means no id is still
     * false.
     */
    private boolean checkResultMapSuccess(Map<Long, Boolean> resultMap, int checkSize) {
        int successCnt = 0;
        Set<Map.Entry<Long, Boolean>> entries = resultMap.entrySet();
        for (Map.Entry<Long, Boolean> entry : entries) {
            if (entry.getValue()) {
                successCnt++;
            }
        }
        Log.i(TAG, "map=" + resultMap + ", successCnt=" + successCnt + ", targetSize=" + checkSize);
        return successCnt == checkSize;
    }

    /**
     * Rebuilds a Materiale carrying only the id for each book still marked false.
     */
    private List<Materiale> filterBookFailIdToList() {
        List<Materiale> materialeList = new ArrayList<Materiale>();
        Set<Map.Entry<Long, Boolean>> entries = mBookIdResultMap.entrySet();
        for (Map.Entry<Long, Boolean> entry : entries) {
            if (!entry.getValue()) {
                Materiale materiale = new Materiale();
                materiale.setId(entry.getKey());
                materialeList.add(materiale);
            }
        }
        return materialeList;
    }

    /**
     * Looks up each failed id among the registered chapters and returns copies of those chapters
     * for the next request round.
     */
    private List<Chapter> filterChapterFailIdToList() {
        List<Chapter> chapterList = new ArrayList<Chapter>();
        Set<Map.Entry<Long, Boolean>> entries = mChapterIdResultMap.entrySet();
        for (Map.Entry<Long, Boolean> entry : entries) {
            if (!entry.getValue()) {
                for (Chapter chapter : mChapterToKnowledgeListMap.keySet()) {
                    if (chapter.getId().equals(entry.getKey())) {
                        chapterList.add(chapter.copy());
                    }
                }
            }
        }
        return chapterList;
    }

    /**
     * Fills in each chapter's comma-format box id and knowledge id strings in place on the calling
     * thread. It then writes chapters and knowledge on the executor and reports success from
     * there.
     */
    private void saveNewChapterAndKnowledgeInDb(final Map<Chapter, List<Knowledge>> chapterToKnowledgeListMap) {
        //set box id and knowledge id string for each chapter
        for (Chapter chapter : chapterToKnowledgeListMap.keySet()) {
            List<Knowledge> knowledgeList = chapterToKnowledgeListMap.get(chapter);
            chapter.setBoxIdString(Chapter.convertToCommaFormatString(new Chapter.IA2SConverter<String>() {
                @Override
                public String to(String str) {
                    return str;
                }
            }, new String[]{mBoxId}));
            chapter.setKnowledgeIdString(Chapter.convertToCommaFormatString(new Chapter.IA2SConverter<Long>() {
                @Override
                public String to(Long l) {
                    return String.valueOf(l);
                }
            }, getKnowledgeIdArray(knowledgeList)));
        }
        Log.i(TAG, "saveNewChapterAndKnowledgeInDb chapter.size=" + chapterToKnowledgeListMap.size());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ChapterStorage.g().saveChapters(chapterToKnowledgeListMap.keySet());
                KnowledgeStorage.g().saveKnowledgeListCollection(chapterToKnowledgeListMap.values());
                onFinish(true);
            }
        });
    }

    /**
     * Collects knowledge ids in list order; an empty list gives an empty array.
     */
    private Long[] getKnowledgeIdArray(List<Knowledge> knowledgeList) {
        ArrayList<Long> kIdList = new ArrayList<Long>();
        for (Knowledge k : knowledgeList) {
            kIdList.add(k.getId());
        }
        Long[] kIdArray = new Long[kIdList.size()];
        return kIdList.toArray(kIdArray);
    }

    /**
     * Posts ON_UPDATE_SUCCESS or ON_UPDATE_FAIL and clears the pending chapter groups; the
     * counters and result maps keep their values.
     */
    private void onFinish(boolean success) {
        //reset engine if needed
        Log.i(TAG, "onFinish, success=" + success);
        if (success) {
            EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.ON_UPDATE_SUCCESS));
        } else {
            EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.ON_UPDATE_FAIL));
        }
        mTmpChapterListGroup.clear();
    }
}
