/*
 * Asks for a WeChat account in an alert dialog with one single-line text field, and passes the
 * trimmed input to the listener given at construction. The last built dialog is kept so isShowing
 * can report whether it is up.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.listener.OnResultListener;

/**
 * 输入微信号，确定后把输入交给 listener
 */
public class WechatDialog {
    private final Activity activity;
    /**
     * Called on every non-empty confirm, so it must not be null.
     */
    private final OnResultListener listener;
    private AlertDialog dialog;

    public WechatDialog(Activity activity, OnResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        EditText input = new EditText(activity);
        // Single line keeps the Enter key from inserting a line break into the account.
        input.setSingleLine(true);
        input.setHint(R.string.wechat_dialog_hint);
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.wechat_dialog_edit_title)
                .setView(input)
                .setPositiveButton(R.string.popup_confirm, (d, which) -> {
                    // Leading and trailing spaces are dropped, e.g. " abc " becomes "abc".
                    String account = input.getText().toString().trim();
                    // Blank or spaces-only input shows the hint as a toast and skips the listener.
                    // The alert button still closes the dialog, so the user has to open it again.
                    if (TextUtils.isEmpty(account)) {
                        MyApp.showToast(activity.getString(R.string.wechat_dialog_hint));
                        return;
                    }
                    listener.result(account);
                })
                .setNegativeButton(R.string.popup_cancel, null)
                .show();
    }
}
