/*
 * Reports one click per call as a JSON POST of productId and advId to the AdServer base read from
 * the config.properties asset, without waiting for the answer. A new OkHttp client is built for
 * each call, and the outcome, success or failure, is only logged.
 */
package cn.brarivel.libs.manager;

import android.util.Log;

import cn.brarivel.util.PropertiesUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports events on the recommended game to the ad server.
 */
public class AdvEvent {
    private static final String TAG = "AdvEvent";

    public static void onClick(int productId, int advId) {
        JSONObject jsonObject = new JSONObject();
        // org.json's put declares the checked JSONException, hence the catch; with fixed keys and
        // int values the object is always built.
        try {
            jsonObject.put("productId", productId);
            jsonObject.put("advId", advId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String server = PropertiesUtil.getString(AppActivity.appActivity, "config.properties", "AdServer");
        Request request = new Request.Builder()
                .url(server + "/advertisement/click")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .build();
        // The callbacks run on an OkHttp worker thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onClick onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx answers also land here; string() reads the whole body and closes it.
                Log.i(TAG, "onClick onResponse: " + response.body().string());
            }
        });
    }
}
