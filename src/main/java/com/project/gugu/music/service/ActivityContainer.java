package com.project.gugu.music.service;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's activities so that they can all be closed together when the player service
 * shuts the app down. Activities never take themselves out, so destroyed ones are dropped on
 * each add.
 */
public class ActivityContainer {

    private static ActivityContainer instance;

    private final List<Activity> activityList = new ArrayList<>();

    private ActivityContainer() {
    }

    public static synchronized ActivityContainer getInstance() {
        if (instance == null) {
            instance = new ActivityContainer();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDestroyed()) {
                iterator.remove();
            }
        }
        activityList.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
