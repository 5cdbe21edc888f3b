/*
 * An activity whose only logic is setting its layout and finishing when the close view is tapped.
 */
package com.zallato.jucai.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.zallato.jucai.R;

/**
 * 收徒说明，以对话框样式的页面打开
 */
public class HowToUseDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_how_to_use);
        findViewById(R.id.how_to_use_close).setOnClickListener(v -> finish());
    }
}
