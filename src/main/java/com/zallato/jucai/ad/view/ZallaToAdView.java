/*
 * Builds one ad card inside a FrameLayout for an article: the constructor starts loading through
 * AdLoader, reloads while the loader reports no ad, and posts the result to showAd through
 * ThreadUtils.post. showAd sends a status "3" report, picks a branch by the ad object's runtime
 * type, adds a card through one of the add*View helpers and wires clicks to AdClickReporter and
 * the SDK's own callbacks. For most types a click also calls the dismiss listener when the
 * article's red_packet is "1" or "2". The article's AdVo supplies the ad id, type, index, position
 * and the ad_position string that selects the card layout.
 */
package com.zallato.jucai.ad.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.evrovan.feedads.api.AdData;
import com.zallato.jucai.R;
import com.zallato.jucai.ad.loader.AdLoadListener;
import com.zallato.jucai.ad.loader.AdLoader;
import com.zallato.jucai.ad.loader.juliang.JuliangAdOpener;
import com.zallato.jucai.ad.report.AdClickReporter;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.mylibrary.thread.ThreadUtils;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.ad.AdClickVo;
import com.zallato.jucai.vo.ad.AdVo;
import com.zallato.jucai.vo.article.ArticleItemVo;
import com.zallato.jucai.vo.juliang.ResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告视图类
 */
@SuppressLint("ViewConstructor")
public class ZallaToAdView extends FrameLayout {

    // 加载次数
    private int retryCount = 0;
    // 广告加载器
    private AdLoader adLoader = new AdLoader();
    // 广告关联的文章
    private ArticleItemVo articleItem;
    /**
     * Used as the inflation context and the context for reports, and checked so that nothing is
     * shown once it is finishing.
     */
    private Activity activity;
    // 红包消失监听器
    private RedPacketDismissListener dismissListener;

    /**
     * 红包消失监听器
     */
    public interface RedPacketDismissListener {
        /**
         * Called from the click handlers for TTFeedAd, NativeResponse and AdData ads when the
         * article's red_packet is "1" or "2".
         */
        void onRedPacketDismiss();
    }

    /**
     * 广告卡片的数据类
     */
    private class AdCardData {
        // 图片路径1
        private String imageUrl;
        // 图片路径2
        private String imageUrl2;
        // 图片路径3
        private String imageUrl3;
        // 广告标题
        private String title;
        // 广告来源
        private String source;
    }

    /**
     * 广告视图构造器
     *
     * @param context 上下文
     * @param articleItem 跟广告相关联的文章
     */
    public ZallaToAdView(@NonNull Activity context, ArticleItemVo articleItem) {
        super(context);
        // Both fields are set before loadAd runs, because the load callback and showAd read them.
        activity = context;
        this.articleItem = articleItem;
        // 加载广告
        loadAd();
    }

    /**
     * 设置红包消失监听器
     *
     * @param listener 监听器
     */
    public void setRedPackageDismiss(RedPacketDismissListener listener){
        // Stored for this view's own click handlers and also passed to adLoader, whose handlers
        // use it as well.
        this.dismissListener = listener;
        adLoader.setDismissListener(listener);
    }

    /**
     * 加载广告，成功以后跟新UI
     */
    private void loadAd() {
        // 加载次数加1
        retryCount ++;
        // The callback's where argument is not used; only whether ad is null decides between
        // reloading and showing.
        adLoader.load(activity, articleItem, new AdLoadListener() {
            @Override
            public void onLoaded(String where, final Object ad) {
                // 如果广告加载失败并且加载次数不超过3次，就继续尝试加载
                if (ad == null) {
                    // retryCount is incremented before each load, so with the first load this
                    // allows four attempts: after the fourth null result it is 4, the check fails
                    // and loading stops. It is never reset.
                    if (retryCount <= 3) {
                        loadAd();
                    }
                } else {
                    // showAd adds child views, so the call is posted through ThreadUtils instead
                    // of running directly inside the loader callback.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            showAd(ad);
                        }
                    });
                }
            }
        });
    }

    /**
     * 展示广告
     *
     * @param ad 广告对象
     */
    public void showAd(Object ad) {
        // A finishing activity gets neither the report nor any card.
        if (activity.isFinishing()) {
            return;
        }

        // 上报广告统计
        AdVo adVo = articleItem.getAdVo();
        // This status-3 report is sent before the type is checked, so it goes out even when ad
        // matches none of the branches below and nothing is shown. getAdVo() must not be null.
        AdClickVo clickVo = new AdClickVo();
        // Index comes from getPosition() and position from getWhereAd(); every click report below
        // maps them the same way.
        clickVo.setAd_id(adVo.getAd_id());
        clickVo.setAd_type(adVo.getAd_type());
        clickVo.setIndex(adVo.getPosition());
        clickVo.setPosition(adVo.getWhereAd());
        clickVo.setStatus("3");
        AdClickReporter.report(activity, clickVo);

        if (ad instanceof TTFeedAd) {
            // 添加头条广告的视图
            TTFeedAd ttAd = (TTFeedAd) ad;
            addToutiaoAd(ttAd);

            // This container is registered as both the click view and the creative view. Only the
            // creative-click callback below reports and dismisses; the other two callbacks are
            // empty.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(this);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(this);

            ttAd.registerViewForInteraction(this, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {

                }

                @Override
                public void onAdShow(TTNativeAd ad) {

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    // The type is the literal "toutiao" rather than adVo's type, while id, index
                    // and position are read from the article's AdVo at click time; no status is
                    // set on click reports.
                    AdClickVo clickVo = new AdClickVo();
                    clickVo.setAd_type("toutiao");
                    clickVo.setPosition(articleItem.getAdVo().getWhereAd());
                    clickVo.setIndex(articleItem.getAdVo().getPosition());
                    clickVo.setAd_id(articleItem.getAdVo().getAd_id());
                    AdClickReporter.report(activity, clickVo);

                    // 如果文章包含红包，广告点击时应该关闭红包
                    if (("1".equals(articleItem.getRed_packet())
                            || "2".equals(articleItem.getRed_packet()))
                            && dismissListener != null) {
                        dismissListener.onRedPacketDismiss();
                    }
                }
            });
        } else if (ad instanceof NativeResponse) {
            // 百度广告
            NativeResponse bdAd = (NativeResponse) ad;
            addBaiduAd(bdAd);
            // bdAd.recordImpression is handed this view after the card has been added as its child.
            bdAd.recordImpression(ZallaToAdView.this);
            // Setting an OnClickListener replaces any earlier listener on this container and makes
            // it clickable, so the whole card acts as the click target.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bdAd.handleClick gets the clicked view before the app's own click report.
                    bdAd.handleClick(v);
                    // 广告点击上报统计
                    AdClickVo clickVo = new AdClickVo();
                    // The type is the literal "baidu"; the other three fields are read from the
                    // article's AdVo again at click time.
                    clickVo.setAd_type("baidu");
                    clickVo.setPosition(articleItem.getAdVo().getWhereAd());
                    clickVo.setIndex(articleItem.getAdVo().getPosition());
                    clickVo.setAd_id(articleItem.getAdVo().getAd_id());
                    AdClickReporter.report(activity, clickVo);

                    // 如果文章包含红包，广告点击时应该关闭红包
                    if (("1".equals(articleItem.getRed_packet())
                            || "2".equals(articleItem.getRed_packet()))
                            && dismissListener != null) {
                        dismissListener.onRedPacketDismiss();
                    }
                }
            });
        } else if (ad instanceof NativeExpressADView) {
            // 广点通广告
            NativeExpressADView gdtAd = (NativeExpressADView) ad;
            // No click listener is set for this type, so its clicks are not reported through
            // AdClickReporter; AdLoader's GDT listener closes the red packet.
            gdtAd.render();
            // render() is called before the view is attached; it fills the width and wraps its
            // height.
            this.addView(gdtAd, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (ad instanceof ResponseVo.AdBean) {
            // 聚量广告数据
            final ResponseVo.AdBean bean = (ResponseVo.AdBean)ad;
            addJuliangAd(bean);
            // 聚量广告展现上报
            for (String url : bean.getImp()) {
                // Each impression URL in bean.getImp() is requested once when the card is shown;
                // the list must not be null.
                ApiClient.request(activity, url);
            }

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 广告点击上报
                    AdClickVo clickVo = new AdClickVo();
                    clickVo.setAd_type("juliang");
                    clickVo.setPosition(articleItem.getAdVo().getWhereAd());
                    clickVo.setIndex(articleItem.getAdVo().getPosition());
                    clickVo.setAd_id(articleItem.getAdVo().getAd_id());
                    AdClickReporter.report(activity, clickVo);

                    // Every click, not just the first, sends the report again and requests every
                    // click URL before JuliangAdOpener.open handles the ad. Unlike the other
                    // clickable branches, this handler does not call the dismiss listener.
                    for (String url : bean.getClick()) {
                        ApiClient.request(activity, url);
                    }

                    // 处理聚量广告点击
                    JuliangAdOpener.open(activity, bean);
                }
            });
        } else if (ad instanceof AdData) {
            // 搜狗广告
            final AdData sougouAd = (AdData) ad;

            addSougouAd(sougouAd);
            // The impression is recorded once, right after the card has been added.
            sougouAd.onAdImpression(activity);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 广告点击上报
                    AdClickVo clickVo = new AdClickVo();
                    clickVo.setAd_type("sougou");
                    clickVo.setPosition(articleItem.getAdVo().getWhereAd());
                    clickVo.setIndex(articleItem.getAdVo().getPosition());
                    clickVo.setAd_id(articleItem.getAdVo().getAd_id());
                    AdClickReporter.report(activity, clickVo);

                    // onAdClick runs after the app's own click report and before the red-packet
                    // check.
                    sougouAd.onAdClick(activity);

                    // 如果文章包含红包，广告点击时应该关闭红包
                    if (("1".equals(articleItem.getRed_packet())
                            || "2".equals(articleItem.getRed_packet()))
                            && dismissListener != null) {
                        dismissListener.onRedPacketDismiss();
                    }
                }
            });
        }
    }

    /**
     * 添加聚量广告
     *
     * @param bean 广告数据
     */
    private void addJuliangAd(ResponseVo.AdBean bean) {
        // 根据配置的广告位置创建不同的广告卡片
        String adPosition = articleItem.getAdVo().getAd_position();
        // ad_position must not be null. Only "left", "right", "three", "big" and "large" add a
        // card, and any other value leaves this view empty. Every branch copies the title and the
        // first image, and only "three" also copies img2 and img3.
        if (adPosition.equals("left")) {
            AdCardData adCardData = new AdCardData();
            adCardData.title = bean.getTitle();
            adCardData.imageUrl = bean.getImg();
            adCardData.source = "聚量推荐";
            addLeftImageView(adCardData);
        } else if (adPosition.equals("right")) {
            AdCardData adCardData = new AdCardData();
            adCardData.title = bean.getTitle();
            adCardData.imageUrl = bean.getImg();
            adCardData.source = "聚量推荐";
            addRightImageView(adCardData);
        } else if (adPosition.equals("three")) {
            AdCardData adCardData = new AdCardData();
            adCardData.title = bean.getTitle();
            adCardData.imageUrl = bean.getImg();
            adCardData.imageUrl2 = bean.getImg2();
            adCardData.imageUrl3 = bean.getImg3();
            adCardData.source = "聚量推荐";
            addThreePicView(adCardData);
        } else if (adPosition.equals("big")) {
            AdCardData adCardData = new AdCardData();
            adCardData.title = bean.getTitle();
            adCardData.imageUrl = bean.getImg();
            adCardData.source = "聚量推荐";
            addDetailPicView(adCardData);
        } else if (adPosition.equals("large")) {
            AdCardData adCardData = new AdCardData();
            adCardData.title = bean.getTitle();
            adCardData.imageUrl = bean.getImg();
            adCardData.source = "聚量推荐";
            addLargePicView(adCardData);
        }
    }

    /**
     * 右侧小图卡片
     *
     * @param data 广告卡片数据
     */
    private void addRightImageView(AdCardData data) {
        // Inflating with this as parent but attachToRoot false returns the card itself. addView
        // then attaches it with full width and wrapped height.
        View rightImageView = LayoutInflater.from(activity).inflate(R.layout.ad_small_image_right, this, false);
        TextView title = rightImageView.findViewById(R.id.title);
        title.setText(data.title);
        TextView source = rightImageView.findViewById(R.id.ad_source);
        source.setText(data.source);
        ImageView imageView = rightImageView.findViewById(R.id.icon_one);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The icon height is 20% of the screen width, truncated by the cast; on a 1080 px wide
        // screen that is 216 px. It is written into the existing params before the card is added.
        params.height = (int) ((ScreenUtils.getScreenWidth(activity) * 0.2));
        ImageLoader.with(this).load(data.imageUrl).into(imageView);
        this.addView(rightImageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 左侧小图卡片
     *
     * @param data 广告卡片数据
     */
    private void addLeftImageView(AdCardData data) {
        // Same steps as the right-hand card, but with the ad_small_image_left layout and the same
        // 20% icon height.
        View leftImageView = LayoutInflater.from(activity).inflate(R.layout.ad_small_image_left, this, false);
        TextView title = leftImageView.findViewById(R.id.title);
        title.setText(data.title);
        TextView source = leftImageView.findViewById(R.id.ad_source);
        source.setText(data.source);
        ImageView imageView = leftImageView.findViewById(R.id.icon_one);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.2);
        ImageLoader.with(this).load(data.imageUrl).into(imageView);
        this.addView(leftImageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 详情大图卡片
     *
     * @param data 广告卡片数据
     */
    private void addDetailPicView(AdCardData data) {
        View detailLargePic = LayoutInflater.from(activity).inflate(R.layout.ad_detail_large_pic, this, false);
        TextView title = detailLargePic.findViewById(R.id.title);
        title.setText(data.title);
        TextView source = detailLargePic.findViewById(R.id.ad_source);
        source.setText(data.source);
        ImageView imageView = detailLargePic.findViewById(R.id.icon_one);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Half the screen width, so a 1080 px screen gives a 540 px tall image.
        params.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.5);
        ImageLoader.with(this).load(data.imageUrl).into(imageView);
        this.addView(detailLargePic, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 大图卡片
     *
     * @param data 广告卡片数据
     */
    private void addLargePicView(AdCardData data) {
        View largeImageView = LayoutInflater.from(activity).inflate(R.layout.ad_large_pic, this, false);
        TextView title = largeImageView.findViewById(R.id.title);
        title.setText(data.title);
        TextView source = largeImageView.findViewById(R.id.ad_source);
        source.setText(data.source);
        ImageView imageView = largeImageView.findViewById(R.id.icon_one);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // 0.56 of the width, truncated by the cast: 1080 px gives 604.8, stored as 604.
        params.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.56);
        ImageLoader.with(this).load(data.imageUrl).into(imageView);
        this.addView(largeImageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 三图卡片
     *
     * @param data 广告卡片数据
     */
    private void addThreePicView(AdCardData data) {
        View threePicView = LayoutInflater.from(activity).inflate(R.layout.ad_three_pic, this, false);
        TextView title = threePicView.findViewById(R.id.title);
        title.setText(data.title);
        TextView source = threePicView.findViewById(R.id.ad_source);
        source.setText(data.source);
        ImageView iconOne = threePicView.findViewById(R.id.icon_one);
        ViewGroup.LayoutParams params = iconOne.getLayoutParams();
        // All three images get the same height, 20% of the screen width. imageUrl2 and imageUrl3
        // are set only by the three-image paths.
        params.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.2);
        ImageLoader.with(this).load(data.imageUrl).into(iconOne);
        ImageView iconTwo = threePicView.findViewById(R.id.icon_two);
        params = iconTwo.getLayoutParams();
        params.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.2);
        ImageLoader.with(this).load(data.imageUrl2).into(iconTwo);
        ImageView iconThree = threePicView.findViewById(R.id.icon_three);
        params = iconThree.getLayoutParams();
        params.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.2);
        ImageLoader.with(this).load(data.imageUrl3).into(iconThree);
        this.addView(threePicView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 添加头条广告
     *
     * @param ad 广告对象
     */
    private void addToutiaoAd(TTFeedAd ad) {
        // getImageMode() decides the card, and values other than 5, 3, 2 and 4 add nothing. For 5
        // the view returned by getAdView() is added as is.
        if (ad.getImageMode() == 5) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.addView(ad.getAdView(), params);
        } else if (ad.getImageMode() == 3) {
            // Mode 3 uses the detail card only for "big"; every other ad_position, including
            // "large" and "left", gets the large card.
            if (articleItem.getAdVo().getAd_position().equals("big")) {
                AdCardData data = new AdCardData();
                data.title = ad.getTitle();
                data.imageUrl = ad.getImageList().get(0).getImageUrl();
                // An empty or null source falls back to the fixed label, here and in the other
                // branches.
                data.source = TextUtils.isEmpty(ad.getSource()) ? "头条推荐" : ad.getSource();
                addDetailPicView(data);
            } else {
                AdCardData data = new AdCardData();
                data.title = ad.getTitle();
                data.imageUrl = ad.getImageList().get(0).getImageUrl();
                data.source = TextUtils.isEmpty(ad.getSource()) ? "头条推荐" : ad.getSource();
                addLargePicView(data);
            }
        } else if (ad.getImageMode() == 2) {
            // Mode 2 goes left only for "left"; any other ad_position, including "three" or "big",
            // gets the right-hand card.
            if (articleItem.getAdVo().getAd_position().equals("left")) {
                AdCardData data = new AdCardData();
                data.title = ad.getTitle();
                data.imageUrl = ad.getImageList().get(0).getImageUrl();
                data.source = TextUtils.isEmpty(ad.getSource()) ? "头条推荐" : ad.getSource();
                addLeftImageView(data);
            } else {
                AdCardData data = new AdCardData();
                data.title = ad.getTitle();
                data.imageUrl = ad.getImageList().get(0).getImageUrl();
                data.source = TextUtils.isEmpty(ad.getSource()) ? "头条推荐" : ad.getSource();
                addRightImageView(data);
            }
        } else if (ad.getImageMode() == 4) {
            // getImageList() must hold at least three entries here, and at least one in the branches
            // above.
            AdCardData data = new AdCardData();
            data.title = ad.getTitle();
            data.imageUrl = ad.getImageList().get(0).getImageUrl();
            data.imageUrl2 = ad.getImageList().get(1).getImageUrl();
            data.imageUrl3 = ad.getImageList().get(2).getImageUrl();
            data.source = TextUtils.isEmpty(ad.getSource()) ? "头条推荐" : ad.getSource();
            addThreePicView(data);
        }
    }

    /**
     * 添加百度广告
     *
     * @param ad 广告对象
     */
    private void addBaiduAd(NativeResponse ad) {
        List<String> baiduIcons = ad.getMultiPicUrls();
        // Three or more multi-picture URLs give the three-image card whatever the ad_position is,
        // and only the first three are used.
        if (baiduIcons != null && baiduIcons.size() > 2) {
            AdCardData data = new AdCardData();
            data.title = ad.getTitle();
            data.imageUrl = ad.getMultiPicUrls().get(0);
            data.imageUrl2 = ad.getMultiPicUrls().get(1);
            data.imageUrl3 = ad.getMultiPicUrls().get(2);
            data.source = "百度推荐";
            addThreePicView(data);
        } else {
            String icon = ad.getImageUrl();
            // The first icon, when present, takes priority over ad.getImageUrl().
            if (baiduIcons != null && baiduIcons.size() > 0) {
                icon = baiduIcons.get(0);
            }
            // Without three pictures, ad_position chooses among left, big and large; everything
            // else, including "three" and "right", gets the right-hand card.
            if (articleItem.getAdVo().getAd_position().equals("left")) {
                AdCardData data = new AdCardData();
                data.title = ad.getTitle();
                data.imageUrl = icon;
                data.source = "百度推荐";
                addLeftImageView(data);
            } else if (articleItem.getAdVo().getAd_position().equals("big")){
                AdCardData data = new AdCardData();
                data.title = ad.getTitle();
                data.imageUrl = icon;
                data.source = "百度推荐";
                addDetailPicView(data);
            } else if (articleItem.getAdVo().getAd_position().equals("large")){
                AdCardData data = new AdCardData();
                data.title = ad.getTitle();
                data.imageUrl = icon;
                data.source = "百度推荐";
                addLargePicView(data);
            } else {
                AdCardData data = new AdCardData();
                data.title = ad.getTitle();
                data.imageUrl = icon;
                data.source = "百度推荐";
                addRightImageView(data);
            }
        }
    }

    /**
     * 添加搜狗广告
     *
     * @param adData 广告对象
     */
    private void addSougouAd(AdData adData) {
        // 根据广告的模版类型创建广告卡片
        if (adData.getTemplateid() == 101) {
            // Template 101 gives the left card for "left" and the right card for every other
            // ad_position, using the first entry of getImglist().
            if (articleItem.getAdVo().getAd_position().equals("left")) {
                AdCardData data = new AdCardData();
                data.title = adData.getTitle();
                data.imageUrl = adData.getImglist()[0];
                data.source = "搜狗推荐";
                addLeftImageView(data);
            } else {
                AdCardData data = new AdCardData();
                data.title = adData.getTitle();
                data.imageUrl = adData.getImglist()[0];
                data.source = "搜狗推荐";
                addRightImageView(data);
            }
        } else if (adData.getTemplateid() == 103) {
            // Template 103 gives the detail card for "big" and the large card for any other
            // ad_position.
            if (articleItem.getAdVo().getAd_position().equals("big")) {
                AdCardData data = new AdCardData();
                data.title = adData.getTitle();
                data.imageUrl = adData.getImglist()[0];
                data.source = "搜狗推荐";
                addDetailPicView(data);
            } else {
                AdCardData data = new AdCardData();
                data.title = adData.getTitle();
                data.imageUrl = adData.getImglist()[0];
                data.source = "搜狗推荐";
                addLargePicView(data);
            }
        } else if (adData.getTemplateid() == 102) {
            // Template 102 reads three entries of getImglist(), so the array must hold at least
            // three, while 101 and 103 need one. Template ids other than 101, 102 and 103 add no
            // card.
            AdCardData data = new AdCardData();
            data.title = adData.getTitle();
            data.imageUrl = adData.getImglist()[0];
            data.imageUrl2 = adData.getImglist()[1];
            data.imageUrl3 = adData.getImglist()[2];
            data.source = "搜狗推荐";
            addThreePicView(data);
        }
    }
}
