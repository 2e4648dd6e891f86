// Stand-in for the Aria downloader (com.arialyy.aria), whose served successor (me.laoyuyu.aria)
// moved and renamed this API and whose annotation processor is not served: the annotations that
// mark an object's download callbacks (MainActivity$$DownloadListenerProxy is their processed form).
package com.arialyy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public @interface Download {

    @Target(ElementType.METHOD)
    @interface onTaskStart {
    }

    @Target(ElementType.METHOD)
    @interface onTaskResume {
    }

    @Target(ElementType.METHOD)
    @interface onTaskRunning {
    }

    @Target(ElementType.METHOD)
    @interface onTaskComplete {
    }
}
