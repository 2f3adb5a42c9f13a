/*
 * Fetches a URL with a plain HTTP GET on a new background thread and hands either the decoded body
 * or the failure back on the given Activity's UI thread. sendRequest starts the thread, calls get,
 * and then posts exactly one listener callback through runOnUiThread, so listener code may touch
 * views. get owns the connection from open to disconnect. It also turns any status other than 200
 * into an IOException, which reaches onError the same way a network fault does.
 */
package cn.sh;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：子线程 GET，结果回到 Activity 的 UI 线程
 */
public class HttpManage {

    /**
     * Each request ends in one of these two calls, and both run on the Activity's UI thread.
     */
    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(Exception e);
    }

    public static void sendRequest(final String url, final Activity activity, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(url);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(body);
                        }
                    });
                } catch (final Exception e) {
                    // Catches any Exception from get, including the status IOException, and
                    // forwards it unchanged.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        try {
            // Only status 200 is accepted, so other 2xx codes such as 204 also end in onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at end of stream; with a non-empty buffer, read
            // blocks instead of returning 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released even when the
            // status check throws.
            connection.disconnect();
        }
    }
}
