/*
 * A singleton loader for question work: it generates homework and recite-question sets, loads
 * question details and statistics, and submits homework and papers. Every method sends its request
 * with HttpUtils.asyncCall and reports through the caller's IBaseLoadHandler, using an anonymous
 * BaseJsonUICallback that names the type used to read the response. Both submit methods override
 * getCorrectCode to return 1, and postPaper also reads the raw result itself to choose between
 * success and failure. Every method except setReciteQuestion builds its request with the tag of
 * its IEnvironment argument; setReciteQuestion takes the tag from BaseApplication.
 */
package com.android.tiku.architect.dataloader;

import android.content.Context;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.dataloader.base.BaseDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.QuestionStatistic;
import com.android.tiku.architect.model.wrapper.Homework;
import com.android.tiku.architect.model.wrapper.SubmitHomework;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.callback.BaseJsonUICallback;
import com.android.tiku.architect.net.request.GetGeneratorHomeWorkRequest;
import com.android.tiku.architect.net.request.GetIntelligenceHomeWorkRequest;
import com.android.tiku.architect.net.request.GetQuestionByIdRequest;
import com.android.tiku.architect.net.request.GetQuestionByIdsRequest;
import com.android.tiku.architect.net.request.GetReciteQuestionRequest;
import com.android.tiku.architect.net.request.GetStatisticByQIdsRequest;
import com.android.tiku.architect.net.request.PostHomeworkRequest;
import com.android.tiku.architect.net.request.PostPaperRequest;
import com.android.tiku.architect.net.request.PostReciteQuestionRequest;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class QuestionDataLoader extends BaseDataLoader {

    /**
     * Volatile, so the double-checked lock in getInstance gives other threads a fully constructed
     * instance.
     */
    private static volatile QuestionDataLoader sInstance;

    /**
     * Private, so getInstance is the only way to get the loader.
     */
    private QuestionDataLoader() {

    }

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both passed the outer one from each creating an instance.
     */
    public static QuestionDataLoader getInstance() {
        if (sInstance == null) {
            synchronized (QuestionDataLoader.class) {
                if (sInstance == null) {
                    sInstance = new QuestionDataLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Requests generated homework for a box, tech id, object id and type, mode and count, and
     * reads the response as a Homework.
     */
    public void generatorChapterHomework(final Context context, IEnvironment environment, long box_id,
                                         long tech_id, int obj_id, int obj_type, int mode, int num,
                                         final IBaseLoadHandler handler) {

        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<Homework>() {
                }.getType();
            }
        };

        // The arguments reach the request in the same order as the method's parameters.
        HttpUtils.asyncCall(new GetGeneratorHomeWorkRequest(box_id, tech_id, obj_id, obj_type, mode,
                num).buildRequest(environment.getEnvironmentTag()), callback);
    }

    /**
     * Same as the overload above, but also passes questionType to GetGeneratorHomeWorkRequest.
     */
    public void generatorChapterHomework(final Context context, IEnvironment environment, long box_id,
                                         long tech_id, int obj_id, int obj_type, int mode, int num,
                                         int questionType,
                                         final IBaseLoadHandler handler) {

        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<Homework>() {
                }.getType();
            }
        };

        HttpUtils.asyncCall(new GetGeneratorHomeWorkRequest(box_id, tech_id, obj_id, obj_type, mode,
                num, questionType).buildRequest(environment.getEnvironmentTag()), callback);
    }


    /**
     * 智能模拟作业
     */

    public void generatorRandomHomeWork(final Context context, IEnvironment environment,
                                        long box_id, long tech_id, int num,
                                        final IBaseLoadHandler handler) {
        // The callback is created inline. Only the box id, tech id and a count are sent, with no
        // object id, object type or mode.
        HttpUtils.asyncCall(new GetIntelligenceHomeWorkRequest(box_id, tech_id, num)
                .buildRequest(environment.getEnvironmentTag()), new BaseJsonUICallback(context,
                handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<Homework>() {
                }.getType();
            }
        });
    }

    /** 获取背题
     * */

    public void generatorReciteQuestion(final Context context, IEnvironment environment,
                                        long box_id, long tech_id, int obj_id, int obj_type,
                                        int num, int questionType,
                                        final IBaseLoadHandler handler) {

        // Recite questions are also read as a Homework, so callers can treat them like generated
        // homework.
        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<Homework>() {
                }.getType();
            }
        };

        HttpUtils.asyncCall(new GetReciteQuestionRequest(box_id, tech_id, obj_id, obj_type,
                num, questionType).buildRequest(environment.getEnvironmentTag()), callback);
    }

    /**
     * 设置背题
     */
    public void setReciteQuestion(final Context context, long box_id, long tech_id,
                                  int obj_id, int obj_type, List<Long> questionList,
                                  final IBaseLoadHandler handler) {

        // No Gson type is given, so this post maps no response body to an object.
        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return null;
            }
        };

        // The tag comes from BaseApplication, because this method takes no IEnvironment argument.
        HttpUtils.asyncCall(new PostReciteQuestionRequest(box_id, tech_id, obj_id, obj_type,
                questionList).buildRequest(BaseApplication.getEnvironmentTag()), callback);
    }



    /**
     * 获取多张question图片
     */
    public void loadQuestionByIds(final Context context, IEnvironment environment, final IBaseLoadHandler handler, long boxId, long... ids) {


        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                // One list of Question is expected for all the ids sent.
                return new TypeToken<List<Question>>() {
                }.getType();
            }
        };


        // The varargs ids reach the request as a long array together with boxId; calling with no
        // ids gives an empty array.
        HttpUtils.asyncCall(new GetQuestionByIdsRequest(boxId, ids)
                .buildRequest(environment.getEnvironmentTag()), callback);

    }


    /**
     * 获取题图
     */
    public void loadQuestionById(final Context context, IEnvironment environment, final IBaseLoadHandler handler, long qId) {


        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                // A single id is still read as a list of Question, so callers take the element
                // they need from that list.
                return new TypeToken<List<Question>>() {
                }.getType();
            }
        };

        HttpUtils.asyncCall(new GetQuestionByIdRequest(qId)
                .buildRequest(environment.getEnvironmentTag()), callback);
    }


    public void loadQuestionStatisticByQIds(final Context context, IEnvironment iEnvironment,
                                            final IBaseLoadHandler handler, long[] qIds) {
        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                // Statistics come back as a map keyed by question id.
                return new TypeToken<Map<Long, QuestionStatistic>>() {
                }.getType();
            }
        };
        HttpUtils.asyncCall(new GetStatisticByQIdsRequest(qIds)
                .buildRequest(iEnvironment.getEnvironmentTag()), callback);
    }

    public void postHomework(final Context context, IEnvironment iEnvironment,
                             long box_id, long tech_id, long start_time, long end_time,
                             long homework_id, String json_answer_list,
                             final IBaseLoadHandler handler) {

        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                // The submission result is read into SubmitHomework.
                return new TypeToken<SubmitHomework>() {
                }.getType();
            }



            @Override
            protected boolean isOriginalJson() {
                // Returns false, unlike postPaper, which returns true and handles the object in
                // onOriginalJsonUI.
                return false;
            }



            @Override
            protected int getCorrectCode() {
                // Both submit methods return 1 here; the other requests in this loader do not
                // override getCorrectCode.
                return 1;
            }
        };

        HttpUtils.asyncCall(new PostHomeworkRequest(box_id, tech_id, start_time, end_time,
                homework_id, json_answer_list).buildRequest(iEnvironment.getEnvironmentTag
                ()), callback);
    }


    /**
     * 提交模拟试卷
     */
    public void postPaper(final Context context, IEnvironment iEnvironment, long box_id,
                          long tech_id, long paper_id, int paper_type, long start_time, long end_time,
                          String json_answer_list,
                          final IBaseLoadHandler handler) {

        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return null;
            }

            @Override
            protected boolean isOriginalJson() {
                return true;
            }

            @Override
            protected void onOriginalJsonUI(Object object) {
                // A null result is reported as DATA_EMPTY.
                if (object == null) {
                    handler.onDataFail(DataFailType.DATA_EMPTY);
                } else {
                    // The raw result is cast to Boolean. true succeeds with null data, false
                    // becomes DATA_FAIL, and any non-Boolean result makes the cast throw.
                    boolean flag = (Boolean) object;
                    if (flag) {
                        handler.onDataBack(null);
                    } else {
                        handler.onDataFail(DataFailType.DATA_FAIL);
                    }
                }
            }

            @Override
            protected int getCorrectCode() {
                return 1;
            }
        };

        // paper_id and paper_type are sent together with the box and tech ids, the start and end
        // times, and the answers, which travel as one JSON string.
        HttpUtils.asyncCall(new PostPaperRequest(box_id, tech_id, paper_id, paper_type,
                start_time, end_time, json_answer_list).buildRequest(iEnvironment
                .getEnvironmentTag()), callback);
    }

}
