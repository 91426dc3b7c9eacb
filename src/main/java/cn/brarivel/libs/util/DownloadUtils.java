/*
 * The constructor's only effect is to start the download. The file is saved under fileName in
 * getFilesDir(), replacing any older file of that name, and the installer is opened once the
 * listener hears 100. Failures are only logged.
 */
package cn.brarivel.libs.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import cn.brarivel.common.OkhttpNetwork;
import cn.brarivel.listener.DownloadInterface;

import java.io.File;

/**
 * Downloads a game into the app's files and hands it to the package installer.
 */
public class DownloadUtils {
    private static final String TAG = "DownloadUtils";

    public DownloadUtils(Context context, String url, String fileName) {
        // Same directory and name as the download target, so install opens exactly the file that
        // was written.
        File file = new File(context.getFilesDir(), fileName);
        OkhttpNetwork.DownloadFile(url, context.getFilesDir(), fileName, new DownloadInterface() {
            @Override
            public void onSuccess(int p) {
                // Progress values are ignored; 100 comes only after the file is closed, and never
                // after a failure, so a failed download starts no installer.
                if (p == 100) {
                    install(context, file);
                }
            }

            @Override
            public void onFailure(String error_Message) {
                Log.e(TAG, "download onFailure: " + error_Message);
            }
        });
    }

    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed because this
        // runs on an OkHttp thread with a Context that need not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
