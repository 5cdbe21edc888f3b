/*
 * Reads everything from PrefUtil in onCreate and sends no request. The button copies the link text
 * shown on screen to the clipboard.
 */
package com.zallato.jucai.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.util.PrefUtil;

/**
 * Recruiting link: the stored share title and text and the link share.url + user.uid, which the
 * button copies. Without a uid there is no link, so the page closes with the share sheet's toast.
 */
public class Activity_Shutu_LianJie extends BaseActivity {

    TextView linkText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = PrefUtil.getString("user.uid");
        // The uid check runs before setContentView, so without a uid no layout is set and the page
        // finishes at once.
        if (TextUtils.isEmpty(uid)) {
            showToast("用户ID出错，不能分享，请联系管理员");
            finish();
            return;
        }
        setContentView(R.layout.activity_shutu_lianjie);
        super.initBackButton();
        titleView.setText("收徒链接");
        ((TextView) findViewById(R.id.tv_share_title)).setText(PrefUtil.getString("share.title"));
        ((TextView) findViewById(R.id.tv_share_desc)).setText(PrefUtil.getString("share.desc"));
        linkText = findViewById(R.id.tv_link);
        // The link is plain concatenation with no separator, so a stored share.url of "u" and a
        // uid of "42" give "u42".
        linkText.setText(PrefUtil.getString("share.url") + uid);
        findViewById(R.id.button_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.button_copy) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied value is the text shown in linkText, so it always matches what is on
            // screen.
            cmb.setText(linkText.getText().toString());
            showToast("复制成功");
        }
    }
}
