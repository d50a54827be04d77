/*
 * Shows an order page in a WebView and turns the page's payment links into native Alipay or WeChat
 * payments. onCreate reads the intent type, and init loads either a question-bank cart URL built
 * from config and the stored second category, or an order page for an order id. It installs
 * clients that intercept navigation: a URL containing orderCode and chId goes to spiltUrl, which
 * refills the shared param map and calls getPayUrl to fetch pay data for that channel from
 * UserDataLoader. Alipay results come back on a worker thread through mHandler, and WeChat
 * requests go out through WXPay. The activity finishes when a success PayMessage arrives over
 * EventBus.
 */
package com.android.tiku.architect.alipay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.tiku.architect.Constants;
import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.message.PayMessage;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataloader.UserDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.DialogUtil;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.PropertiesUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.connetion.NetUtils;
import com.android.tiku.architect.utils.local_log.LocalLog;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 */
public class PayWebActivity extends BaseActivity {
    /**
     * Channel values matched against the chId taken from the intercepted URL in getPayUrl.
     */
    public static final String CHID_WX = "Weixin";
    public static final String CHID_ZFB = "Zfb";
    private static final String HTTP_PARAM_AND = "&";
    /**
     * Cart URL prefixes: the user's passport is appended directly after the token parameter, then
     * "&" and further query pieces.
     */
    private static final String MAIN_HOST = "http://mapp.tiku.example/qbox/android/cart/index?edu24ol_token=";
    private static final String MAIN_HOST_EX_COURSE = "http://mapp.tiku.example/qbox/android/cart/pay?edu24ol_token=";
    private static final String MAIN_HOST_QBOX = "exam=qbox_";
    public static final String PARTNER = "234567";
    /**
     * Passed as the key to SignUtils.sign by sign().
     */
    public static final String RSA_PRIVATE = "456789";
    public static final String RSA_PUBLIC = "9876234567";
    /**
     * pay() and check() send messages with what = 1 and 2, the same values as these flags, and
     * handleMessage switches on those literal numbers.
     */
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    public static final String SELLER = "seller.example";
    public static final String TAG = "payshop";
    /**
     * Values of the "type" intent extra; init switches on the literals 0 and 1.
     */
    public static final int TYPE_EX_COURSE = 1;
    public static final int TYPE_QBOX = 0;
    @Bind(R.id.error_page)
    CryErrorPage mErrorPage;
    @Bind(R.id.tv_arrow_title)
    TextView mTvArrowTitle;
    /**
     * Read from the intent in onCreate, defaulting to 0 (question-bank cart) when the extra is
     * absent.
     */
    private int mType;
    /**
     * Created on the first WeChat pay-data callback and reused afterwards to check whether WeChat
     * is installed and supports payment.
     */
    private IWXAPI mWXAPI;
    /**
     * Created in init only for types 0 and 1, and used both to build the order-page URL and to
     * send WeChat pay requests.
     */
    private WXPay mWxPay;
    /**
     * Looked up by id in onCreate and may stay null, so every use is null-checked.
     */
    ProgressBar progressBar;
    @Bind(R.id.webView)
    WebView webView;
    /**
     * Built while the activity is constructed on the main thread, so messages posted from the
     * payment worker threads are handled on the UI thread, where dialogs and toasts can be shown.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult parses the raw string returned by PayTask.pay; only its status
                    // code decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // On "9000" both dialog buttons post PAY_SUCCESS; because this activity is
                    // subscribed, onEventMainThread also finishes it, so even the cancel button
                    // ends up closing the page.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DialogUtil.showAlertDialog(PayWebActivity.this, "提示", "支付成功", "确定", "取消", new Runnable() {

                            public void run() {
                                PayMessage msg = new PayMessage(PayMessage.Type.PAY_SUCCESS);
                                EventBus.getDefault().post(msg);
                                PayWebActivity.this.finish();
                            }
                        }, new Runnable() {

                            public void run() {
                                PayMessage msg = new PayMessage(PayMessage.Type.PAY_SUCCESS);
                                EventBus.getDefault().post(msg);
                            }
                        });
                        return;
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000" is treated as pending rather than failed; 0 is
                        // Toast.LENGTH_SHORT.
                        Toast.makeText(PayWebActivity.this, "支付结果确认中", 0).show();
                        return;
                    } else {
                        Toast.makeText(PayWebActivity.this, "支付失败", 0).show();
                        return;
                    }
                // Reply from check(): msg.obj is a Boolean telling whether an account exists.
                case 2:
                    Toast.makeText(PayWebActivity.this, "检查结果为：" + msg.obj, 0).show();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Shared between spiltUrl, which fills it, and getPayUrl, which sends it to UserDataLoader; it
     * is cleared at the start of each spiltUrl call.
     */
    private Map<String, String> param = new HashMap();
    /**
     * Set when the page shows a JS alert; the next back action then pops one extra history entry
     * and clears the flag.
     */
    private boolean goBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main);
        // Binding must happen before initHeader, which uses mTvArrowTitle.
        ButterKnife.bind(this);
        View pb = findViewById(R.id.progessbar);
        if (pb != null) {
            this.progressBar = (ProgressBar) pb;
        }
        initHeader();
        this.mType = getIntent().getIntExtra("type", 0);
        // Without a network the error page is shown and init is never called, so the WebView gets
        // no URL or clients.
        if (NetUtils.isNetConnected(this)) {
            init();
        } else {
            showError(R.string.common_no_net);
        }
        // Registration happens even on the error path; onDestroy unregisters, keeping the pair
        // balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initHeader() {
        this.mTvArrowTitle.setText("课程购买");
        // The title acts as a back button: it walks back through WebView history and only finishes
        // the activity when there is none left.
        this.mTvArrowTitle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (PayWebActivity.this.webView.canGoBack()) {
                    PayWebActivity.this.webView.goBack();
                    // Example: after an alert sets goBack, one tap calls goBack twice, skipping
                    // the page that raised the alert, then clears the flag.
                    if (PayWebActivity.this.goBack) {
                        PayWebActivity.this.webView.goBack();
                        PayWebActivity.this.goBack = false;
                        return;
                    }
                    return;
                }
                PayWebActivity.this.finish();
            }
        });
    }

    private void init() {
        String url = null;
        // Any other type leaves url null, so nothing is loaded or configured.
        switch (this.mType) {
            case 0:
                this.mWxPay = new WXPay(WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID));
                url = getQBoxPayUrl();
                break;
            case 1:
                this.mWxPay = new WXPay(WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID));
                url = getExCourseUrl();
                break;
        }
        if (url != null) {
            Log.d("pay", "pay----------------" + url);
            this.webView.loadUrl(url);
            this.webView.getSettings().setDefaultTextEncodingName("utf-8");
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setAllowFileAccess(true);
            this.webView.setWebViewClient(new WebViewClient() {

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                // Always returns true, so every navigation passes through here: payment links
                // start native payment and never load, and all other URLs are reloaded into the
                // same view after logging an analytics event.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e(PayWebActivity.TAG, "-------------" + url);
                    LocalLog.d(this, "shouldOverrideUrlLoading url=" + url);
                    // Both substrings must appear somewhere in the URL, e.g.
                    // "...?orderCode=A1&chId=Zfb".
                    if (url.contains("orderCode") && url.contains("chId")) {
                        PayWebActivity.this.spiltUrl(url);
                    } else {
                        MobclickAgent.onEvent(PayWebActivity.this, "Activate_1");
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            this.webView.setWebChromeClient(new WebChromeClient() {

                // Below 100 the bar is shown and updated; at exactly 100 it is hidden.
                public void onProgressChanged(WebView view, int newProgress) {
                    if (PayWebActivity.this.progressBar != null) {
                        if (newProgress < 100) {
                            PayWebActivity.this.progressBar.setVisibility(View.VISIBLE);
                            PayWebActivity.this.progressBar.setProgress(newProgress);
                        }
                        if (newProgress == 100) {
                            PayWebActivity.this.progressBar.setVisibility(View.GONE);
                        }
                    }
                }

                // Replaces the page's alert with a native dialog; returning true tells the WebView
                // the alert is handled, and the page's script stays blocked until the dialog
                // confirms or cancels the JsResult.
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    Log.e(PayWebActivity.TAG, "onJsAlert--------" + url + "---" + message);
                    PayWebActivity.this.goBack = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
                    // Back presses and outside touches cannot dismiss the dialog, so one of the
                    // two buttons must resolve the JsResult.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                }
            });
            this.webView.setOnKeyListener(new View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a back key-down with history available is consumed; anything else
                    // returns false so the activity handles it, for example finishing on back.
                    if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK || !PayWebActivity.this.webView.canGoBack()) {
                        return false;
                    }
                    PayWebActivity.this.webView.goBack();
                    if (PayWebActivity.this.goBack) {
                        PayWebActivity.this.webView.goBack();
                        PayWebActivity.this.goBack = false;
                    }
                    return true;
                }
            });
            // Exposes AppInfo to page scripts as window.injectObject, so the page can call
            // injectObject.appInfo() to get the app details as JSON.
            this.webView.addJavascriptInterface(new AppInfo(new Gson(), new PayAppInfo(Manifest.getStringAppId(this), Manifest.getApplicationLabel(this), Manifest.getVersionName(this), "android")), "injectObject");
        }
    }

    private String getExCourseUrl() {
        // The order id comes from the "orderId" intent extra and the token from the user's
        // passport; see WXPay.buildUrl for the resulting shape.
        return this.mWxPay.buildUrl(UserHelper.getUserPassport(this), getIntent().getStringExtra("orderId"));
    }

    @Nullable
    private String getQBoxPayUrl() {
        String url = "";
        Properties prop = PropertiesUtils.getInstance().getProperties(this, "course_config.properties");
        // Keys are looked up with the prefix from PropertiesUtils, so each build flavour reads its
        // own entries.
        String[] secondCategory = prop.getProperty(PropertiesUtils.getInstance().getPrefix() + "second_category").split(",");
        String categoryName = prop.getProperty(PropertiesUtils.getInstance().getPrefix() + "category_name");
        String[] secondName = null;
        if (!TextUtils.isEmpty(categoryName)) {
            secondName = categoryName.split(",");
        }
        String currentSecond = EduPrefStore.getInstance().getSecondCategory(this);
        if (secondName == null) {
            int length = secondCategory.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                String sc = secondCategory[i];
                if (sc.equals(currentSecond)) {
                    url = MAIN_HOST + UserHelper.getUser(this).Passport + HTTP_PARAM_AND + MAIN_HOST_QBOX + sc;
                    LogUtils.d(this, "payWeb url= " + url);
                    break;
                }
                i++;
            }
        } else if (secondName.length >= 1) {
            int index = 0;
            while (true) {
                if (index >= secondCategory.length) {
                    break;
                } else if (secondCategory[index].equals(currentSecond)) {
                    url = MAIN_HOST + UserHelper.getUser(this).Passport + HTTP_PARAM_AND + "exam=" + secondName[index];
                    break;
                } else {
                    index++;
                }
            }
        }
        // No match leaves url empty: the error page is shown and null makes init skip loading.
        if (TextUtils.isEmpty(url)) {
            showError(R.string.common_no_content);
            return null;
        }
        return url;
    }

    /**
     * Puts the given message on the error page and hides the WebView so only the error is visible.
     */
    private void showError(int resId) {
        this.mErrorPage.setErrorDest(getResources().getString(resId)).show(true);
        this.webView.setVisibility(View.GONE);
    }

    private void spiltUrl(String url) {
        this.param.clear();
        int k = url.indexOf("=");
        if (k != 0) {
            String[] strings = url.substring(k + 1).split(HTTP_PARAM_AND);
            for (String s : strings) {
                if (s.startsWith("chId")) {
                    int j = s.indexOf("=");
                    if (j != 0) {
                        this.param.put("chId", s.substring(j + 1));
                    }
                } else if (s.startsWith("edu24ol_token")) {
                    int j = s.indexOf("=");
                    if (j != 0) {
                        s.substring(j + 1);
                    }
                } else {
                    this.param.put("orderCode", s);
                }
            }
        }
        Log.e(TAG, "param------" + this.param);
        // The token always comes from the logged-in user, not from the URL.
        this.param.put("token", UserHelper.getUser(this).Passport);
        getPayUrl(this.param.get("chId"));
    }

    /**
     * PayTask.pay blocks until the payment UI returns, so it runs on a new thread and the result
     * string goes to mHandler as message 1.
     */
    public void pay(final String payInfo) {
        new Thread(new Runnable() {

            public void run() {
                String result = new PayTask(PayWebActivity.this).pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                PayWebActivity.this.mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Takes a View so it can be a click handler; the account check blocks, so it runs on a worker
     * thread and reports through mHandler as message 2.
     */
    public void check(View v) {
        new Thread(new Runnable() {

            public void run() {
                boolean isExist = new PayTask(PayWebActivity.this).checkAccountIfExist();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = Boolean.valueOf(isExist);
                PayWebActivity.this.mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Builds an order string of key="value" pairs joined by "&", with a fresh out_trade_no from
     * getOutTradeNo and the caller's subject, body and price inserted unescaped.
     */
    public String getOrderInfo(String subject, String body, String price) {
        return ((((((((((("partner=\"234567\"") + "&seller_id=\"seller.example\"") + "&out_trade_no=\"" + getOutTradeNo() + "\"") + "&subject=\"" + subject + "\"") + "&body=\"" + body + "\"") + "&total_fee=\"" + price + "\"") + "&notify_url=\"http://notify.msp.hk/notify.htm\"") + "&service=\"mobile.securitypay.pay\"") + "&payment_type=\"1\"") + "&_input_charset=\"utf-8\"") + "&it_b_pay=\"30m\"") + "&return_url=\"m.alipay.com\"";
    }

    public String getOutTradeNo() {
        // The MMddHHmmss stamp is 10 characters, so the random int (possibly with a minus sign)
        // supplies the last 5; together they must reach 15 characters for substring to succeed.
        return ((new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date()) + new Random().nextInt()) + "").substring(0, 15);
    }

    public String sign(String content) {
        // Delegates RSA signing of the content to SignUtils with RSA_PRIVATE as the key.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Fetches pay data for the channel using param. For "Zfb" the returned string goes straight to
     * pay(); for "Weixin" wxAppId is added first and the reply is parsed as JSON for WXPay. Any
     * other value returns after showLoading without a request. Both callbacks call dismissLoading,
     * and a null reply shows nothing further.
     */
    private void getPayUrl(String chId) {
        showLoading();
        switch (chId) {
            case CHID_ZFB:
                UserDataLoader.getInstance().getPayData(getApplicationContext(), this, new IBaseLoadHandler() {

                    public void onDataBack(Object object) {
                        PayWebActivity.this.dismissLoading();
                        if (object != null) {
                            String payUrl = (String) object;
                            LogUtils.d(PayWebActivity.TAG, "get order info success(thirdPay), then do AliPay-----------" + payUrl);
                            PayWebActivity.this.pay(payUrl);
                        }
                    }

                    public void onDataFail(DataFailType dataFailType) {
                        PayWebActivity.this.dismissLoading();
                        ToastUtils.showShort(PayWebActivity.this.getApplicationContext(), dataFailType.getDesc());
                    }
                }, this.param);
                return;
            case CHID_WX:
                this.param.put("wxAppId", Constants.WX_APP_ID);
                UserDataLoader.getInstance().getWXPayData(getApplicationContext(), this, new IBaseLoadHandler() {

                    public void onDataBack(Object object) {
                        PayWebActivity.this.dismissLoading();
                        if (object != null) {
                            String payUrl = (String) object;
                            LogUtils.d(PayWebActivity.TAG, "get order info success(thirdPay), then do WxPay-----" + payUrl);
                            if (PayWebActivity.this.mWXAPI == null) {
                                PayWebActivity.this.mWXAPI = WXAPIFactory.createWXAPI(PayWebActivity.this, Constants.WX_APP_ID);
                            }
                            if (!PayWebActivity.this.mWXAPI.isWXAppInstalled()) {
                                PayWebActivity.this.dismissLoading();
                                ToastUtils.showShort(PayWebActivity.this, "没有安装微信");
                            } else if (!PayWebActivity.this.mWXAPI.isWXAppSupportAPI()) {
                                PayWebActivity.this.dismissLoading();
                                ToastUtils.showShort(PayWebActivity.this, "微信版本不支持微信支付");
                            } else {
                                try {
                                    // A reply that is not valid JSON, or lacks a required key,
                                    // falls through to onDataFail with DATA_FAIL, giving the same
                                    // toast as a load failure.
                                    PayWebActivity.this.mWxPay.pay(new JSONObject(payUrl));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onDataFail(DataFailType.DATA_FAIL);
                                }
                            }
                        }
                    }

                    public void onDataFail(DataFailType dataFailType) {
                        PayWebActivity.this.dismissLoading();
                        ToastUtils.showShort(PayWebActivity.this.getApplicationContext(), dataFailType.getDesc());
                    }
                }, this.param);
                return;
            default:
                return;
        }
    }

    public void showLoading() {
    }

    /**
     * EventBus calls this on the main thread; WX_PAY_SUCCESS, posted by other code, and
     * PAY_SUCCESS, posted from mHandler's dialog, both close the activity, and other types are
     * ignored.
     */
    public void onEventMainThread(PayMessage msg) {
        switch (msg.type) {
            case WX_PAY_SUCCESS:
            case PAY_SUCCESS:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Inner class, so it reaches the activity's showLoading; wraps the IWXAPI created in init and
     * builds both the order-page URL and the pay request.
     */
    class WXPay {
        private IWXAPI mApi;

        public WXPay(IWXAPI api) {
            this.mApi = api;
        }

        private String buildUrl(String userToken, String orderId) {
            // Example: token "T" and order "9" give MAIN_HOST_EX_COURSE + "T&id=9".
            return PayWebActivity.MAIN_HOST_EX_COURSE + userToken + "&id=" + orderId;
        }

        public void register() {
            // Registers the fixed WeChat app id with the API object.
            this.mApi.registerApp(Constants.WX_APP_ID);
        }

        public void pay(JSONObject jsonObject) throws JSONException {
            // The request is built before sending, so a malformed reply throws JSONException and
            // nothing is sent.
            PayWebActivity.this.showLoading();
            this.mApi.sendReq(buildPayReq(jsonObject));
        }

        /**
         * Copies the server's lowercase keys into PayReq; getString throws if any key is missing.
         * appId comes from Constants rather than the reply.
         */
        private PayReq buildPayReq(JSONObject json) throws JSONException {
            PayReq req = new PayReq();
            req.appId = Constants.WX_APP_ID;
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            return req;
        }

        public boolean checkPayAvailable() {
            // Compares the installed WeChat's supported API level with a fixed minimum.
            return this.mApi.getWXAppSupportAPI() >= 570425345;
        }
    }

    public static final class AppInfo {
        private Gson mGson;
        private PayAppInfo mPayAppInfo;

        public AppInfo(Gson gson, PayAppInfo payAppInfo) {
            this.mGson = gson;
            this.mPayAppInfo = payAppInfo;
        }

        @JavascriptInterface
        public String appInfo() {
            // Gson serializes PayAppInfo's public fields, so the page receives keys appid,
            // appname, appversion and os.
            return this.mPayAppInfo == null ? null : this.mGson.toJson(this.mPayAppInfo);
        }
    }

    /**
     * Plain data holder filled in init from Manifest helpers, with os set to "android".
     */
    public static final class PayAppInfo {
        public String appid;
        public String appname;
        public String appversion;
        public String os;

        public PayAppInfo(String appid, String appname, String appversion, String os) {
            this.appid = appid;
            this.appname = appname;
            this.appversion = appversion;
            this.os = os;
        }

        /**
         * Readable form of the four fields, used for logging.
         */
        public String toString() {
            return "PayAppInfo{appid='" + this.appid + '\'' + ", appname='" + this.appname + '\'' + ", appversion='" + this.appversion + '\'' + ", os='" + this.os + '\'' + '}';
        }
    }
}
