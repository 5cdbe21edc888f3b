package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for Umeng push's notification-click screen: hands the intent that started it to onMessage. */
public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
