/*
 * Fetches the recommended-ad plan from the ad server, stores the ad's fields in shared
 * preferences, downloads its picture and icon into the app files directory and, when the ad is
 * switched on, schedules a timer that shows MoreGameDialog. RequestRecommendInfo posts the
 * request, and its OkHttp callback parses the reply. The callback then either saves the new plan
 * or reloads the saved one, builds an InfoConfig and starts the downloads. The singleton's
 * InfoConfig is the state shared with MoreGameDialog, which reads it when it is built, so the
 * dialog shows real content only after a reply has set it. Every preference helper opens a new
 * SPManager over AppActivity.appActivity, so that activity must exist before any of them run.
 */
package cn.brarivel.libs;

import android.content.Context;
import android.util.Log;

import cn.brarivel.common.OkhttpNetwork;
import cn.brarivel.libs.manager.SPManager;
import cn.brarivel.listener.DownloadInterface;
import cn.brarivel.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvRequest {
    private final static String TAG = "AdvRequest";
    /**
     * Lazily created singleton, declared volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile AdvRequest advRequest = null;
    /**
     * Collects the isOpen flag of every ad entry handled; this shared static list grows by one per
     * entry on each reply with a new plan and is never cleared here.
     */
    public static List<Boolean> advSwitch = new ArrayList<>();
    /**
     * Ad details for the dialog, written from the OkHttp callback thread and read on the UI thread
     * when MoreGameDialog is built or clicked.
     */
    private InfoConfig mInfoConfig;

    /**
     * The outer check skips the lock once the instance exists; the inner check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static AdvRequest getInstance() {
        if (advRequest == null) {
            synchronized (AdvRequest.class) {
                if (advRequest == null) {
                    advRequest = new AdvRequest();
                }
            }
        }
        return advRequest;
    }

    /**
     * Stores a String, Integer or Boolean under key; any other type, including null, matches no
     * branch and is silently dropped. An int argument such as frequency - 1 is boxed and lands in
     * the Integer branch.
     */
    public void SPSaveData(String key, Object mObject) {
        if (mObject instanceof String) {
            new SPManager(AppActivity.appActivity, "BrariVelSharedPref").setString(key, (String) mObject);
        } else if (mObject instanceof Integer) {
            new SPManager(AppActivity.appActivity, "BrariVelSharedPref").setInteger(key, (Integer) mObject);
        } else if (mObject instanceof Boolean) {
            new SPManager(AppActivity.appActivity, "BrariVelSharedPref").setBool(key, (Boolean) mObject);
        }
    }

    public String SPGetStrData(String key) {
        return new SPManager(AppActivity.appActivity, "BrariVelSharedPref").getString(key);
    }

    public int SPGetIntData(String key) {
        return new SPManager(AppActivity.appActivity, "BrariVelSharedPref").getInteger(key);
    }

    public boolean SPGetBoolData(String key) {
        return new SPManager(AppActivity.appActivity, "BrariVelSharedPref").getBool(key);
    }

    /**
     * 获取推荐位信息
     */

    public void RequestRecommendInfo(Context context) {
        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
//        RequestBody数据
        JSONObject jsonObject = new JSONObject();
        try {
            // The body sent is {"productId":1,"userid":<stored userId>}; a JSONException here is
            // only printed, and the request still goes out with whatever keys were added.
            jsonObject.put("productId", 1);
            jsonObject.put("userid", SPGetIntData("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is the AdServer entry of config.properties with /advertisement/getByProduct
        // appended, and the JSON text is sent as a UTF-8 POST body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        //创建一个请求
        Request request = new Request.Builder()
                .url(PropertiesUtil.getString(context, "config.properties", "AdServer") + "/advertisement/getByProduct")
                .post(requestBody)
                .build();
        //创建一个Call
        final Call call = mOkHttpClient.newCall(request);
        //加入队列并回调
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged: nothing is retried and no stored data or
                // InfoConfig changes.
                Log.e(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body into memory and closes it, so it can be
                // called only once per response.
                String data = response.body().string();
                Log.i(TAG, "onResponse: " + data);
                try {
                    //将数据转化为json
                    JSONObject jsonObject = new JSONObject(data);
                    // The code field carries a text message, not a number. Only the success
                    // message leads to any work. The four listed failure messages are logged, and
                    // any other value falls through the switch silently.
                    switch (jsonObject.getString("code")) {
                        case "操作成功": {
                            //说明请求成功
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // getString, getInt and getJSONArray throw JSONException when a key is
                            // missing, which sends the whole reply to the catch below before
                            // anything is stored.
                            String planId = dataObject.getString("planId");
                            final int duration = dataObject.getInt("duration");
                            JSONArray advs = dataObject.getJSONArray("advs");
                            //判断本地存储中的planId和获取到的广告中的planId是否相同
                            if (!SPGetStrData("advPlanId").equals(planId)) {
                                // Each entry overwrites the same preference keys, the same
                                // InfoConfig and the same pic.png and icon.png targets. After the
                                // loop, the stored values and mInfoConfig belong to the last
                                // entry, while earlier entries still add their flag and their
                                // timer task.
                                for (int i = 0; i < advs.length(); i++) {
                                    JSONObject adv = advs.getJSONObject(i);
                                    final String icon = adv.getString("icon");
                                    final String introduction = adv.getString("introduction");
                                    final String name = adv.getString("name");
                                    final String url = adv.getString("url");
                                    final String bigIcon = adv.getString("bigIcon");
                                    final int advid = adv.getInt("advId");
                                    final int productId = adv.getInt("productId");
                                    final int frequency = adv.getInt("frequency");
                                    final String time = adv.getString("time");
                                    final boolean isOpen = adv.getBoolean("isOpen");
//                            set广告开关池
                                    advSwitch.add(isOpen);
//                            存储信息到本地
                                    SPSaveData("icon", icon);
                                    SPSaveData("introduction", introduction);
                                    SPSaveData("name", name);
                                    SPSaveData("url", url);
                                    SPSaveData("bigIcon", bigIcon);
                                    SPSaveData("advId", advid);
                                    SPSaveData("productId", productId);
                                    SPSaveData("isOpen", isOpen);
                                    SPSaveData("frequency", frequency);
                                    SPSaveData("time", time);
                                    SPSaveData("advPlanId", planId);
                                    // Only switched-on ads get a timer. The time string is parsed
                                    // as epoch milliseconds to compare with
                                    // System.currentTimeMillis(). A non-numeric value throws
                                    // NumberFormatException, which the generic handler catches
                                    // after the preferences above are saved but before the
                                    // InfoConfig is set.
                                    if (isOpen) {
                                        long startTime = Long.parseLong(time);
                                        TimerTask task = new TimerTask() {
                                            @Override
                                            public void run() {
                                                /**时间到了 弹窗等**/
                                                //定时任务运行在子线程，弹窗交给主线程
                                                Log.i(TAG, "TimerTask run: ");
                                                // The window length is duration minutes in
                                                // milliseconds. For example, duration 5 and time
                                                // 1000000 give diffTime 300000, so the ad may show
                                                // until 1300000.
                                                final long diffTime = duration * 60 * 1000L;
                                                // The task ends without showing anything once the
                                                // window has passed or the stored frequency count is
                                                // used up (0 or less).
                                                if (System.currentTimeMillis() > diffTime + startTime || SPGetIntData("frequency") <= 0) {
                                                    cancel();
                                                } else {
                                                    if ((diffTime + startTime) > System.currentTimeMillis()) {
                                                        // cancel() stops further runs of this task, so each
                                                        // scheduled task shows the dialog at most once; any
                                                        // remaining frequency is left for tasks scheduled by
                                                        // later replies.
                                                        cancel();
                                                        // Frequency is read back from preferences rather
                                                        // than taken from the loop's value, so decrements
                                                        // made by earlier tasks count. For example, a stored
                                                        // 3 becomes 2 and one dialog shows.
                                                        int frequency = SPGetIntData("frequency");
                                                        SPSaveData("frequency", frequency - 1);
                                                        // The TimerTask runs on the Timer's background
                                                        // thread, and a Dialog must be built and shown on
                                                        // the UI thread, hence runOnUiThread.
                                                        AppActivity.appActivity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                MoreGameDialog dialog = new MoreGameDialog(AppActivity.appActivity);
                                                                dialog.show();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        };
                                        //延迟0.5分钟执行,两次轮训的时间间隔为10秒
                                        timer.schedule(task, 30000, 10000);
                                    }
                                    // The image paths are the fixed filesDir/icon.png and
                                    // filesDir/pic.png, the same names downloading writes to. The
                                    // InfoConfig is set before the downloads finish, so a dialog
                                    // built earlier finds the old files or none.
                                    InfoConfig infoConfig = new InfoConfig().setIconPath(new File(context.getFilesDir(), "icon.png")).setPicPath(new File(context.getFilesDir(), "pic.png")).setGameName(name).setTitle(introduction).setUrl(url).setAdvId(advid).setProductId(productId);
                                    setmInfoConfig(infoConfig);
//                            下载图片和图标
                                    downloading(context, bigIcon, icon);
                                }
                            } else {
//                        不用下载广告信息了
//                        广告计划一样
                                final String icon = SPGetStrData("icon");
                                final String introduction = SPGetStrData("introduction");
                                final String name = SPGetStrData("name");
                                final String url = SPGetStrData("url");
                                final String bigIcon = SPGetStrData("bigIcon");
                                final int advid = SPGetIntData("advId");
                                final int productId = SPGetIntData("productId");
                                // For the same plan, the ad fields come from preferences, but
                                // duration still comes from this reply. Frequency is not reset, so
                                // a count used up by earlier shows stays used up.
                                final boolean isOpen = SPGetBoolData("isOpen");
                                final String time = SPGetStrData("time");
                                // Only one timer task is set here, for the single saved ad, while
                                // the new-plan path sets one per open entry; each call of
                                // RequestRecommendInfo adds fresh tasks to the shared timer.
                                if (isOpen) {
                                    long startTime = Long.parseLong(time);
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            /**时间到了 弹窗等**/
                                            //定时任务运行在子线程，弹窗交给主线程
                                            Log.i(TAG, "TimerTask run: ");
                                            // This is the same window as the new-plan path, since
                                            // 1000L * (duration * 60) equals duration * 60 *
                                            // 1000L.
                                            final long diffTime = 1000L * (duration * 60);
                                            if (System.currentTimeMillis() > diffTime + startTime || SPGetIntData("frequency") <= 0) {
                                                cancel();
                                            } else {
                                                if ((diffTime + startTime) > System.currentTimeMillis()) {
                                                    cancel();
                                                    SPSaveData("frequency", SPGetIntData("frequency") - 1);
                                                    AppActivity.appActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            MoreGameDialog dialog = new MoreGameDialog(AppActivity.appActivity);
                                                            dialog.show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    };
                                    //延迟0.5分钟执行,两次轮训的时间间隔为10秒
                                    timer.schedule(task, 30000, 10000);
                                }
                                InfoConfig infoConfig = new InfoConfig().setIconPath(new File(context.getFilesDir(), "icon.png")).setPicPath(new File(context.getFilesDir(), "pic.png")).setGameName(name).setTitle(introduction).setUrl(url).setAdvId(advid).setProductId(productId);
                                setmInfoConfig(infoConfig);
//                            下载图片和图标
                                downloading(context, bigIcon, icon);
                            }
                            break;
                        }
                        case "操作失败":
                            Log.e(TAG, "操作失败: " + data);
                            break;
                        case "此产品没有广告数据":
                            Log.e(TAG, "此产品没有广告数据: " + data);
                            break;
                        case "此产品没有广告计划数据":
                            Log.e(TAG, "此产品没有广告计划数据: " + data);
                            break;
                        case "参数错误":
                            Log.e(TAG, "参数错误: " + data);
                            break;
                    }
                } catch (JSONException jsonException) {
                    // A missing key or malformed body lands here. The catch below also covers
                    // NumberFormatException from time and runtime errors such as a null
                    // appActivity, so the callback thread does not crash.
                    Log.e(TAG, "JSONException: " + jsonException.getMessage());
                }
                //防止程序crash
                catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * All tasks share this one Timer and run one at a time on its single background thread. The
     * timer is never cancelled here.
     */
    Timer timer = new Timer();

    /**
     * Starts two independent downloads into getFilesDir(): the bigIcon URL as pic.png and the icon
     * URL as icon.png, matching the paths set on InfoConfig. Neither result is reported back, so a
     * failed download is only logged and the dialog later shows a missing or old image.
     */
    private void downloading(Context context, String pic, String icon) {
//        下载图片
        OkhttpNetwork.DownloadFile(pic, context.getFilesDir(), "pic.png", new DownloadInterface() {
            @Override
            public void onSuccess(int p) {
                // p is treated as a percentage, and only the final 100 is logged.
                if (p == 100) {//下载成功
                    Log.i(TAG, "download picture onSuccess: ");
                }
            }

            @Override
            public void onFailure(String error_Message) {
                Log.e(TAG, "download picture onFailure: " + error_Message);
            }
        });
//        下载图标
        OkhttpNetwork.DownloadFile(icon, context.getFilesDir(), "icon.png", new DownloadInterface() {
            @Override
            public void onSuccess(int p) {
                if (p == 100) {//下载成功
                    Log.i(TAG, " download icon onSuccess: ");
                }
            }

            @Override
            public void onFailure(String error_Message) {
                Log.e(TAG, "onFailure: " + error_Message);
            }
        });
    }

    //    InfoConfig类文件的get方法
    public InfoConfig getmInfoConfig() {
        return mInfoConfig;
    }

    /**
     * Replaces the whole config at once; MoreGameDialog reads it each time it is built and on each
     * download click.
     */
    public void setmInfoConfig(InfoConfig mInfoConfig) {
        this.mInfoConfig = mInfoConfig;
    }
}
