/*
 * Shows a WeChat account in an alert dialog whose confirm button copies it to the clipboard, and
 * keeps the last dialog to report whether it is visible.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.zallato.jucai.R;
import com.zallato.jucai.mylibrary.util.ScreenUtils;

/**
 * 显示微信号，可一键复制
 */
public class WechatContactDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public WechatContactDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isOpen() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isDisplayed() {
        // Same result as isOpen.
        return isOpen();
    }

    public void showAccount(String wechatAccount) {
        // The account is the whole message. Copy goes through ScreenUtils.copy, which places plain
        // text on the clipboard and shows a short toast, and the button then closes the dialog.
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.wechat_dialog_title)
                .setMessage(wechatAccount)
                .setPositiveButton(R.string.wechat_dialog_copy, (d, which) -> ScreenUtils.copy(activity, wechatAccount))
                .setNegativeButton(R.string.popup_cancel, null)
                .show();
    }
}
