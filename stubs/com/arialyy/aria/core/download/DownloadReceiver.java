// Stand-in for the Aria downloader (com.arialyy.aria), whose served successor (me.laoyuyu.aria)
// moved and renamed this API and whose annotation processor is not served. Registering an object
// makes its generated <class>$$DownloadListenerProxy receive every download's events on the main
// thread; load starts describing a download.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class DownloadReceiver {

    static final int START = 0;
    static final int RESUME = 1;
    static final int RUNNING = 2;
    static final int COMPLETE = 3;

    private static final String TAG = "Aria";
    private static final Map<Object, Boolean> REGISTERED = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /**
     * The weak map keeps an object registered until it is garbage-collected; this stub has no
     * unregister, unlike Aria's receiver, which has one.
     */
    public void register() {
        REGISTERED.put(obj, Boolean.TRUE);
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }

    /** Tells every registered object's proxy of the event, on the main thread. */
    static void dispatch(final int event, final DownloadTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> receivers;
                synchronized (REGISTERED) {
                    receivers = new ArrayList<>(REGISTERED.keySet());
                }
                for (Object receiver : receivers) {
                    AbsSchedulerListener<DownloadTask, ?> proxy = proxyFor(receiver);
                    if (proxy == null) {
                        continue;
                    }
                    if (event == START) {
                        proxy.onTaskStart(task);
                    } else if (event == RESUME) {
                        proxy.onTaskResume(task);
                    } else if (event == RUNNING) {
                        proxy.onTaskRunning(task);
                    } else {
                        proxy.onTaskComplete(task);
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static AbsSchedulerListener<DownloadTask, ?> proxyFor(Object receiver) {
        String name = receiver.getClass().getName() + "$$DownloadListenerProxy";
        try {
            AbsSchedulerListener<DownloadTask, ?> proxy = (AbsSchedulerListener<DownloadTask, ?>)
                    Class.forName(name, true, receiver.getClass().getClassLoader()).newInstance();
            proxy.setListener(receiver);
            return proxy;
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "No download listener proxy " + name, e);
            return null;
        }
    }
}
