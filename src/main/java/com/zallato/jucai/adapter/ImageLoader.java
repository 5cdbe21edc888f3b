/*
 * Static entry points to the generated GlideApp requests; the overload chosen decides whose
 * lifecycle (a view, activity, fragment or context) the loads follow and are cleared with.
 */
package com.zallato.jucai.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zallato.jucai.base.GlideApp;
import com.zallato.jucai.base.GlideRequests;

/** Glide 入口 */
public class ImageLoader {

    public static GlideRequests with(View view) {
        return GlideApp.with(view);
    }

    public static GlideRequests with(Activity activity) {
        return GlideApp.with(activity);
    }

    public static GlideRequests with(Context context) {
        return GlideApp.with(context);
    }

    public static GlideRequests with(Fragment fragment) {
        return GlideApp.with(fragment);
    }
}
