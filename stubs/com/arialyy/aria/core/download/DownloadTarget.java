// Stand-in for the Aria downloader (com.arialyy.aria), whose served successor (me.laoyuyu.aria)
// moved and renamed this API: one download being described, then started.
package com.arialyy.aria.core.download;

public class DownloadTarget {

    private final String url;
    private String filePath;

    DownloadTarget(String url) {
        this.url = url;
    }

    public DownloadTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** Downloads on a background thread; the registered proxies hear of it. */
    public void start() {
        final DownloadTask task = new DownloadTask(url, filePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.download();
            }
        }, "Aria " + url).start();
    }
}
