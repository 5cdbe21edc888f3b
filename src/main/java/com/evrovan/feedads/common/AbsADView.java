/*
 * A FrameLayout base for feed ads that fetches one ad, keeps its data and sends impression and
 * click feedback. It starts invisible; getAd passes the request and a per-view tag to AdLoader,
 * and on success stores an AdData plus the click-feedback URL and ad id, then posts the impression
 * URL. Failures hide the view and reach the AdViewListener through showError. The click methods
 * later read the stored URL and id, so they need a completed getAd to report anything. _destroy
 * cancels pending feedback under the same tag and closes the view once.
 */
package com.evrovan.feedads.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.feedads.PublicApi;
import com.evrovan.feedads.adpage.WebViewActivity;
import com.evrovan.feedads.api.AdViewListener;
import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.response.AdInfo;
import com.evrovan.feedads.data.entity.response.AdResponse;
import com.evrovan.feedads.data.net.AdLoader;
import com.evrovan.feedads.data.net.Feedback;
import com.evrovan.feedads.util.LogUtil;

public abstract class AbsADView extends FrameLayout {
    /**
     * Set from the view's own toString text in init, so it is fixed for the view's lifetime; the
     * same value goes to AdLoader and to Feedback.cancelFeedback.
     */
    protected String tag;
    protected boolean cancelable = false;
    protected AdRequest request;
    protected AdViewListener listener;
    protected AdData adData;
    /**
     * Guards close so the view is hidden and onClose fires at most once, even when _destroy
     * follows an earlier close.
     */
    private boolean closed = false;
    /**
     * Stays null until getAd succeeds, and sendClickFeedback then posts nothing.
     */
    private String clickUrl;
    /**
     * Keeps the long default 0 before a successful load, and that 0 is what the click methods pass
     * as the "adid" extra.
     */
    private long adId;

    public AbsADView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AbsADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AbsADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setRequest(AdRequest request) {
        this.request = request;
    }

    /**
     * Exceptions from initView, including a subclass override, are logged rather than thrown, so
     * constructing the view cannot fail on them.
     */
    private void init(Context context) {
        try {
            tag = toString();
            initView(context);
        } catch (Exception e) {
            LogUtil.logInitError(e);
        }
    }

    @PublicApi
    public AbsADView cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @PublicApi
    public AbsADView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

    protected void showError(Exception e) {
        this.setVisibility(View.GONE);
        if (listener != null) {
            this.listener.onFailed(e);
        }
    }

    protected void showSuccess() {
        this.setVisibility(View.VISIBLE);
        if (listener != null) {
            this.listener.onSuccess();
        }
    }

    /**
     * Hides with GONE, so the closed view also gives up its layout space.
     */
    protected void close() {
        if (closed) {
            return;
        }
        closed = true;
        this.setVisibility(View.GONE);
        if (listener != null) {
            this.listener.onClose();
        }
    }

    /**
     * The listener hears about the click before feedback and launch, so it is told even if
     * starting WebViewActivity throws and only a log entry follows.
     */
    protected void openClickUrl(String url) {
        if (listener != null) {
            listener.onAdClick();
        }

        try {
            sendClickFeedback();
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("adid", adId);
            getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * Same path as openClickUrl, but the given intent also rides along under the "intent" extra.
     */
    protected void openClickUrlWithIntent(String url, Intent intent) {
        if (listener != null) {
            listener.onAdClick();
        }
        try {
            sendClickFeedback();
            Intent webviewIntent = new Intent(getContext(), WebViewActivity.class);
            webviewIntent.putExtra("url", url);
            webviewIntent.putExtra("adid", adId);
            webviewIntent.putExtra("intent", intent);
            getContext().startActivity(webviewIntent);
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    protected void setAdData(AdData adData) {
        this.adData = adData;
    }

    @PublicApi
    public void getAd() {
        try {
            // A null request is passed on as it is; any exception thrown while starting the load
            // is caught below and reported through showError.
            new AdLoader().load(request, new AdLoader.LoadCallback() {
                @Override
                public void onSuccess(AdResponse adResponse) {
                    try {
                        AdData adData = new AdData();
                        AdInfo adInfo = adResponse.getAdInfo();

                        // The GIF flag comes from the first image's last four characters, ignoring
                        // case: "a/b.GIF" gives true. A name of four or fewer characters leaves
                        // the flag unset.
                        if (adInfo.getImglist() != null && adInfo.getImglist().length > 0 && adInfo.getImglist()[0].length() > 4) {
                            adData.setGif(
                                    adInfo.getImglist()[0].substring(adInfo.getImglist()[0].length() - 4).equalsIgnoreCase(".gif")
                            );
                        }

                        adData.setImgs(adInfo.getImglist());
                        adData.setLink(adInfo.getLink());
                        adData.setClient(adInfo.getClient());
                        adData.setTitle(adInfo.getTitle());
                        AbsADView.this.setAdData(adData);
                        AbsADView.this.clickUrl = adInfo.getCurl();
                        AbsADView.this.adId = adInfo.getAdid();

                        // The impression is posted as soon as the data is stored.
                        if (adInfo.getIurl() != null) {
                            LogUtil.logDebug("send imp feedback.");
                            Feedback.sendFeedback(adInfo.getIurl());
                        }
                    } catch (Exception e) {
                        // A null AdInfo or any setter failure lands here, so a malformed response
                        // hides the view instead of crashing the callback.
                        AbsADView.this.showError(e);
                    }

                }

                @Override
                public void onError(Exception exception) {
                    AbsADView.this.showError(exception);
                }

            }, tag);
        } catch (Exception e) {
            LogUtil.logError(e);
            showError(e);
        }
    }

    private void sendClickFeedback() {
        if (clickUrl != null) {
            LogUtil.logDebug("send click feedback.");
            Feedback.sendFeedback(clickUrl);
        }
    }

    /**
     * Subclasses that override this without calling super keep the default visibility.
     */
    protected void initView(Context context) {
        this.setVisibility(INVISIBLE);
    }

    @PublicApi
    public void _destroy() {
        // Cancels feedback under this view's tag before closing.
        Feedback.cancelFeedback(tag);
        close();
    }
}
