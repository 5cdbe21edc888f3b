/*
 * Gives the back button a second role. setFinishListener and every setUp make the button visible
 * outside fullscreen, and onClick sends its taps to finishListener there, while taps in fullscreen
 * fall through to the player's own handling. Each of the three state hooks runs the player's
 * behaviour first and then posts an EventMessage on the default EventBus for the detail screen's
 * subscribers.
 */
package com.zallato.jucai.app.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;

import org.greenrobot.eventbus.EventBus;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

/**
 * 视频详情的播放器：非全屏时返回键交给 finishListener；开始播放、播放完成和退出全屏时发出事件
 */
public class MyJzvd extends JzvdStd {
    private View.OnClickListener finishListener;

    public MyJzvd(Context context) {
        super(context);
    }

    public MyJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishListener(View.OnClickListener finishListener) {
        this.finishListener = finishListener;
        // Also called from setUp, so the call order doesn't matter: whichever of the two runs
        // second shows the button.
        showBackButton();
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        // Runs after super.setUp so that currentScreen already holds the new screen mode when the
        // check runs.
        showBackButton();
    }

    private void showBackButton() {
        if (finishListener != null && currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a back tap outside fullscreen with a listener set is taken over; every other tap
        // keeps the player's behaviour.
        if (v == backButton && currentScreen != SCREEN_WINDOW_FULLSCREEN && finishListener != null) {
            finishListener.onClick(v);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        EventBus.getDefault().post(new EventMessage(EventType.video_detail_start.getType()));
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        EventBus.getDefault().post(new EventMessage(EventType.video_detail_complete.getType()));
    }

    @Override
    public void playOnThisJzvd() {
        super.playOnThisJzvd();
        EventBus.getDefault().post(new EventMessage(EventType.video_detail_back_full.getType()));
    }
}
