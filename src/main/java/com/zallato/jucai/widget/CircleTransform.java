/*
 * A thin subclass that keeps an old type name working with the circle crop transform.
 */
package com.zallato.jucai.widget;

import android.content.Context;

import com.zallato.jucai.adapter.CircleCropTransform;

/** 旧页面对 CircleCropTransform 的叫法 */
public class CircleTransform extends CircleCropTransform {

    /**
     * The context is not passed on. The implicit super() call builds it like CircleCropTransform's
     * no-argument constructor.
     */
    public CircleTransform(Context context) {
    }
}
