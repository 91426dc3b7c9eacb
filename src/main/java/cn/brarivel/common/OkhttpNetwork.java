/*
 * Streams an HTTP GET body into a file on OkHttp's background threads and reports through a
 * DownloadInterface. Progress arrives as rising percentages below 100 through onSuccess, then
 * onSuccess(100) once the file is written and closed. A non-2xx status or an I/O error goes to
 * onFailure instead, possibly after some progress calls.
 */
package cn.brarivel.common;

import cn.brarivel.listener.DownloadInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkhttpNetwork {
    /**
     * One client is shared by every download, so all of them use its connection pool and
     * dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Fetches url into dir/fileName off the main thread.
     */
    public static void DownloadFile(String url, File dir, String fileName, DownloadInterface listener) {
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, not the main
        // thread, so listeners must not touch views directly.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response on every exit path, the early return included, releases the
                // connection; the output file is opened only after the status check, so an error
                // status creates no file.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        listener.onFailure("HTTP " + r.code() + " " + url);
                        return;
                    }
                    // contentLength is -1 when the server sends no length; then p stays 0
                    // throughout and the only progress the listener sees is the final 100.
                    long total = r.body().contentLength();
                    long done = 0;
                    int reported = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = r.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // The arithmetic is in long, so done * 100 cannot overflow for large
                            // files; for example, total 200000 after three 8192-byte reads gives
                            // 24576 * 100 / 200000 = 12.
                            int p = total > 0 ? (int) (done * 100 / total) : 0;
                            // Each percentage is reported at most once, and 100 is held back so
                            // that it can only mean the file is complete.
                            if (p > reported && p < 100) {
                                reported = p;
                                listener.onSuccess(p);
                            }
                        }
                    }
                    // Called after the inner try has closed the output stream, so listeners such
                    // as DownloadUtils can open the file at once.
                    listener.onSuccess(100);
                } catch (IOException e) {
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }
}
