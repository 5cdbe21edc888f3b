/*
 * Asks for an article link in a one-line text field and opens the given editor page with it. The
 * confirm handler checks the input, then passes the built address to MyApp.openUrl.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;

/**
 * 导入文章：粘贴文章链接，在软文编辑页中打开
 */
public class ArticleImportDialog {
    private final Activity activity;
    private AlertDialog dialog;

    public ArticleImportDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isOpen() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * @param articleUrl 软文编辑页地址，导入的链接以参数 url 附加在后面
     */
    public void open(String articleUrl) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint(R.string.article_import_hint);
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.article_import_title)
                .setView(input)
                .setPositiveButton(R.string.popup_confirm, (d, which) -> {
                    // Surrounding spaces are trimmed. An empty link or a missing editor address
                    // shows a toast, and the dialog still closes after the button.
                    String link = input.getText().toString().trim();
                    if (TextUtils.isEmpty(link)) {
                        MyApp.showToast(activity.getString(R.string.article_import_hint));
                    } else if (TextUtils.isEmpty(articleUrl)) {
                        MyApp.showToast(activity.getString(R.string.exit_and_retry_or_connect_custom));
                    } else {
                        // appendQueryParameter encodes the link and keeps the editor's existing
                        // query: if articleUrl already has ?a=1, the result ends in ?a=1&url=
                        // followed by the encoded link.
                        MyApp.getInstance().openUrl(Uri.parse(articleUrl).buildUpon()
                                .appendQueryParameter("url", link).build().toString());
                    }
                })
                .setNegativeButton(R.string.popup_cancel, null)
                .show();
    }
}
