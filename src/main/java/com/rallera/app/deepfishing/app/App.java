/*
 * Application that exposes itself through a static getter and keeps a list of live activities.
 * BaseFragmentActivity adds each one on create and removes it on destroy, so exitAll can finish
 * every screen at once.
 */
package com.rallera.app.deepfishing.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记录打开的页面，退出登录时全部关闭。
 */
public class App extends Application {
    private static App instance;
    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until the application has been created.
        instance = this;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有页面 */
    public void exitAll() {
        // Iterates over a copy so the list can't change under the loop if finishing leads to
        // removeActivity. The clear afterwards drops every entry even before their onDestroy runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
