/*
 * Sends the user-account, payment, upgrade-check, user-tag, password and feedback HTTP requests
 * and turns each JSON reply into a call on the caller's IBaseLoadHandler. Each public method
 * builds a request object, resolves an environment tag for it, and hands both the request and an
 * anonymous BaseJsonUICallback (or UpgradeJsonUICallback) to HttpUtils.asyncCall. That callback's
 * onOriginalJsonUI reads the reply and, on each of its branches, calls one of onDataBack or
 * onDataFail. Login, register, verify and mobile pick one of two server protocols through
 * UserHelper.isOldApi(): the old one reads capitalised "Status"/"Data" keys, the new one lowercase
 * "status"/"data". Callers reach everything through one shared instance, whose status-to-message
 * table is filled once in the constructor and only read afterwards.
 */
package com.android.tiku.architect.dataloader;

import android.content.Context;
import android.text.TextUtils;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.dataloader.base.BaseDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.UpgradeWrapper;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.callback.BaseJsonUICallback;
import com.android.tiku.architect.net.download.UpgradeJsonUICallback;
import com.android.tiku.architect.net.request.GetMobileNumRequest;
import com.android.tiku.architect.net.request.GetPayRequest;
import com.android.tiku.architect.net.request.GetPhpMobileNumRequest;
import com.android.tiku.architect.net.request.GetPhpVerifyRequest;
import com.android.tiku.architect.net.request.GetUsernameAvailableRequest;
import com.android.tiku.architect.net.request.GetVerifyRequest;
import com.android.tiku.architect.net.request.GetWXPayRequest;
import com.android.tiku.architect.net.request.PostAddUserTagRequest;
import com.android.tiku.architect.net.request.PostCheckUpgradeRequest;
import com.android.tiku.architect.net.request.PostFeedbackRequest;
import com.android.tiku.architect.net.request.PostLoginRequest;
import com.android.tiku.architect.net.request.PostPhpLoginRequest;
import com.android.tiku.architect.net.request.PostPhpRegisterRequest;
import com.android.tiku.architect.net.request.PostResetPasswordRequest;
import com.android.tiku.architect.net.request.PutRegisterRequest;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.PhpLoginErrorState;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.local_log.LocalLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDataLoader extends BaseDataLoader {

    /**
     * Maps a numeric status from a rejected reply to the text shown in the toast. Keys come from
     * PhpLoginErrorState.getIndex(); if two states share an index, the later one in values() order
     * wins because put overwrites.
     */
    private Map<Integer, String> mErrorCode = new HashMap<Integer, String>();
    /**
     * Declared volatile so that the unlocked read in getInstance sees a fully constructed loader
     * once another thread has published it.
     */
    private static volatile UserDataLoader sInstance = null;

    /**
     * Private, so getInstance is the only way to obtain a loader and every request shares one
     * error table.
     */
    private UserDataLoader() {
        PhpLoginErrorState[] errors = PhpLoginErrorState.values();
        for (PhpLoginErrorState error : errors) {
            mErrorCode.put(error.getIndex(), error.getName());
        }
    }

    public static UserDataLoader getInstance() {
        // The first check skips the lock on every call after the instance exists. The second
        // check, inside the lock, stops two threads that both saw null from each building a
        // loader.
        if (null == sInstance) {
            synchronized (UserDataLoader.class) {
                if (null == sInstance) {
                    sInstance = new UserDataLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs a user in and delivers a List<User> on success. Both protocols deliver the same list
     * shape, so callers need not know which server answered.
     */
    public void login(final Context context, IEnvironment envType, final IBaseLoadHandler responseHandler, final Map<String, String> params) {
        String env;
        // A null environment falls back to the application-wide tag from BaseApplication rather
        // than failing.
        if (envType == null) {
            env = BaseApplication.getEnvironmentTag();
        } else {
            env = envType.getEnvironmentTag();
        }
        // Old protocol: params are posted unchanged, and the reply's "Data" array is parsed by
        // Gson into List<User>.
        if (UserHelper.isOldApi()) {
            BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {

                @Override
                protected boolean isOriginalJson() {
                    return true;
                }



                @Override
                protected Type getJsonType() {
                    return new TypeToken<List<User>>() {
                    }.getType();
                }

                @Override
                protected boolean isStatusDataFormat() {
                    return false;
                }

                @Override
                protected void onOriginalJsonUI(Object rspJson) {
                    JSONObject rspObj = (JSONObject) rspJson;
                    // optInt gives 0 when "Status" is absent or not a number. A malformed reply
                    // therefore takes the error branch, toasting "未知错误:0" unless the table has an
                    // entry for 0.
                    int status = rspObj.optInt("Status");
                    if (status == 1) {
                        // 成功
                        JSONArray jsonArray = rspObj.optJSONArray("Data");
                        // getJsonType is reused here, so the Gson target type List<User> is
                        // defined in one place.
                        responseHandler.onDataBack(mGson.fromJson(jsonArray.toString(), getJsonType()));
                    } else {
                        // 在此处理多种错误信息,做成表
                        String errorMsg = mErrorCode.get(status);
                        // mErrorCode.get returns null for a code with no entry, and
                        // TextUtils.isEmpty treats null as empty. A status of 7 with no table
                        // entry therefore shows "未知错误:7".
                        ToastUtils.showShort(context, TextUtils.isEmpty(errorMsg) ? "未知错误:" + status : errorMsg);
                        // Login reports a rejected status as DATA_UNKNOWN, while the other
                        // status-checking methods here use DATA_FAIL.
                        responseHandler.onDataFail(DataFailType.DATA_UNKNOWN);
                    }
                }
            };
            HttpUtils.asyncCall(new PostLoginRequest(params).buildRequest(env), qbUICallback);
        } else {
            // New protocol: the reply carries one user object under lowercase "data", which
            // UserHelper.toUser converts.
            BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
                @Override
                protected boolean isOriginalJson() {
                    return true;
                }

                @Override
                protected Type getJsonType() {
                    return new TypeToken<List<User>>() {
                    }.getType();
                }

                @Override
                protected boolean isStatusDataFormat() {
                    return false;
                }

                @Override
                protected void onOriginalJsonUI(Object rspJson) {
                    JSONObject rspObj = (JSONObject) rspJson;
                    // The lowercase "status" key follows the same rule as the old path: 1 is
                    // success and anything else, including a missing key read as 0, is an error.
                    int status = rspObj.optInt("status");
                    if (status == 1) {
                        // 成功
                        User user = UserHelper.toUser(rspObj.opt("data").toString());
                        // The single user is wrapped in a one-element list, so onDataBack receives
                        // the same List<User> type as on the old path.
                        ArrayList<User> userList = new ArrayList<>();
                        userList.add(user);
                        responseHandler.onDataBack(userList);
                    } else {
                        // 在此处理多种错误信息,做成表
                        String errorMsg = mErrorCode.get(status);
                        ToastUtils.showShort(context, TextUtils.isEmpty(errorMsg) ? "未知错误:" + status : errorMsg);
                        responseHandler.onDataFail(DataFailType.DATA_UNKNOWN);
                    }
                }
            };
            // The new login endpoint expects "name" and "pwd", so the caller's "password" entry is
            // renamed. No other key in params is sent on this path.
            Map<String, String> paramsGson = new HashMap<>();
            paramsGson.put("name", params.get("name"));
            paramsGson.put("pwd", params.get("password"));
            // Device id, device info and app id are read from the Context through Manifest and
            // sent with the credentials.
            HttpUtils.asyncCall(new PostPhpLoginRequest(paramsGson, Manifest.getDeviceId(context)
                    , Manifest.getDeviceInfo(context), Manifest.getStringAppId(context)).buildRequest(env), qbUICallback);
        }


    }

    /**
     * Registers a user. Reply handling mirrors login, except that a rejected status is reported as
     * DATA_FAIL. The environment tag is taken from eType here, with no BaseApplication fallback.
     */
    public void register(final Context context, IEnvironment eType, final IBaseLoadHandler responseHandler, final Map<String, String> params) {
        if (UserHelper.isOldApi()) {
            BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
                @Override
                protected boolean isOriginalJson() {
                    return true;
                }

                @Override
                protected Type getJsonType() {
                    return new TypeToken<List<User>>() {
                    }.getType();
                }

                @Override
                protected boolean isStatusDataFormat() {
                    return false;
                }

                @Override
                protected void onOriginalJsonUI(Object rspJson) {
                    JSONObject rspObj = (JSONObject) rspJson;
                    int status = rspObj.optInt("Status");
                    if (status == 1) {
                        // 成功
                        JSONArray jsonArray = rspObj.optJSONArray("Data");
                        responseHandler.onDataBack(mGson.fromJson(jsonArray.toString(), getJsonType()));
                    } else {
                        // 在此处理多种错误信息
                        String errorMsg = mErrorCode.get(status);
                        ToastUtils.showShort(context, TextUtils.isEmpty(errorMsg) ? "未知错误:" + status : errorMsg);
                        responseHandler.onDataFail(DataFailType.DATA_FAIL);
                    }
                }
            };
            // The old protocol sends the caller's params unchanged as the registration body.
            Request request = new PutRegisterRequest(params).buildRequest(eType.getEnvironmentTag());
            HttpUtils.asyncCall(request, qbUICallback);
        } else {
            // Caller keys are renamed for the new endpoint: "password" becomes "pwd", "phone"
            // becomes "mob" and "code" becomes "verifyCode". Other entries are not sent.
            Map<String, String> paramsGson = new HashMap<>();
            paramsGson.put("name", params.get("name"));
            paramsGson.put("pwd", params.get("password"));
            paramsGson.put("mob", params.get("phone"));
            paramsGson.put("verifyCode", params.get("code"));
            BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
                @Override
                protected boolean isOriginalJson() {
                    return true;
                }

                @Override
                protected Type getJsonType() {
                    return new TypeToken<List<User>>() {
                    }.getType();
                }

                @Override
                protected boolean isStatusDataFormat() {
                    return false;
                }

                @Override
                protected void onOriginalJsonUI(Object rspJson) {
                    JSONObject rspObj = (JSONObject) rspJson;
                    int status = rspObj.optInt("status");
                    if (status == 1) {
                        // 成功
                        User user = UserHelper.toUser(rspObj.opt("data").toString());
                        ArrayList<User> userList = new ArrayList<>();
                        userList.add(user);
                        responseHandler.onDataBack(userList);
                    } else {
                        // 在此处理多种错误信息
                        String errorMsg = mErrorCode.get(status);
                        ToastUtils.showShort(context, TextUtils.isEmpty(errorMsg) ? "未知错误:" + status : errorMsg);
                        responseHandler.onDataFail(DataFailType.DATA_FAIL);
                    }
                }
            };
            // The same device fields as in login are attached to the registration.
            HttpUtils.asyncCall(new PostPhpRegisterRequest(paramsGson, Manifest.getDeviceId(context)
                    , Manifest.getDeviceInfo(context), Manifest.getStringAppId(context), ""
            ).buildRequest(eType.getEnvironmentTag()), qbUICallback);
        }
    }

    /**
     * Checks a verification code. On the old protocol the raw "Status" value goes to onDataBack
     * whatever it is, so the caller must interpret it. On the new protocol only status 1 reaches
     * onDataBack; any other status toasts and fails.
     */
    public void verify(final Context context, IEnvironment eType, final IBaseLoadHandler responseHandler, final Map<String, String> params) {
        if (UserHelper.isOldApi()) {
            BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
                @Override
                protected boolean isOriginalJson() {
                    return true;
                }

                @Override
                protected Type getJsonType() {
                    return new TypeToken<List<User>>() {
                    }.getType();
                }

                @Override
                protected boolean isStatusDataFormat() {
                    return false;
                }

                @Override
                protected void onOriginalJsonUI(Object rspJson) {
                    JSONObject rspObj = (JSONObject) rspJson;
                    int status = rspObj.optInt("Status");
                    // No toast and no onDataFail on this path: a rejected status, for example 0,
                    // arrives at the caller as onDataBack(0).
                    responseHandler.onDataBack(status);
                }
            };
            HttpUtils.asyncCall(new GetVerifyRequest(params).buildRequest(eType.getEnvironmentTag()), qbUICallback);
        } else {
            BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
                @Override
                protected boolean isOriginalJson() {
                    return true;
                }

                @Override
                protected Type getJsonType() {
                    return null;
                }

                @Override
                protected boolean isStatusDataFormat() {
                    return false;
                }

                @Override
                protected void onOriginalJsonUI(Object rspJson) {
                    JSONObject rspObj = (JSONObject) rspJson;
                    int status = rspObj.optInt("status");
                    if (status == 1) {
                        // 成功
                        responseHandler.onDataBack(status);
                    } else {
                        // 在此处理多种错误信息
                        String errorMsg = mErrorCode.get(status);
                        ToastUtils.showShort(context, TextUtils.isEmpty(errorMsg) ? "未知错误:" + status : errorMsg);
                        responseHandler.onDataFail(DataFailType.DATA_FAIL);
                    }
                }
            };
            // Only the "phone", "code" and "passport" entries of params are used. A missing key is
            // passed on as null.
            HttpUtils.asyncCall(new GetPhpVerifyRequest(params.get("phone"), params.get("code"), params.get("passport"))
                    .buildRequest(eType.getEnvironmentTag()), qbUICallback);
        }
    }

    /**
     * Sends the number found under the params key "mobilePhone". Status handling follows the same
     * split as verify: the old path passes any "Status" value straight to onDataBack.
     */
    public void mobile(final Context context, IEnvironment eType, final IBaseLoadHandler responseHandler, final Map<String, String> params) {
        if (UserHelper.isOldApi()) {
            BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
                @Override
                protected boolean isOriginalJson() {
                    return true;
                }

                @Override
                protected Type getJsonType() {
                    return null;
                }

                @Override
                protected boolean isStatusDataFormat() {
                    return false;
                }

                @Override
                protected void onOriginalJsonUI(Object rspJson) {
                    JSONObject rspObj = (JSONObject) rspJson;
                    int status = rspObj.optInt("Status");
                    responseHandler.onDataBack(status);
                }
            };
            HttpUtils.asyncCall(new GetMobileNumRequest(params.get("mobilePhone")).buildRequest(eType.getEnvironmentTag()), qbUICallback);
        } else {
            BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
                @Override
                protected boolean isOriginalJson() {
                    return true;
                }

                @Override
                protected Type getJsonType() {
                    return null;
                }

                @Override
                protected boolean isStatusDataFormat() {
                    return false;
                }

                @Override
                protected void onOriginalJsonUI(Object rspJson) {
                    JSONObject rspObj = (JSONObject) rspJson;
                    int status = rspObj.optInt("status");
                    if (status == 1) {
                        // 成功
                        responseHandler.onDataBack(status);
                    } else {
                        // 在此处理多种错误信息
                        String errorMsg = mErrorCode.get(status);
                        ToastUtils.showShort(context, TextUtils.isEmpty(errorMsg) ? "未知错误:" + status : errorMsg);
                        responseHandler.onDataFail(DataFailType.DATA_FAIL);
                    }
                }
            };
            HttpUtils.asyncCall(new GetPhpMobileNumRequest(params.get("mobilePhone")).buildRequest(eType.getEnvironmentTag()), qbUICallback);
        }
    }

    /**
     * 判断用户名是否可用
     */
    public void getUserNameAvail(final Context context, IEnvironment eType, final IBaseLoadHandler responseHandler, final String userName) {
        // Status 1 from the server is delivered as onDataBack(1). Any other status is looked up in
        // mErrorCode, shown as a toast, and reported as DATA_FAIL.
        BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
            @Override
            protected boolean isOriginalJson() {
                return true;
            }

            @Override
            protected Type getJsonType() {
                return null;
            }

            @Override
            protected boolean isStatusDataFormat() {
                return false;
            }

            @Override
            protected void onOriginalJsonUI(Object rspJson) {

                JSONObject rspObj = (JSONObject) rspJson;
                int status = rspObj.optInt("status");
                if (status == 1) {
                    // 成功

                    responseHandler.onDataBack(status);
                } else {
                    // 在此处理多种错误信息
                    String errorMsg = mErrorCode.get(status);
                    ToastUtils.showShort(context, TextUtils.isEmpty(errorMsg) ? "未知错误:" + status : errorMsg);
                    responseHandler.onDataFail(DataFailType.DATA_FAIL);
                }
            }
        };
        Request request = new GetUsernameAvailableRequest(userName).buildRequest(eType.getEnvironmentTag());
        HttpUtils.asyncCall(request, qbUICallback);
    }

    /**
     * Requests a payment URL. Success is a non-empty "payUrl" string passed to onDataBack;
     * anything else is DATA_EMPTY. The params, the built request and the reply are written to
     * LocalLog for tracing.
     */
    public void getPayData(Context context, IEnvironment eType, final IBaseLoadHandler responseHandler, final Map<String, String> params) {
        BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
            @Override
            protected boolean isOriginalJson() {
                return true;
            }

            @Override
            protected Type getJsonType() {
                return null;
            }

            // super.onResponse runs first, so normal parsing and dispatch are unchanged. The
            // override only adds a warning log when the HTTP status is not successful.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                if (!response.isSuccessful()) {
                    LocalLog.w(this, "getPayData response=" + response);
                }
            }

            @Override
            protected void onOriginalJsonUI(Object rspJson) {
                JSONObject rspObj = (JSONObject) rspJson;
                LocalLog.i(this, "getPayData get jsonObj=" + rspObj.toString());
                // optString returns an empty string when "payUrl" is missing. A reply without the
                // key and one with an empty value both take the DATA_EMPTY branch.
                String payUrl = rspObj.optString("payUrl");
                if (TextUtils.isEmpty(payUrl)) {
                    LogUtils.e(this,"getPayData, no payUrl return");
                    responseHandler.onDataFail(DataFailType.DATA_EMPTY);
                } else {
                    responseHandler.onDataBack(payUrl);
                }
            }
        };
        // The request is built before it is logged, so the logged request is the same object that
        // is sent.
        Request request = new GetPayRequest(params).buildRequest(eType.getEnvironmentTag());
        LocalLog.i(this, "getPayData param=" + params);
        LocalLog.i(this, "getPayData request=" + request);
        HttpUtils.asyncCall(request, qbUICallback);
    }

    /**
     * Follows the same flow as getPayData but builds a GetWXPayRequest and logs under its own
     * label. The reply must also carry "payUrl" to count as success.
     */
    public void getWXPayData(Context context, IEnvironment eType, final IBaseLoadHandler responseHandler, final Map<String, String> params) {
        BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
            @Override
            protected boolean isOriginalJson() {
                return true;
            }

            @Override
            protected Type getJsonType() {
                return null;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                if (!response.isSuccessful()) {
                    LocalLog.w(this, "getWXPayData response=" + response);
                }
            }

            @Override
            protected void onOriginalJsonUI(Object rspJson) {
                JSONObject rspObj = (JSONObject) rspJson;
                LocalLog.i(this, "getWXPayData get jsonObj=" + rspObj.toString());
                String payUrl = rspObj.optString("payUrl");
                if (TextUtils.isEmpty(payUrl)) {
                    responseHandler.onDataFail(DataFailType.DATA_EMPTY);
                    LogUtils.e(this,"getWXPayData, no payUrl return");
                } else {
                    responseHandler.onDataBack(payUrl);
                }
            }
        };
        Request request = new GetWXPayRequest(params).buildRequest(eType.getEnvironmentTag());
        LocalLog.i(this, "getWXPayData param=" + params);
        LocalLog.i(this, "getWXPayData request=" + request);
        HttpUtils.asyncCall(request, qbUICallback);
    }

    /**
     * Asks the server about an available upgrade. The caller's params string is passed as is to
     * PostCheckUpgradeRequest.
     */
    public void postCheckUpgrade(final Context context, IEnvironment eType, final IBaseLoadHandler responseHandler, final String params) {
        UpgradeJsonUICallback qbUICallback = new UpgradeJsonUICallback(context, responseHandler) {
            @Override
            protected boolean isOriginalJson() {
                return true;
            }



            @Override
            protected Type getJsonType() {
                return null;
            }

            @Override
            protected void onOriginalJsonUI(Object rspJson) {
                // A null reply is reported as DATA_EMPTY before any cast is attempted.
                if (rspJson == null) {
                    responseHandler.onDataFail(DataFailType.DATA_EMPTY);
                } else {
                    JSONObject rspObj = (JSONObject) rspJson;
                    Type type = new TypeToken<UpgradeWrapper>() {
                    }.getType();
                    String json = rspObj.toString();
                    Gson gson = new Gson();
                    // The JSONObject is serialised back to text and parsed by a fresh Gson into
                    // UpgradeWrapper. Model fields without a matching key in the reply keep their
                    // default values.
                    UpgradeWrapper upgradeVersionWrapper = gson.fromJson(json.trim(), type);
                    if (upgradeVersionWrapper != null) {
                        // Status code 0 means success, and only the inner data object is
                        // delivered. A non-zero code, or a null wrapper from Gson, becomes
                        // DATA_FAIL.
                        if (upgradeVersionWrapper.status.code == 0) {
                            responseHandler.onDataBack(upgradeVersionWrapper.data);
                        } else {
                            responseHandler.onDataFail(DataFailType.DATA_FAIL);
                        }

                    } else {
                        responseHandler.onDataFail(DataFailType.DATA_FAIL);
                    }
                }

            }
        };
        HttpUtils.asyncCall(new PostCheckUpgradeRequest(params).buildRequest(eType.getEnvironmentTag()), qbUICallback);
    }

    /**
     * Tags the current user with the given tag, type and start/end values. The user is identified
     * by the passport that UserHelper returns for this Context.
     */
    public void postAddUserTag(Context context, IEnvironment eType, final IBaseLoadHandler responseHandler,
                               final String type, String tag, long start, long end) {

        // A null eType falls back to the application's environment tag, as in login.
        String env;
        if (eType == null) {
            env = BaseApplication.getEnvironmentTag();
        } else {
            env = eType.getEnvironmentTag();
        }

        BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, responseHandler) {
            @Override
            protected boolean isOriginalJson() {
                return true;
            }

            @Override
            protected Type getJsonType() {
                return null;
            }

            // Returns "status" to the base callback through getData; the other callbacks here keep
            // the inherited getData.
            @Override
            protected String getData() {
                return "status";
            }

            @Override
            protected void onOriginalJsonUI(Object rspJson) {

                if (rspJson == null) {
                    responseHandler.onDataFail(DataFailType.DATA_EMPTY);
                    return;
                }
                JSONObject rspObj = (JSONObject) rspJson;
                // Success here is code 0, not status 1. optInt also yields 0 for a missing "code",
                // so a reply without it takes the success branch and onDataBack receives 0.
                int responseStatus = rspObj.optInt("code");
                if (responseStatus != 0) {
                    responseHandler.onDataFail(DataFailType.DATA_FAIL);
                } else {
                    responseHandler.onDataBack(responseStatus);
                }

            }
        };
        HttpUtils.asyncCall(new PostAddUserTagRequest(UserHelper.getUserPassport(context), tag, type, start, end)
                .buildRequest(env), qbUICallback);
    }

    /**
     * 修改密码，成功时onDataBack(1)
     */
    public void resetPassword(Context context, IEnvironment eType, IBaseLoadHandler responseHandler, String oldPwd, String newPwd) {
        // The logged-in user's passport from UserHelper identifies the account. The reply is
        // interpreted by phpStatusCallback.
        HttpUtils.asyncCall(new PostResetPasswordRequest(UserHelper.getUserPassport(context), oldPwd, newPwd)
                .buildRequest(eType.getEnvironmentTag()), phpStatusCallback(context, responseHandler));
    }

    /**
     * 意见反馈，成功时onDataBack(1)
     */
    public void postFeedback(Context context, IEnvironment eType, IBaseLoadHandler responseHandler, String content, String contact) {
        // Content and contact are sent with the current user's passport. The reply goes through
        // the same status callback as resetPassword.
        HttpUtils.asyncCall(new PostFeedbackRequest(UserHelper.getUserPassport(context), content, contact)
                .buildRequest(eType.getEnvironmentTag()), phpStatusCallback(context, responseHandler));
    }

    /**
     * 新用户接口{"status":1}的回调：1为成功，其他为错误码
     */
    private BaseJsonUICallback phpStatusCallback(final Context context, final IBaseLoadHandler responseHandler) {
        // A new callback is created on each call, so each request reports to its own handler and
        // shows its toasts on its own context.
        return new BaseJsonUICallback(context, responseHandler) {
            @Override
            protected boolean isOriginalJson() {
                return true;
            }

            @Override
            protected Type getJsonType() {
                return null;
            }

            @Override
            protected boolean isStatusDataFormat() {
                return false;
            }

            @Override
            protected void onOriginalJsonUI(Object rspJson) {
                // The cast expects the base callback to pass a JSONObject. A missing "status"
                // reads as 0 and takes the error branch.
                int status = ((JSONObject) rspJson).optInt("status");
                if (status == 1) {
                    responseHandler.onDataBack(status);
                } else {
                    // A code with no table entry falls back to "未知错误:" followed by the number, the
                    // same as in the inline callbacks above.
                    String errorMsg = mErrorCode.get(status);
                    ToastUtils.showShort(context, TextUtils.isEmpty(errorMsg) ? "未知错误:" + status : errorMsg);
                    responseHandler.onDataFail(DataFailType.DATA_FAIL);
                }
            }
        };
    }
}
