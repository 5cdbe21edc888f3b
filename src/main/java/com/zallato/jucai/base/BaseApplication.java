/*
 * Starts process-wide services when the process is created and keeps static references to the
 * application and its context, for code that has no activity at hand, such as showToast. It also
 * offers two launch helpers that start screens from the application context, which requires
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.zallato.jucai.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zallato.jucai.activity.Activity_Tab_Main;
import com.zallato.jucai.manager.SessionManager;

import io.fabric.sdk.android.Fabric;

public class BaseApplication extends MultiDexApplication {

    public float scale;
    private static Context appContext;

    private static BaseApplication instance;


    @Override
    public void onCreate() {

        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // getAppContext and getInstance return null until these two assignments have run.
        appContext = getApplicationContext();
        instance = this;



        me.a.a.a_2.a(this);
        initModules();
    }

    private void initModules() {


    }


    public static Context getAppContext() {
        return appContext;
    }

    public static BaseApplication getInstance() {
        return instance;
    }


    public void openMainActivity() {
        SessionManager.clear();

        Intent intent = new Intent(this.getApplicationContext(), Activity_Tab_Main.class);
        // SINGLE_TOP reuses the main screen if it is already on top of its task. The session is
        // cleared before the screen is launched.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    public void openUri(String action) {
        Uri uri = Uri.parse(action);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            getAppContext().getApplicationContext().startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, "不支持的协议跳转,url="+uri, Toast.LENGTH_LONG).show();
        }
    }
}
