/*
 * Builds a new AlertDialog on each show, with the title, the HTML content rendered as styled text
 * and a single dismissing button. isShown reports on the latest one.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;

import com.zallato.jucai.R;

/**
 * 数据说明：标题 + HTML 内容
 */
public class InfoDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public InfoDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public void show(String title, String htmlContent) {
        dialog = new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(Html.fromHtml(htmlContent))
                .setPositiveButton(R.string.popup_know, null)
                .show();
    }
}
