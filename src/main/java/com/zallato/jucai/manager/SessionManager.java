/*
 * Keeps a static list of open activities, without duplicates, so clear can finish them all at
 * once.
 */
package com.zallato.jucai.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 已打开页面的栈 */
public class SessionManager {
    /**
     * Being static, it holds every attached activity until detach or clear removes it.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void attach(Activity activity) {
        // Attaching the same activity twice still leaves one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void detach(Activity activity) {
        activities.remove(activity);
    }

    public static void clear() {
        // Loops over a copy, so detach calls made while finishing cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
