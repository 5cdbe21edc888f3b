/*
 * A full-screen launch activity that shows one splash ad from the Baidu, Tencent or Toutiao SDK,
 * chosen by the network name and slot id stored in preferences. On Android 6.0 and above it first
 * asks for phone, storage and location permissions. Loading starts only once all are granted; a
 * refusal sends the user to the app's settings page and finishes. Every SDK callback path ends the
 * activity through finish: dismiss, skip, timeout or countdown end at once, load failures after a
 * 1000 ms delay, and clicks after reporting the click.
 */
package com.zallato.jucai.ad;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.ad.loader.tt.DownloadHolder;
import com.zallato.jucai.ad.report.AdClickReporter;
import com.zallato.jucai.config.Constants.AdConfig;
import com.zallato.jucai.mylibrary.thread.ThreadUtils;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.ad.AdClickVo;

import java.util.ArrayList;
import java.util.List;

public class FullScreenAd extends Activity {
    private static final String TAG = "FullScreenAd";
    /**
     * Both come from preferences in onCreate, before any loader reads them.
     */
    private String adId, adType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        screenWidth = ScreenUtils.getScreenWidth(this);
        // Four fifths of the screen height: a 1920 px screen gives 1536 px, the image size
        // requested from Toutiao along with screenWidth.
        adHeight = 4 * ScreenUtils.getScreenHeight(this) / 5;
        // Defaults apply when preferences hold no value: network "baidu" with its default slot id.
        adType = PrefsUtil.getString("splash_ad_type", "baidu");
        adId = PrefsUtil.getString("splash_ad_id", "5912094");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**
             * 如果是Android6.0以上，动态获取权限
             */
            checkPermissions();
        } else {
            /**
             * 如果是Android6.0以下，不需要动态获取权限。
             */
            loadAdByType();
        }
    }

    /**
     * Matching is exact and case-sensitive, so any other value, such as "Baidu", loads nothing and
     * finishes nothing.
     */
    private void loadAdByType() {
        switch (adType) {
            case "baidu":
                loadBaiduAd(adId);
                break;
            case "tencent":
                loadTencentAd(adId);
                break;
            case "toutiao":
                loadToutiaoAd(adId);
                break;
            default:
                break;
        }
    }

    @TargetApi(23)
    private void checkPermissions() {
        /**
         * 检查是否缺少权限
         */
        List<String> permissions = new ArrayList<>();
        // Only missing permissions are collected, so the system dialog asks for just those.
        if (checkSelfPermission(permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(permission.READ_PHONE_STATE);

        if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(permission.WRITE_EXTERNAL_STORAGE);

        if (checkSelfPermission(permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permissions.add(permission.ACCESS_FINE_LOCATION);

        if (checkSelfPermission(permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permissions.add(permission.ACCESS_COARSE_LOCATION);

        if (permissions.size() == 0) {//说明权限已经都通过
            loadAdByType();
        } else { //请求权限方法
            String[] requestPermissions = new String[permissions.size()];//将List转为数组
            permissions.toArray(requestPermissions);
            // The 1024 request code is what onRequestPermissionsResult checks before loading.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * 判断权限集合
     */
    private boolean allGranted(int[] grantResults) {
        // An empty results array passes, because the loop never finds a denial.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限后回调的方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code also takes the refusal branch.
        if (requestCode == 1024 && allGranted(grantResults)) {
            loadAdByType();
        } else {
            MyApp.showToast("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
            //如果需要进入设置，则可以打开app详情页
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens the system details page for this app's package, where the permissions can be
            // switched on by hand.
            intent.setData(Uri.parse("package:" + ScreenUtils.getAppPackageName(this)));
            startActivity(intent);
            // Finishing here means the ad screen is not shown again when the user returns from
            // settings.
            finish();
        }
    }

    private void loadTencentAd(String adId) {
        RelativeLayout ad_container = findViewById(R.id.ad_container);
        TextView skipView = findViewById(R.id.skip_view);

        // The container and skip view come from activity_splash; the last argument, 0, is the
        // fetch delay passed to the SDK.
        SplashAD splashAD = new SplashAD(this, ad_container, skipView, AdConfig.appId, adId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                finishAd();
            }

            @Override
            public void onNoAD(AdError adError) {
                // The 1000 ms delay keeps the screen up briefly before closing on a load failure;
                // Toutiao and Baidu failures use the same delay.
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishAd();
                    }
                }, 1000);
            }

            @Override
            public void onADPresent() {
                skipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                // Each click report carries the network name, position "0" and the slot id, then
                // the activity finishes without waiting for dismissal.
                AdClickVo avo = new AdClickVo();
                avo.setAd_type("tencent");
                avo.setPosition("0");
                avo.setAd_id(adId);
                AdClickReporter.report(FullScreenAd.this, avo);
                finish();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // The time left is rounded to whole seconds, so 3400 ms shows "跳过(3)".
                // Below 800 ms the screen finishes early, so a label rounded up to 1 can be the
                // last one shown.
                skipView.setText("跳过(" + Math.round((float) millisUntilFinished / 1000f) + ")");
                // With ticks at 3400, 2400, 1400 and 400 ms, the last tick shows "跳过(0)" and then
                // finishes, since 400 is under 800.
                if (millisUntilFinished < 800) {
                    finishAd();
                }
            }

            @Override
            public void onADExposure() {

            }
        }, 0);
    }

    /**
     * Set in onCreate before any loader runs, because the Toutiao slot reads them while it is
     * built.
     */
    int screenWidth;
    int adHeight;

    private void loadToutiaoAd(String adId) {
        RelativeLayout adContainer = findViewById(R.id.ad_container);

        DownloadHolder.get(this).createAdNative(this)
                .loadSplashAd(new AdSlot.Builder()
                        .setCodeId(this.adId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(screenWidth, adHeight)
                        .setAdCount(1)
                        .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishAd();
                    }
                }, 1000);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without adding a view or finishing.
                if (ad == null) {
                    return;
                }

                View view = ad.getSplashView();
                // Clears the container first so only the SDK's splash view fills it.
                adContainer.removeAllViews();
                adContainer.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdClickVo avo = new AdClickVo();
                        avo.setAd_type("toutiao");
                        avo.setPosition("0");
                        avo.setAd_id(adId);
                        AdClickReporter.report(FullScreenAd.this, avo);
                        finish();
                    }

                    @Override
                    public void onAdSkip() {
                        finishAd();
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdTimeOver() {
                        finishAd();
                    }
                });
            }

            @Override
            public void onTimeout() {
                // A timeout finishes at once, unlike onError, which waits 1000 ms.
                finishAd();
            }

        });

    }

    private void loadBaiduAd(String adId) {
        //创建广告View
        RelativeLayout ad_container = findViewById(R.id.ad_container);

        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdPresent() {
                Log.e(TAG, "onAdPresent");
            }

            @Override
            public void onAdDismissed() {
                finishAd();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.e(TAG, "onAdFailed : " + reason + "  end");
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishAd();
                    }
                }, 1000);
            }

            @Override
            public void onAdClick() {
                AdClickVo avo = new AdClickVo();
                avo.setAd_type("baidu");
                avo.setPosition("0");
                avo.setAd_id(adId);
                AdClickReporter.report(FullScreenAd.this, avo);
                finish();
            }
        };

        // Built with the container, the listener and the slot id; loading and display then happen
        // through the listener's callbacks.
        SplashAd splashAd = new SplashAd(this, ad_container, listener, adId);
    }

    /**
     * Every dismiss, skip, timeout and failure path ends here, while the click handlers call
     * finish directly.
     */
    private void finishAd() {
        finish();
    }

}
