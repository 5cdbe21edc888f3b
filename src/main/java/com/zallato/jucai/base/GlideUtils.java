/*
 * Gives typed access to Glide by casting Glide.with's request manager to the generated
 * GlideRequests type.
 */
package com.zallato.jucai.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideUtils {

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
