/*
 * Shows the nickname as the title and the uid through a formatted string, and the positive button
 * passes uid to ScreenUtils.copy. Each show replaces the dialog that isShowing checks.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.zallato.jucai.R;
import com.zallato.jucai.mylibrary.util.ScreenUtils;

/**
 * 显示用户昵称与ID，可复制ID
 */
public class ContactDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public ContactDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(String nickname, String uid) {
        dialog = new AlertDialog.Builder(activity).setTitle(nickname)
                .setMessage(activity.getString(R.string.contact_dialog_uid, uid))
                .setPositiveButton(R.string.contact_dialog_copy, (d, which) -> ScreenUtils.copy(activity, uid))
                .setNegativeButton(R.string.popup_cancel, null)
                .show();
    }
}
