/*
 * Routes Aria download scheduler events for a DownloadTask to the matching methods of a
 * MainActivity. The running, start, resume and complete events each call the method of the same
 * name. Before forwarding, each handler looks up a set of task keys for its event in keyMapping.
 * With no set, every task is passed on; otherwise only tasks whose key is in the set are passed
 * on. setListener must supply the activity before events arrive, since obj is used without a null
 * check.
 */
package com.project.gugu.music.ui.activity;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Proxy class */
public final class MainActivity$$DownloadListenerProxy
    extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private MainActivity obj;

  /**
   * Maps an event name to the task keys accepted for it; an absent entry means no filtering for
   * that event, and an empty set blocks every task.
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  /**
   * Same filter pattern as the three handlers below: look up the event's key set, then compare the
   * task's key only when a set exists.
   */
  @Override public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskRunning");
    if (keys != null) {
      String key = task.getKey();
      if (keys.contains(key)) {
        obj.taskRunning(task);
      }
    } else {
      obj.taskRunning(task);
    }
  }

  @Override public void onTaskStart(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskStart");
    if (keys != null) {
      String key = task.getKey();
      if (keys.contains(key)) {
        obj.taskStart(task);
      }
    } else {
      obj.taskStart(task);
    }
  }

  @Override public void onTaskResume(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskResume");
    if (keys != null) {
      String key = task.getKey();
      if (keys.contains(key)) {
        obj.taskResume(task);
      }
    } else {
      obj.taskResume(task);
    }
  }

  @Override public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComplete");
    if (keys != null) {
      String key = task.getKey();
      if (keys.contains(key)) {
        obj.taskComplete(task);
      }
    } else {
      obj.taskComplete(task);
    }
  }

  /**
   * The cast throws ClassCastException if anything other than a MainActivity is passed.
   */
  @Override public void setListener(Object obj) {
    this.obj = (MainActivity) obj;
  }
}
