/*
 * Callback that hands back a single string result, such as an entered account or a sort code.
 */
package com.zallato.jucai.listener;

public interface OnResultListener {
    void result(String value);
}
