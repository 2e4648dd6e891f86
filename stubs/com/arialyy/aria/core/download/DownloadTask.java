// Stand-in for the Aria downloader (com.arialyy.aria), whose served successor (me.laoyuyu.aria)
// moved and renamed this API. The task downloads its URL to its file over HTTP: a file left part
// way is resumed with a Range request (reported as resumed rather than started; one the server
// says is already whole counts as complete), progress is reported as the percentage changes, and
// a failure is logged.
package com.arialyy.aria.core.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

    private static final String TAG = "Aria";

    private final String url;
    private final String downloadPath;
    private volatile int percent;

    DownloadTask(String url, String downloadPath) {
        this.url = url;
        this.downloadPath = downloadPath;
    }

    /** The task's key: its URL. */
    public String getKey() {
        return url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getPercent() {
        return percent;
    }

    void download() {
        File file = new File(downloadPath);
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && done > 0) {
                percent = 100;
                DownloadReceiver.dispatch(DownloadReceiver.COMPLETE, this);
                return;
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            if (!resumed) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            percent = total > 0 ? (int) (done * 100 / total) : 0;
            DownloadReceiver.dispatch(resumed ? DownloadReceiver.RESUME : DownloadReceiver.START, this);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, resumed)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int newPercent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (newPercent != percent) {
                        percent = newPercent;
                        DownloadReceiver.dispatch(DownloadReceiver.RUNNING, this);
                    }
                }
            }
            percent = 100;
            DownloadReceiver.dispatch(DownloadReceiver.COMPLETE, this);
        } catch (IOException e) {
            Log.e(TAG, "Download of " + url + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
