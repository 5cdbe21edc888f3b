/*
 * Binds a list of article records to RecyclerView rows of several layouts. getItemViewType maps
 * each record's ad flag, type code and style code to a view type, createHolder inflates the
 * matching layout into a CommHolder, and bindItem fills it. Non-ad rows go through bindItemText,
 * which sets the refresh marker, title and source, then hands off to one per-layout binder. That
 * binder formats the view count, sizes the image area from the screen width and loads pictures. Ad
 * rows move the record's prebuilt ad view into the row's container. Taps go to listeners set after
 * construction, each receiving the record and the position the row had when it was bound.
 */
package com.zallato.jucai.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.ad.report.AdClickReporter;
import com.zallato.jucai.ad.view.ZallaToAdView;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.article.ArticleItemVo;

import java.util.ArrayList;

public class ContentListAdapter extends RecyclerView.Adapter {
    /**
     * The list passed to the constructor replaces this empty default and is kept by reference, so
     * the caller and the adapter share one list; removeItem changes it in place.
     */
    private ArrayList<ArticleItemVo> articles = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener<ArticleItemVo> ryClickListener;
    private View.OnClickListener refreshClickListener;
    private OnItemClickListener<ArticleItemVo> shareIconClickListener;
    private OnItemClickListener<ArticleItemVo> dislikeClickListener;
    /**
     * Only rows bound by bindOneImage and bindMultiImage read this, and even when true the icon
     * stays hidden for pinned records.
     */
    private boolean showDislike = false;  // 是否显示dislike
    /**
     * When true, titles of records whose id is stored as true in PrefsUtil are drawn gray. Only
     * the one-image, three-image, recommend and favorite branches of bindItemText apply it.
     */
    private boolean dimReadTitles;

    public ContentListAdapter(Activity activity, ArrayList<ArticleItemVo> articles, boolean showDislike, boolean dimReadTitles) {
        this.activity = activity;
        this.articles = articles;
        this.showDislike = showDislike;
        this.dimReadTitles = dimReadTitles;
    }

    /**
     * 设置刷新按钮监听事件
     *
     * @param refreshClickListener
     */
    public void setRefreshOnclickListener(View.OnClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }

    /**
     * 设置分享按钮监听事件
     *
     * @param shareIconClickListener
     */
    public void setShareIconOnclickListener(OnItemClickListener<ArticleItemVo> shareIconClickListener) {
        this.shareIconClickListener = shareIconClickListener;
    }

    /**
     * 设置条目监听事件
     *
     * @param ryClickListener
     */
    public void setOnRyClickListener(OnItemClickListener<ArticleItemVo> ryClickListener) {
        this.ryClickListener = ryClickListener;
    }

    /**
     * 设置dislike条目监听事件
     *
     * @param dislikeClickListener
     */
    public void setDislikeClickListener(OnItemClickListener<ArticleItemVo> dislikeClickListener) {
        this.dislikeClickListener = dislikeClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CommHolder) holder, position);
    }

    private void bindOneImage(CommHolder holder, final ArticleItemVo article, final int position) {
        final ImageView dislikeIcon = holder.getView(R.id.dislike_icon);
        // Pinned records (top "1") never show the icon. Visibility is set in both branches because
        // a holder is reused for different records.
        if (showDislike && !"1".equals(article.getTop())) {
            dislikeIcon.setVisibility(View.VISIBLE);
        } else {
            dislikeIcon.setVisibility(View.GONE);
        }
        // The icon view itself is passed on, together with the record and the position captured at
        // bind time; the tap is dropped when no dislike listener is set.
        dislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeClickListener != null) {
                    dislikeClickListener.onClick(dislikeIcon, article, position);
                }
            }
        });
        // Counts longer than four characters are shortened to ten-thousands: "123456" has length
        // 6, so its last four characters are cut, giving "12W+". The result is written back into
        // the record, and the contains check stops a later rebind from shortening it a second
        // time.
        if (article.getShow_pv().length() > 4) {
            if (!article.getShow_pv().contains("W+")) {
                article.setShow_pv(article.getShow_pv().substring(0, article.getShow_pv().length() - 4) + "W+");
            }
        }
        holder.setText(R.id.read_num, article.getShow_pv() + "人看过");
        View llOneHeight = holder.getView(R.id.ll_one_height);
        ViewGroup.LayoutParams params = llOneHeight.getLayoutParams();
        float screenWidth = ScreenUtils.getScreenWidth(activity);
        // The area is 19% of the screen width, e.g. a width of 1080 gives 205.2, stored as 205.
        // Only the height on the existing layout params is changed.
        float imageHeight = screenWidth * 0.19f;
        params.height = (int) imageHeight;
        // Only the first picture is used; with no pictures no load is started for this view.
        if (article.getPic().size() > 0) {
            holder.loadImage(activity, R.id.icon, R.drawable.icon_default, article.getPic().get(0).getUrl());
        }
    }

    private void bindMultiImage(CommHolder holder, final ArticleItemVo article, final int position) {
        // 不喜欢功能
        final ImageView dislikeIcon = holder.getView(R.id.dislike_icon);
        if (showDislike && !"1".equals(article.getTop())) {
            dislikeIcon.setVisibility(View.VISIBLE);
        } else {
            dislikeIcon.setVisibility(View.GONE);
        }
        dislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeClickListener != null) {
                    dislikeClickListener.onClick(dislikeIcon, article, position);
                }
            }
        });
        // 阅读数文本
        if (article.getShow_pv().length() > 4) {
            if (!article.getShow_pv().contains("W+")) {
                article.setShow_pv(article.getShow_pv().substring(0, article.getShow_pv().length() - 4) + "W+");
            }
        }
        holder.setText(R.id.read_num, article.getShow_pv() + "人看过");
        // 图片高度
        View ivLayout = holder.getView(R.id.images_container);
        ViewGroup.LayoutParams params = ivLayout.getLayoutParams();
        float screenWidth = ScreenUtils.getScreenWidth(activity);
        float imageHeight = screenWidth * 0.19f;
        params.height = (int) imageHeight;
        // Up to three pictures fill the slots in order, so a record with two pictures loads
        // icon_one and icon_two and starts no load for icon_three.
        if (article.getPic().size() > 0) {
            holder.loadImage(activity, R.id.icon_one, R.drawable.icon_default, article.getPic().get(0).getUrl());
        }
        if (article.getPic().size() > 1) {
            holder.loadImage(activity, R.id.icon_two, R.drawable.icon_default, article.getPic().get(1).getUrl());
        }
        if (article.getPic().size() > 2) {
            holder.loadImage(activity, R.id.icon_three, R.drawable.icon_default, article.getPic().get(2).getUrl());
        }
    }

    private void bindVideo(CommHolder holder, ArticleItemVo article) {
        // Same ten-thousands shortening as in bindOneImage; the count is then shown as plays.
        if (article.getShow_pv().length() > 4) {
            if (!article.getShow_pv().contains("W+")) {
                article.setShow_pv(article.getShow_pv().substring(0, article.getShow_pv().length() - 4) + "W+");
            }
        }
        holder.setText(R.id.play_count, article.getShow_pv() + "次播放");
        holder.setText(R.id.time, article.getLength_time());
        ViewGroup.LayoutParams params = holder.getView(R.id.icon).getLayoutParams();
        double screenWidth = ScreenUtils.getScreenWidth(activity);
        // Half the screen width: a width of 1080 gives a 540 image height.
        double imageHeight = screenWidth * 0.5;
        params.height = (int) imageHeight;
        if (article.getPic().size() > 0) {
            holder.loadImage(activity, R.id.icon, R.drawable.icon_default, article.getPic().get(0).getUrl());
        }
    }

    // 大视频
    private void bindBigVideo(CommHolder holder, final ArticleItemVo article, final int position) {
        if (article.getShow_pv().length() > 4) {
            if (!article.getShow_pv().contains("W+")) {
                article.setShow_pv(article.getShow_pv().substring(0, article.getShow_pv().length() - 4) + "W+");
            }
        }
        // 分享按钮
        holder.getView(R.id.share_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share tap carries the record and the bound position.
                if (shareIconClickListener != null) {
                    shareIconClickListener.onClick(v, article, position);
                }
            }
        });
        holder.setText(R.id.play_count, article.getShow_pv() + "次播放");
        holder.setText(R.id.time, article.getLength_time());
        ViewGroup.LayoutParams params = holder.getView(R.id.icon).getLayoutParams();
        double screenWidth = ScreenUtils.getScreenWidth(activity);
        // Big video images are 61% of the screen width: 1080 gives 658.8, cast down to 658.
        double imageHeight = screenWidth * 0.61;
        params.height = (int) imageHeight;
        if (article.getPic().size() > 0) {
            holder.loadImage(activity, R.id.icon, R.drawable.icon_default, article.getPic().get(0).getUrl());
        }
    }

    private void bindSmallArticle(CommHolder holder, ArticleItemVo article) {
        if (article.getShow_pv().length() > 4) {
            if (!article.getShow_pv().contains("W+")) {
                article.setShow_pv(article.getShow_pv().substring(0, article.getShow_pv().length() - 4) + "W+");
            }
        }
        // Any exception while setting the count or duration is swallowed, so sizing and image
        // loading below still run.
        try {
            holder.setText(R.id.play_count, article.getShow_pv() + "次播放");
            holder.setText(R.id.time, article.getLength_time());
        } catch (Exception e) {
        }
        ViewGroup.LayoutParams params = holder.getView(R.id.icon).getLayoutParams();
        float screenWidth = ScreenUtils.getScreenWidth(activity);
        // Small rows use 18% of the screen width: 1080 gives 194.4, stored as 194.
        float imageHeight = screenWidth * 0.18f;
        params.height = (int) imageHeight;
        if (article.getPic().size() > 0) {
            holder.loadImage(activity, R.id.icon, R.drawable.icon_default, article.getPic().get(0).getUrl());
        }
    }

    /**
     * Same steps and sizes as bindSmallArticle; bindItemText picks it when style_of_article is
     * "2".
     */
    private void bindSmallVideo(CommHolder holder, ArticleItemVo article) {
        if (article.getShow_pv().length() > 4) {
            if (!article.getShow_pv().contains("W+")) {
                article.setShow_pv(article.getShow_pv().substring(0, article.getShow_pv().length() - 4) + "W+");
            }
        }
        try {
            holder.setText(R.id.play_count, article.getShow_pv() + "次播放");
            holder.setText(R.id.time, article.getLength_time());
        } catch (Exception e) {
        }
        ViewGroup.LayoutParams params = holder.getView(R.id.icon).getLayoutParams();
        float screenWidth = ScreenUtils.getScreenWidth(activity);
        float imageHeight = screenWidth * 0.18f;
        params.height = (int) imageHeight;
        if (article.getPic().size() > 0) {
            holder.loadImage(activity, R.id.icon, R.drawable.icon_default, article.getPic().get(0).getUrl());
        }
    }

    private void bindItemText(final int viewType, CommHolder holder, final ArticleItemVo article, final int position) {

        // 最后浏览的位置
        View lastLookView = holder.getView(R.id.last_look_position);
        // 显示刷新
        if (article.isShowLastReresh()) {
            lastLookView.setVisibility(View.VISIBLE);
            // The marker takes a tap only when a refresh listener is set. Title, source and images
            // are bound below either way.
            if (refreshClickListener != null) {
                // A tap runs the refresh listener, then clears the record's flag and rebinds the
                // row at its bound position, so the next bind takes the branch that hides the
                // marker.
                lastLookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshClickListener.onClick(v);
                        article.setShowLastReresh(false);
                        notifyItemChanged(position);
                    }
                });
            }
        } else {
            lastLookView.setVisibility(View.GONE);
        }

        TextView title = holder.getView(R.id.title);
        String sourceTitle = article.getTitle();
        // An empty or null title leaves the text view untouched; a non-empty one is parsed as
        // HTML.
        if (!TextUtils.isEmpty(sourceTitle)) {
            title.setText(Html.fromHtml(article.getTitle()));
        }
        TextView source = holder.getView(R.id.source);
        // Pinned records show the fixed label at 10sp in tab_text color instead of the source.
        // Size and color are set in the other branch as well, because the holder may have shown a
        // pinned record before.
        if ("1".equals(article.getTop())) {
            source.setText("置顶");
            source.setTextSize(10f);
            source.setTextColor(activity.getResources().getColor(R.color.tab_text));
        } else {
            if (!TextUtils.isEmpty(article.getIdenti())) {
                source.setText(Html.fromHtml(article.getIdenti()));
            } else {
                source.setText("");
            }
            source.setTextSize(12f);
            source.setTextColor(activity.getResources().getColor(R.color.tips));
        }
        // 新闻类别
        if ((viewType == ArticleType.ARTICLE_ONE.getType()) || (viewType == ArticleType.VIDEO_DETAIL_RECOMMEND.getType()) || (viewType == ArticleType.VIDEO_FAVORITE.getType())) {
            // The style code picks the binder: "1" a small article row, "2" a small video row,
            // anything else the one-image row. getItemViewType gives VIDEO_DETAIL_RECOMMEND only
            // for style "1" and VIDEO_FAVORITE only for style "2", so those rows always land in
            // the two small binders.
            String style_of_article = article.getStyle_of_article();
            if ("1".equals(style_of_article)) {
                bindSmallArticle(holder, article);
            } else if ("2".equals(style_of_article)) {
                bindSmallVideo(holder, article);
            } else {
                bindOneImage(holder, article, position);
            }
            // The read flag is looked up under the record id with false as default. Gray needs
            // both the flag and dimReadTitles; otherwise the title is set back to dark, since
            // holders are reused.
            if (PrefsUtil.getBoolean(article.getId(), false) && dimReadTitles) {  // 标题变灰色
                title.setTextColor(Color.parseColor("#b8b8b8"));
            } else {
                title.setTextColor(Color.parseColor("#333333"));
            }
        } else if (viewType == ArticleType.ARTICLE_THREE.getType()) {
            bindMultiImage(holder, article, position);
            if (PrefsUtil.getBoolean(article.getId(), false) && dimReadTitles) {  // 标题变灰色
                title.setTextColor(Color.parseColor("#b8b8b8"));
            } else {
                title.setTextColor(Color.parseColor("#333333"));
            }
        } else if (viewType == ArticleType.ARTICLE_VIDEO.getType()) {
            // The video and big video branches do not set the title color.
            bindVideo(holder, article);
        } else if (viewType == ArticleType.VIDEO_BIG.getType()) {
            bindBigVideo(holder, article, position);
        }
    }

    @NonNull
    public CommHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type not listed below gets the one-image layout.
        int layout = R.layout.article_item_one_image;
        if (viewType == ArticleType.ARTICLE_ONE.getType()) {
            layout = R.layout.article_item_one_image;
        } else if (viewType == ArticleType.ARTICLE_THREE.getType()) {
            layout = R.layout.article_item_three_image;
        } else if (viewType == ArticleType.ARTICLE_VIDEO.getType()) {
            layout = R.layout.article_video_item;
        } else if (viewType == ArticleType.VIDEO_BIG.getType()) {
            layout = R.layout.video_content_item;
        } else if (viewType == ArticleType.VIDEO_DETAIL_RECOMMEND.getType()) {
            layout = R.layout.video_recommend_one_image;
        } else if (viewType == ArticleType.VIDEO_FAVORITE.getType()) {
            layout = R.layout.video_favorite_item;
        } else if (viewType == ArticleType.AD_CONTAINER.getType()) {
            layout = R.layout.ad_root_view_item;
        }
        // Inflating with the parent but without attaching lets the layout params come from the
        // RecyclerView while leaving attachment to it.
        return new CommHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    public void bindItem(@NonNull final CommHolder holder, final int position) {
        // The view type is recomputed from the record at this position rather than read from the
        // holder.
        int viewType = getItemViewType(position);
        final ArticleItemVo article = articles.get(position);
        // Whole-row taps go to ryClickListener with the record and the position captured at this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ryClickListener != null) {
                    ryClickListener.onClick(v, article, position);
                }
            }
        });
        // Red-packet codes "1", "2" and "3" show the marker. ll_hongbao is looked up for every
        // row, the ad layout included, so each layout has to contain it.
        if ("1".equals(article.getRed_packet()) || "2".equals(article.getRed_packet()) || "3".equals(article.getRed_packet())) {  // 红包
            holder.getView(R.id.ll_hongbao).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ll_hongbao).setVisibility(View.GONE);
        }
        // 新闻类别
        if ((viewType == ArticleType.ARTICLE_ONE.getType()) || (viewType == ArticleType.ARTICLE_THREE.getType())
                || (viewType == ArticleType.ARTICLE_VIDEO.getType()) || (viewType == ArticleType.VIDEO_BIG.getType())
                || (viewType == ArticleType.VIDEO_DETAIL_RECOMMEND.getType()) || (viewType == ArticleType.VIDEO_FAVORITE.getType())) {
            bindItemText(viewType, holder, article, position);
        } else if (viewType == ArticleType.AD_CONTAINER.getType()) { // 广告
            // Ad rows get content only when the record carries a ZallaToAdView; otherwise the
            // container is left as it is.
            FrameLayout adContainer = holder.getView(R.id.ad_container);
            if (article.getAdView() != null && (article.getAdView() instanceof ZallaToAdView)) {
                ZallaToAdView adView = (ZallaToAdView) article.getAdView();
                // The container is emptied because a reused holder may still hold an earlier ad.
                // The ad view is also detached from any previous parent, since Android throws when
                // adding a view that already has one.
                adContainer.removeAllViews();
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }
                // 红包关闭回调
                adView.setRedPackageDismiss(new ZallaToAdView.RedPacketDismissListener() {
                    @Override
                    public void onRedPacketDismiss() {
                        // Dismissal hides the marker. Then code "1" calls
                        // SignUtil.receiveRedPacket with "1", code "2" calls
                        // AdClickReporter.showRedPacket, and any other code does nothing more;
                        // getRed_packet must be non-null here.
                        holder.getView(R.id.ll_hongbao).setVisibility(View.GONE);
                        if (article.getRed_packet().equals("1")) {
                            SignUtil.receiveRedPacket(activity, "1");
                        } else if (article.getRed_packet().equals("2")) {
                            AdClickReporter.showRedPacket(activity);
                        }

                    }
                });
                adContainer.addView(adView);
            }
        }
    }

    public void removeItem(int position) {
        // After the removal, later rows are reported as changed so they rebind and their click
        // listeners capture the shifted positions. With 10 items and position 3, the list drops to
        // 9 and the range starts at 3 with a count of 9 + 1 - 3 = 7.
        articles.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, articles.size() + 1 - position);
    }

    @Override
    public int getItemViewType(int position) {
        ArticleItemVo article = articles.get(position);
        // The ad flag is checked first and has to be non-null; a record with adClass "1" becomes
        // an ad row whatever its type code.
        if (article.getAdClass().equals("1")) {
            return ArticleType.AD_CONTAINER.getType();
        } else {
            // Type "1" gives one image, "2" three images, "4" video, and "3" video split by style
            // ("1" recommend, "2" favorite, else big). Any other code, null included, falls back
            // to one image.
            String type_of_article = article.getType_of_article();
            if ("1".equals(type_of_article)) {
                return ArticleType.ARTICLE_ONE.getType();
            } else if ("2".equals(type_of_article)) {
                return ArticleType.ARTICLE_THREE.getType();
            } else if ("4".equals(type_of_article)) {
                return ArticleType.ARTICLE_VIDEO.getType();
            } else if ("3".equals(type_of_article)) { // 视频类别
                if ("1".equals(article.getStyle_of_article())) {  // 视频详情推荐
                    return ArticleType.VIDEO_DETAIL_RECOMMEND.getType();
                } else if ("2".equals(article.getStyle_of_article())) {  // 视频收藏
                    return ArticleType.VIDEO_FAVORITE.getType();
                } else {  // 大视频
                    return ArticleType.VIDEO_BIG.getType();
                }
            } else {
                return ArticleType.ARTICLE_ONE.getType();
            }
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
