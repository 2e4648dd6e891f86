// Stand-in for the Aria downloader (com.arialyy.aria), whose served successor (me.laoyuyu.aria)
// moved and renamed this API and whose annotation processor is not served: the entry point.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
