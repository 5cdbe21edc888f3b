/*
 * Handles a tapped push notification. It copies the message's "body" extra into a new intent for
 * MainAc, starts it, and closes itself so that only the main screen remains.
 */
package com.zallato.jucai.push;

import android.content.Intent;

import com.zallato.jucai.app.main.MainAc;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * 推送 点击后触发
 */

public class UmNotifyActivity extends UmengNotifyClickActivity
{
    @Override
    public void onMessage(Intent intent)
    {
        // The superclass handles the message first, before this class reads the intent.
        super.onMessage(intent);

        String body = intent.getStringExtra("body");

        Intent mainIntent  = new Intent(this, MainAc.class);
        mainIntent.putExtra("body", body);
        startActivity(mainIntent);

        finish();
    }
}
