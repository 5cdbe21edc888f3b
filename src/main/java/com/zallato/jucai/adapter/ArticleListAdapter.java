/*
 * Turns a list of VOArticle items into ListView rows of eight kinds: plain or one-image articles,
 * three-image articles, two video layouts, in-house ads with one or more pictures, and rows that
 * host ad views from the Baidu and Tencent ad SDKs. getItemViewType picks the kind from ad_class,
 * ad_type, type_of_article, style_of_article, the picture count and the class of the host
 * fragment. getView then sends the row to one bind method, which inflates a layout or reuses a
 * recycled one through a holder kept in the view's tag. The binders share the caller's article
 * list, the row width given through setWidth and one share click listener. Binding also rewrites
 * each article's show_pv in place, and addTencentAd inserts ad rows into the same list, so the
 * caller must notify the adapter after inserting.
 */
package com.zallato.jucai.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.BaiduNativeAdPlacement;
import com.baidu.mobads.BaiduNativeH5AdView;
import com.baidu.mobads.BaiduNativeH5AdViewManager;
import com.imageloader.ImageLoader;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.fragment.Fragment_Post;
import com.zallato.jucai.fragment.Fragment_Video;
import com.zallato.jucai.model.VOArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends BaseAdapter {
    private static final String TAG = "com.zallato.jucai.a.c";
    private Context context;
    private List<VOArticle> articles;
    private ListView listView;
    private String channel;
    /**
     * Host fragment. Its class decides whether a video article becomes a video-news row (no host
     * or a Fragment_Post), a video row (Fragment_Video) or a text row, and which Tencent root
     * layout is inflated.
     */
    BaseZhaiFragment fragment;
    /**
     * Row width in pixels, given through setWidth. While it is 0 the bind methods leave the
     * heights of rl_video, ll_one_height and ll_threee_height as they were inflated.
     */
    private int width=0;
    private int cachedWidth = 0;

    /**
     * View type ids. getItemViewType returns only these, and they must stay within 0 to
     * getViewTypeCount()-1, because ListView keeps one recycle pool per id and hands each row only
     * views of its own type.
     */
    final int viewTypeText = 0;
    final int viewTypeThreeImage = 1;
    final int viewTypeVideoNews = 2;
    final int viewTypeVideo = 3;
    final int viewTypeInternalAdSingle = 4;
    final int viewTypeInternalAdMulti = 5;
    final int viewTypeBaiduAd = 6;
    final int viewTypeTencentAd = 7;

    /**
     * One listener is shared by every share icon. Each icon carries its row position as its tag,
     * so the listener can tell the rows apart.
     */
    private View.OnClickListener clickListener;
    protected ImageLoader imageLoader;
    private boolean paused = false;
    BaiduNativeH5AdView baiduAdView = null;
    /**
     * Chooses the layout for a row. For example, an ad with ad_class "1", ad_type "internal" and
     * two pictures gives 5; a type "3" article in a Fragment_Video gives 3 with style "0" and 0
     * with style "1".
     */
    @Override
    public int getItemViewType(int position) {
        int sz = articles.size();
        // An empty list answers with the text type before get() is called, since get() would throw
        // on it.
        if (sz<1) return viewTypeText;
        VOArticle article = articles.get(position);
        int typeOfArticle = 0;
        // ad_class "1" marks an ad row. An ad_type other than the three known ones leaves
        // typeOfArticle at 0, the text type.
        if (article.ad_class.equals("1")) {
            if (article.ad_type.equals("internal")) {

                // Internal ads with two or more pictures take type 5, otherwise type 4. getView
                // binds both with the one-image layout, so the split only keeps their recycled
                // views in separate pools.
                typeOfArticle = article.pic.size()>1?viewTypeInternalAdMulti:viewTypeInternalAdSingle;
            } else if (article.ad_type.equals("baidu")) {
                typeOfArticle = viewTypeBaiduAd;
            } else if (article.ad_type.equals("tencent")) {
                typeOfArticle = viewTypeTencentAd;
            }
        } else {
            if (article.type_of_article.equals("1")) {
                if (article.pic.size() > 2) {
                    // An article of type "1" with three or more pictures, as many as the binding
                    // fills, takes the three-image layout.
                    typeOfArticle = viewTypeThreeImage;
                } else {
                    typeOfArticle = viewTypeText;
                }

            } else if (article.type_of_article.equals("3")) {//视频
                // Video articles: a null host or a Fragment_Post gets the video-news layout, a
                // Fragment_Video gets the video layout, and any other host gets the text layout.
                typeOfArticle = fragment==null || fragment instanceof Fragment_Post ?
                        viewTypeVideoNews
                        : fragment instanceof Fragment_Video? viewTypeVideo :viewTypeText;
                // style_of_article "1" overrides the host-based choice and returns the text type,
                // even for a video article.
                if (article.style_of_article.equals("1")) return viewTypeText;

            }

        }
        // Articles whose type is neither "1" nor "3" fall through with the initial 0, the text
        // type.
        return typeOfArticle;
    }

    /**
     * Must match the eight type ids 0 to 7 above. A type id at or above this count would break
     * ListView's recycler.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * Heights are derived from this value only when it is non-zero. Rows already on screen keep
     * their old heights until they are bound again.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Keeps the caller's list by reference, so rows the caller adds or removes, and the show_pv
     * rewrites done while binding, are shared with the caller. A null list is replaced with a new
     * empty list.
     */
    public ArticleListAdapter(Context context, ListView listView, List<VOArticle> articles,
                              String channel, BaseZhaiFragment fragment, View.OnClickListener clickListener){
        this.articles = articles;
        this.context = context;
        this.listView = listView;
        this.channel = channel;
        this.fragment = fragment;
        if (this.articles == null) this.articles = new ArrayList<VOArticle>();
        this.clickListener = clickListener;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when addTencentAd inserts a row. BaseAdapter reports
        // unstable ids by default, which matches this.
        return position;
    }

    /**
     * Holds only the container the ad view is placed in. A recycled row is matched to its ad by
     * comparing the container's first child with the ad view.
     */
    private static class BaiduAdHolder{
        RelativeLayout rootLayout;
    }
    private static class TencentAdHolder{
        RelativeLayout rootLayout;
    }

    /**
     * Places the Baidu H5 ad view for this row's placement into the row's container. The view is
     * sized to the content width and a height derived from the row's ratio string.
     */
    public View bindBaiduAd(BaiduAdHolder holderType, final int position, View view, ViewGroup parent) {
        BaiduAdHolder holder;
        if (view == null) {
            holder = new BaiduAdHolder();
            view = LayoutInflater.from(context).inflate(R.layout.baidu_ad_root_news, null);
            holder.rootLayout = view.findViewById(R.id.root_item);
            view.setTag(holder);
        } else {
            holder = (BaiduAdHolder) view.getTag();
        }
        final BaiduNativeAdPlacement adObject = (BaiduNativeAdPlacement) articles.get(position).adObject;
        // ratio is a width-to-height string, and Float.parseFloat throws on null or non-numeric
        // text. A ratio of "0" divides to infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        double ratio = 1.0*Float.parseFloat(articles.get(position).ratio);
        // Screen width less the left and right activity margins. For example, 1080 px minus 2×32
        // px gives 1016 px, and a ratio of "2.0" then gives an ad height of (int)(1016/2.0) = 508
        // px.
        final int contentWidth = context.getResources().getDisplayMetrics().widthPixels-(int)(context.getResources().getDimension(R.dimen.activity_horizontal_margin)*2);
        final int adHeight = (int)( (double)contentWidth/ratio);
        // With no placement object the container is collapsed to height 0, so the row takes no
        // space but stays in the list.
        if (adObject==null){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, 0);
            holder.rootLayout.setLayoutParams(layoutParams);
        } else {
            // If the manager hands back the view that is already in this container, the identity
            // check below skips the new request.
            final BaiduNativeH5AdView adView = BaiduNativeH5AdViewManager.getInstance().getBaiduNativeH5AdView(context, adObject, R.color.transparent);
            adView.setEventListener(new BaiduNativeH5AdView.BaiduNativeH5EventListner() {
                // 成功加载的回调接口
                @Override
                public void onAdDataLoaded() { }
                // 当没有广告返回时的回调接口
                @Override
                public void onAdFail(String reason) {
                    // When no ad is returned, the ad view itself shrinks to height 0, which
                    // collapses the WRAP_CONTENT container around it.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, 0);
                    adView.setLayoutParams(layoutParams);
                }
                // 当广告展现时的回调接口
                @Override
                public void onAdShow() {
                }
                // 当广告被点击触发时的回调接口
                @Override
                public void onAdClick() {
                }
            });

            // The size is set on every bind, before the early return below, so a recycled row that
            // already shows this ad still gets the current width and height.
            adView.setLayoutParams(new RelativeLayout.LayoutParams(contentWidth, adHeight));
            // Undoes the collapse of a recycled row that was bound with no placement object.
            holder.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The request asks for the same width and height the view is laid out at.
            RequestParameters requestParameters = new RequestParameters.Builder().setWidth(contentWidth).setHeight(adHeight).build();
            // If the same ad view is already in place, the method returns without a new request.
            // Scrolling back to the row therefore neither reloads the ad nor records another
            // impression.
            if (holder.rootLayout.getChildCount()>0 && holder.rootLayout.getChildAt(0) == adView) return view;
            if (holder.rootLayout.getChildCount()>0)holder.rootLayout.removeAllViews();
            // A view can have only one parent, and Android throws IllegalStateException when
            // adding a child that is still attached elsewhere. The ad view is therefore detached
            // first from whatever row last showed it.
            if (adView.getParent()!=null) ((ViewGroup)adView.getParent()).removeView(adView);
            holder.rootLayout.addView(adView);
            // The request and the impression come only after the view is attached to this row's
            // container.
            adView.makeRequest(requestParameters);
            adView.recordImpression();
        }

        return view;
    }

    /**
     * Attaches the Tencent express ad view stored on the row to the row's container and renders
     * it. The ad view itself becomes the child, so one ad view can appear in only one row at a
     * time.
     */
    public View bindTencentAd(TencentAdHolder holderType, final int position, View view, ViewGroup parent) {
        NativeExpressADView adObject = (NativeExpressADView) articles.get(position).adObject;
        TencentAdHolder holder;
        if (view == null) {
            holder = new TencentAdHolder();
            // A Fragment_Video host gets tencent_ad_root_video and other hosts get
            // tencent_ad_root. The choice is made only at inflation, so a recycled root keeps the
            // layout it was inflated with.
            if (fragment instanceof Fragment_Video ){
                view = LayoutInflater.from(context).inflate(R.layout.tencent_ad_root_video, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.tencent_ad_root, null);
            }
            holder.rootLayout = view.findViewById(R.id.root_item);
            view.setTag(holder);
        } else {
            // A recycled view whose tag is not a TencentAdHolder is discarded and a new root is
            // inflated, instead of the blind cast used by the other bind methods.
            if (view.getTag() instanceof TencentAdHolder){
                holder = (TencentAdHolder) view.getTag();
            }else {
                holder = new TencentAdHolder();
                if (fragment instanceof Fragment_Video ){
                    view = LayoutInflater.from(context).inflate(R.layout.tencent_ad_root_video, null);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.tencent_ad_root, null);
                }
                holder.rootLayout = view.findViewById(R.id.root_item);
                view.setTag(holder);
            }
        }
        // If this ad is already the first child, the row is kept as it is and render is skipped.
        if (holder.rootLayout.getChildCount()>0 && holder.rootLayout.getChildAt(0) == adObject) return view;
        if (holder.rootLayout.getChildCount()>0)holder.rootLayout.removeAllViews();
        // The ad is detached from any previous row first, since a view can't be added while it
        // still has a parent.
        if (adObject.getParent()!=null) ((ViewGroup)adObject.getParent()).removeView(adObject);
        holder.rootLayout.addView(adObject);
        // render() runs only after the ad view sits in the container.
        adObject.render();
        return view;
    }

    /**
     * Dispatches on getItemViewType. Text rows and both internal-ad types share bindOneImage, and
     * each bind method inflates a new row when convertView is null or otherwise reuses the holder
     * in its tag.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        VOArticle article = articles.get(position);

        switch (getItemViewType(position)) {
            case viewTypeText:
                view = bindOneImage(null, position, view, parent);
                break;
            case viewTypeThreeImage:
                view = bindThreeImage(null, position, view, parent);
                break;
            case viewTypeVideoNews:
                view = bindVideoNews(null, position, view, parent);
                break;
            case viewTypeVideo:
                view = bindVideo(null, position, view, parent);
                break;
            case viewTypeInternalAdSingle:
                view = bindOneImage(null, position, view, parent);
                break;
            case viewTypeInternalAdMulti:
                view = bindOneImage(null, position, view, parent);
                break;
            case viewTypeBaiduAd:
                view = bindBaiduAd(null, position, view, parent);
                break;
            case viewTypeTencentAd:
                view = bindTencentAd(null, position, view, parent);
                break;
            default:
                view = null;
                break;
        }

        return view;

    }

    /**
     * Binds a post_item_video_news row, used for video articles shown in a Fragment_Post or with
     * no host. The tag cast works because ListView recycles type-2 views only into type-2 rows.
     */
    private View bindVideoNews(VideoNewsHolder holderType, final int position, View view, ViewGroup parent) {
        VideoNewsHolder holder;
        VOArticle article = articles.get(position);
        if (view == null) {
            holder = new VideoNewsHolder();
            view = LayoutInflater.from(context).inflate(R.layout.post_item_video_news, null);
            holder.ivIcon = view.findViewById(R.id.imageview_icon);
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvShare = view.findViewById(R.id.tv_share);
            holder.tvDate = view.findViewById(R.id.tv_date);
            holder.tvTips = view.findViewById(R.id.tv_tips);
            holder.iv1 = view.findViewById(R.id.iv_1);
            holder.iv2 = view.findViewById(R.id.iv_2);
            holder.iv3 = view.findViewById(R.id.iv_3);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvTimes = view.findViewById(R.id.tv_times);
            holder.ivShare = view.findViewById(R.id.iv_share);
            holder.rlVideo = view.findViewById(R.id.rl_video);
            holder.llOneHeight = view.findViewById(R.id.ll_one_height);
            holder.llThreeHeight = view.findViewById(R.id.ll_threee_height);
            holder.llBottom = view.findViewById(R.id.bottom);
            holder.llAds = view.findViewById(R.id.ads);
            holder.ivPlay = view.findViewById(R.id.button_play);
            holder.tvShareText = view.findViewById(R.id.share_text);
            // Caching the lookups in the tag lets a recycled row skip findViewById. Any id missing
            // from the layout leaves its field null, and the null checks below allow for that.
            view.setTag(holder);
        } else {
            holder = (VideoNewsHolder) view.getTag();
        }

        // Internal ads swap the bottom bar for the ad strip and hide the play button, duration and
        // play count. Other rows restore them, because a recycled view may still carry the ad
        // state.
        if (article.ad_type.equals("internal")){
            holder.llBottom.setVisibility(View.GONE);
            holder.llAds.setVisibility(View.VISIBLE);
            if (holder.ivPlay!=null) holder.ivPlay.setVisibility(View.GONE);
            if (holder.tvTimes!=null) holder.tvTimes.setVisibility(View.GONE);
            if (holder.tvTime!=null) holder.tvTime.setVisibility(View.GONE);

        } else {
            if (holder.llBottom!=null) holder.llBottom.setVisibility(View.VISIBLE);
            if (holder.llAds!=null) holder.llAds.setVisibility(View.GONE);
            if (holder.ivPlay!=null) holder.ivPlay.setVisibility(View.VISIBLE);
        }

        // With three or more pictures, iv_1 to iv_3 get the first three. With fewer, only the icon
        // gets the first picture, which needs at least one picture when the layout has an icon,
        // since get(0) throws on an empty list.
        if (article.pic.size()  >= 3) {
            if (holder.iv1 != null) {
                // Thumbnails are requested at 300 by 200 and centre-cropped, with icon_default
                // shown while loading and on error. Loads go through the application context.
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(0).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv1);
            }
            if (holder.iv2 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(1).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv2);
            }
            if (holder.iv3 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(2).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv3);
            }
        } else {
            if (holder.ivIcon != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(0).url).
                        placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.ivIcon);
            }
        }

        if (holder.tvDate != null) {
            holder.tvDate.setText(article.date);
        }

        if (holder.tvTime != null) {
            holder.tvTime.setText(article.length_of_time);
        }

        Log.w("list.debug", "artitle.show_pv=" + article.show_pv);
        // 超过4位数时缩写为w+，已缩写的不再处理
        if (article.show_pv.length() > 4 && !article.show_pv.endsWith("w+")) {
            // Keeps all but the last four characters, so "123456" becomes "12w+". The value is
            // written back into the article, so later binds, the share text and the tips all use
            // the short form.
            article.show_pv = article.show_pv.substring(0, article.show_pv.length() - 4) + "w+";
        }
        Log.w("list.debug", "artitle.show_pv=" + article.show_pv);
        if (holder.tvTimes != null) {
            holder.tvTimes.setText(article.show_pv + "次播放");
        }

        if (holder.tvShare != null) {
            holder.tvShare.setText(Html.fromHtml(article.show_pv + "分享"));
        }

        if (holder.tvTitle != null) {
            // Html.fromHtml parses the title as HTML, so markup in it is rendered rather than
            // shown as tags.
            holder.tvTitle.setText(Html.fromHtml(article.title));
        }

        // Type "1" articles always show the tip with 人看过. Others get it with 次播放 and show it only
        // when their style is "1"; otherwise tvTimes is hidden and tvTips keeps the visibility it
        // already had.
        if (holder.tvTips != null) {
            if (article.type_of_article.equals("1")) {
                holder.tvTips.setText(Html.fromHtml(article.show_pv + "人看过"));
                holder.tvTips.setVisibility(View.VISIBLE);
            } else {
                holder.tvTips.setText(Html.fromHtml(article.show_pv + "次播放"));
                if (article.style_of_article.equals("1")) {
                    holder.tvTips.setVisibility(View.VISIBLE);
                } else {
                    if (holder.tvTimes != null) {
                        holder.tvTimes.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The position tag is rewritten on every bind, so a recycled icon reports the row it now
        // shows, not the row it was inflated for.
        if (holder.ivShare != null && clickListener != null) {
            holder.ivShare.setTag( position);//保存参数
            holder.ivShare.setOnClickListener(clickListener);
        }

        // rl_video gets a 16:9 box of width × 0.5625, e.g. (int)(1080 × 0.5625) = 607.
        if (holder.rlVideo != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.rlVideo.getLayoutParams();
                layoutParams.height= (int) (width * 0.5625);
                holder.rlVideo.setLayoutParams(layoutParams);
            }
        }
        // ll_one_height is 22% of the width, e.g. (int)(1080 × 0.22f) = 237.
        if (holder.llOneHeight != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.llOneHeight.getLayoutParams();
                layoutParams.height= (int) (width * 0.22f);
                holder.llOneHeight.setLayoutParams(layoutParams);
            }
        }
        // ll_threee_height is 20% of the width, e.g. 216 for a width of 1080.
        if (holder.llThreeHeight != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.llThreeHeight.getLayoutParams();
                layoutParams.height= (int) (width * 0.2f);
                holder.llThreeHeight.setLayoutParams(layoutParams);
            }
        }

        if(holder.tvShareText!=null) {
            holder.tvShareText.setText(Html.fromHtml(articles.get(position).identi));
        }

        // TextUtils.isEmpty treats null and "" alike. The label is made visible again for
        // non-empty text, so a recycled row doesn't keep an earlier row's hidden state.
        if(TextUtils.isEmpty(articles.get(position).identi)){
            if(holder.tvShareText!=null) {
                holder.tvShareText.setVisibility(View.GONE);
            }
        } else {
            if(holder.tvShareText!=null) {
                holder.tvShareText.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Binds a post_item_video row, reached for video articles hosted in a Fragment_Video whose
     * style is not "1". The steps mirror bindVideoNews against a different layout.
     */
    private View bindVideo(VideoHolder holderType, final int position, View view, ViewGroup parent) {
        VideoHolder holder;
        VOArticle article = articles.get(position);
        if (view == null) {
            holder = new VideoHolder();
            view = LayoutInflater.from(context).inflate(R.layout.post_item_video, null);
            holder.ivIcon = view.findViewById(R.id.imageview_icon);
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvShare = view.findViewById(R.id.tv_share);
            holder.tvDate = view.findViewById(R.id.tv_date);
            holder.tvTips = view.findViewById(R.id.tv_tips);
            holder.iv1 = view.findViewById(R.id.iv_1);
            holder.iv2 = view.findViewById(R.id.iv_2);
            holder.iv3 = view.findViewById(R.id.iv_3);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvTimes = view.findViewById(R.id.tv_times);
            holder.ivShare = view.findViewById(R.id.iv_share);
            holder.rlVideo = view.findViewById(R.id.rl_video);
            holder.llOneHeight = view.findViewById(R.id.ll_one_height);
            holder.llThreeHeight = view.findViewById(R.id.ll_threee_height);
            holder.llBottom = view.findViewById(R.id.bottom);
            holder.llAds = view.findViewById(R.id.ads);
            holder.ivPlay = view.findViewById(R.id.button_play);
            holder.tvShareText = view.findViewById(R.id.share_text);
            view.setTag(holder);
        } else {
            // The cast works because type-3 rows only receive type-3 recycled views.
            holder = (VideoHolder)view.getTag();
        }

        // Visibility is set both ways on every bind. Without the else branch, a recycled row would
        // keep an ad-styled layout.
        if (article.ad_type.equals("internal")){
            holder.llBottom.setVisibility(View.GONE);
            holder.llAds.setVisibility(View.VISIBLE);
            if (holder.ivPlay!=null) holder.ivPlay.setVisibility(View.GONE);
            if (holder.tvTimes!=null) holder.tvTimes.setVisibility(View.GONE);
            if (holder.tvTime!=null) holder.tvTime.setVisibility(View.GONE);

        } else {
            if (holder.llBottom!=null) holder.llBottom.setVisibility(View.VISIBLE);
            if (holder.llAds!=null) holder.llAds.setVisibility(View.GONE);
            if (holder.ivPlay!=null) holder.ivPlay.setVisibility(View.VISIBLE);
        }

        // A video article with only two pictures takes the else branch and shows just the first
        // picture in the icon view.
        if (article.pic.size()  >= 3) {
            if (holder.iv1 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(0).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv1);
            }
            if (holder.iv2 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(1).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv2);
            }
            if (holder.iv3 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(2).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv3);
            }
        } else {
            if (holder.ivIcon != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(0).url).
                        placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.ivIcon);
            }
        }

        if (holder.tvDate != null) {
            holder.tvDate.setText(article.date);
        }

        if (holder.tvTime != null) {
            holder.tvTime.setText(article.length_of_time);
        }

        Log.w("list.debug", "artitle.show_pv=" + article.show_pv);
        // 超过4位数时缩写为w+，已缩写的不再处理
        if (article.show_pv.length() > 4 && !article.show_pv.endsWith("w+")) {
            // For example, "98765" (five characters) becomes "9w+", while "9999" is left as it is.
            article.show_pv = article.show_pv.substring(0, article.show_pv.length() - 4) + "w+";
        }
        Log.w("list.debug", "artitle.show_pv=" + article.show_pv);
        if (holder.tvTimes != null) {
            holder.tvTimes.setText(article.show_pv + "次播放");
        }

        if (holder.tvShare != null) {
            holder.tvShare.setText(Html.fromHtml(article.show_pv + "分享"));
        }

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(Html.fromHtml(article.title));
        }

        if (holder.tvTips != null) {
            if (article.type_of_article.equals("1")) {
                holder.tvTips.setText(Html.fromHtml(article.show_pv + "人看过"));
                holder.tvTips.setVisibility(View.VISIBLE);
            } else {
                holder.tvTips.setText(Html.fromHtml(article.show_pv + "次播放"));
                if (article.style_of_article.equals("1")) {
                    holder.tvTips.setVisibility(View.VISIBLE);
                } else {
                    if (holder.tvTimes != null) {
                        holder.tvTimes.setVisibility(View.GONE);
                    }
                }
            }
        }

        // With no listener passed to the constructor, the share icon gets no handler and its tag
        // is left unchanged.
        if (holder.ivShare != null && clickListener != null) {
            holder.ivShare.setTag( position);//保存参数
            holder.ivShare.setOnClickListener(clickListener);
        }

        // For a width of 720, the video box is (int)(720 × 0.5625) = 405.
        if (holder.rlVideo != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.rlVideo.getLayoutParams();
                layoutParams.height= (int) (width * 0.5625);
                holder.rlVideo.setLayoutParams(layoutParams);
            }
        }
        // For a width of 720 this is (int)(720 × 0.22f) = 158.
        if (holder.llOneHeight != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.llOneHeight.getLayoutParams();
                layoutParams.height= (int) (width * 0.22f);
                holder.llOneHeight.setLayoutParams(layoutParams);
            }
        }
        // For a width of 720 this is (int)(720 × 0.2f) = 144.
        if (holder.llThreeHeight != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.llThreeHeight.getLayoutParams();
                layoutParams.height= (int) (width * 0.2f);
                holder.llThreeHeight.setLayoutParams(layoutParams);
            }
        }

        if(holder.tvShareText!=null) {
            holder.tvShareText.setText(Html.fromHtml(articles.get(position).identi));
        }

        // A null or empty identi hides the label. Any other value shows it over whatever an
        // earlier row left.
        if(TextUtils.isEmpty(articles.get(position).identi)){
            if(holder.tvShareText!=null) {
                holder.tvShareText.setVisibility(View.GONE);
            }
        } else {
            if(holder.tvShareText!=null) {
                holder.tvShareText.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Binds a post_item_three_image row. getItemViewType sends only type "1" articles with more
     * than two pictures here, so rows that come from it always take the three-picture branch
     * below.
     */
    private View bindThreeImage(ThreeImageHolder holderType, final int position, View view, ViewGroup parent) {
        ThreeImageHolder holder;
        VOArticle article = articles.get(position);
        if (view == null) {
            holder = new ThreeImageHolder();
            view = LayoutInflater.from(context).inflate(R.layout.post_item_three_image, null);
            holder.ivIcon = view.findViewById(R.id.imageview_icon);
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvShare = view.findViewById(R.id.tv_share);
            holder.tvDate = view.findViewById(R.id.tv_date);
            holder.tvTips = view.findViewById(R.id.tv_tips);
            holder.iv1 = view.findViewById(R.id.iv_1);
            holder.iv2 = view.findViewById(R.id.iv_2);
            holder.iv3 = view.findViewById(R.id.iv_3);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvTimes = view.findViewById(R.id.tv_times);
            holder.ivShare = view.findViewById(R.id.iv_share);
            holder.rlVideo = view.findViewById(R.id.rl_video);
            holder.llOneHeight = view.findViewById(R.id.ll_one_height);
            holder.llThreeHeight = view.findViewById(R.id.ll_threee_height);
            holder.llBottom = view.findViewById(R.id.bottom);
            holder.llAds = view.findViewById(R.id.ads);
            holder.ivPlay = view.findViewById(R.id.button_play);
            holder.tvShareText = view.findViewById(R.id.share_text);
            view.setTag(holder);
        } else {
            holder = (ThreeImageHolder)view.getTag();
        }

        // getItemViewType does not compare ad_type for non-ad articles. If it equals "internal"
        // here, the ad styling still applies.
        if (article.ad_type.equals("internal")){
            holder.llBottom.setVisibility(View.GONE);
            holder.llAds.setVisibility(View.VISIBLE);
            if (holder.ivPlay!=null) holder.ivPlay.setVisibility(View.GONE);
            if (holder.tvTimes!=null) holder.tvTimes.setVisibility(View.GONE);
            if (holder.tvTime!=null) holder.tvTime.setVisibility(View.GONE);

        } else {
            if (holder.llBottom!=null) holder.llBottom.setVisibility(View.VISIBLE);
            if (holder.llAds!=null) holder.llAds.setVisibility(View.GONE);
            if (holder.ivPlay!=null) holder.ivPlay.setVisibility(View.VISIBLE);
        }

        // For example, five pictures load only the first three, and later pictures are ignored.
        if (article.pic.size()  >= 3) {
            if (holder.iv1 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(0).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv1);
            }
            if (holder.iv2 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(1).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv2);
            }
            if (holder.iv3 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(2).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv3);
            }
        } else {
            if (holder.ivIcon != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(0).url).
                        placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.ivIcon);
            }
        }

        if (holder.tvDate != null) {
            holder.tvDate.setText(article.date);
        }

        if (holder.tvTime != null) {
            holder.tvTime.setText(article.length_of_time);
        }

        Log.w("list.debug", "artitle.show_pv=" + article.show_pv);
        // 超过4位数时缩写为w+，已缩写的不再处理
        if (article.show_pv.length() > 4 && !article.show_pv.endsWith("w+")) {
            // For example, "1000000" becomes "100w+".
            article.show_pv = article.show_pv.substring(0, article.show_pv.length() - 4) + "w+";
        }
        Log.w("list.debug", "artitle.show_pv=" + article.show_pv);
        if (holder.tvTimes != null) {
            holder.tvTimes.setText(article.show_pv + "次播放");
        }

        if (holder.tvShare != null) {
            holder.tvShare.setText(Html.fromHtml(article.show_pv + "分享"));
        }

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(Html.fromHtml(article.title));
        }

        // Rows that reach this method are type "1" articles, so the 人看过 tip is the branch taken.
        if (holder.tvTips != null) {
            if (article.type_of_article.equals("1")) {
                holder.tvTips.setText(Html.fromHtml(article.show_pv + "人看过"));
                holder.tvTips.setVisibility(View.VISIBLE);
            } else {
                holder.tvTips.setText(Html.fromHtml(article.show_pv + "次播放"));
                if (article.style_of_article.equals("1")) {
                    holder.tvTips.setVisibility(View.VISIBLE);
                } else {
                    if (holder.tvTimes != null) {
                        holder.tvTimes.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The listener reads this tag to find the article, so the tag must stay the adapter
        // position.
        if (holder.ivShare != null && clickListener != null) {
            holder.ivShare.setTag( position);//保存参数
            holder.ivShare.setOnClickListener(clickListener);
        }

        // For a width of 1440 the heights become 810, 316 and 288 for the three boxes below.
        if (holder.rlVideo != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.rlVideo.getLayoutParams();
                layoutParams.height= (int) (width * 0.5625);
                holder.rlVideo.setLayoutParams(layoutParams);
            }
        }
        if (holder.llOneHeight != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.llOneHeight.getLayoutParams();
                layoutParams.height= (int) (width * 0.22f);
                holder.llOneHeight.setLayoutParams(layoutParams);
            }
        }
        if (holder.llThreeHeight != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.llThreeHeight.getLayoutParams();
                layoutParams.height= (int) (width * 0.2f);
                holder.llThreeHeight.setLayoutParams(layoutParams);
            }
        }

        // identi is rendered as HTML, the same way as the title.
        if(holder.tvShareText!=null) {
            holder.tvShareText.setText(Html.fromHtml(articles.get(position).identi));
        }

        if(TextUtils.isEmpty(articles.get(position).identi)){
            if(holder.tvShareText!=null) {
                holder.tvShareText.setVisibility(View.GONE);
            }
        } else {
            if(holder.tvShareText!=null) {
                holder.tvShareText.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Binds a post_item_one_image row, used for text articles, both internal-ad types and every
     * case that falls back to text, such as style-"1" video articles or unknown ad types.
     */
    private View bindOneImage(OneImageHolder holderType, final int position, View view, ViewGroup parent) {
        VOArticle article = articles.get(position);
        OneImageHolder holder;
        if (view == null) {
            holder = new OneImageHolder();
            view = LayoutInflater.from(context).inflate(R.layout.post_item_one_image, null);
            holder.ivIcon = view.findViewById(R.id.imageview_icon);
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvShare = view.findViewById(R.id.tv_share);
            holder.tvDate = view.findViewById(R.id.tv_date);
            holder.tvTips = view.findViewById(R.id.tv_tips);
            holder.iv1 = view.findViewById(R.id.iv_1);
            holder.iv2 = view.findViewById(R.id.iv_2);
            holder.iv3 = view.findViewById(R.id.iv_3);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvTimes = view.findViewById(R.id.tv_times);
            holder.ivShare = view.findViewById(R.id.iv_share);
            holder.rlVideo = view.findViewById(R.id.rl_video);
            holder.llOneHeight = view.findViewById(R.id.ll_one_height);
            holder.llThreeHeight = view.findViewById(R.id.ll_threee_height);
            holder.llBottom = view.findViewById(R.id.bottom);
            holder.llAds = view.findViewById(R.id.ads);
            holder.ivPlay = view.findViewById(R.id.button_play);
            holder.tvShareText = view.findViewById(R.id.share_text);
            view.setTag(holder);
        } else {
            holder = (OneImageHolder) view.getTag();
        }

        // Internal ads (types 4 and 5) take this branch: the ad strip replaces the bottom bar, and
        // the play button, duration and play count are hidden.
        if (article.ad_type.equals("internal")){
            holder.llBottom.setVisibility(View.GONE);
            holder.llAds.setVisibility(View.VISIBLE);
            if (holder.ivPlay!=null) holder.ivPlay.setVisibility(View.GONE);
            if (holder.tvTimes!=null) holder.tvTimes.setVisibility(View.GONE);
            if (holder.tvTime!=null) holder.tvTime.setVisibility(View.GONE);

        } else {
            if (holder.llBottom!=null) holder.llBottom.setVisibility(View.VISIBLE);
            if (holder.llAds!=null) holder.llAds.setVisibility(View.GONE);
            if (holder.ivPlay!=null) holder.ivPlay.setVisibility(View.VISIBLE);
        }

        // An internal ad with three or more pictures (type 5) fills iv_1 to iv_3 if the layout has
        // them. With one or two pictures it uses only the icon.
        if (article.pic.size()  >= 3) {
            if (holder.iv1 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(0).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv1);
            }
            if (holder.iv2 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(1).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv2);
            }
            if (holder.iv3 != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(2).url).override(300, 200).
                        centerCrop().placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv3);
            }
        } else {
            if (holder.ivIcon != null) {
                GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).
                        load(article.pic.get(0).url).
                        placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.ivIcon);
            }
        }

        if (holder.tvDate != null) {
            holder.tvDate.setText(article.date);
        }

        if (holder.tvTime != null) {
            holder.tvTime.setText(article.length_of_time);
        }

        Log.w("list.debug", "artitle.show_pv=" + article.show_pv);
        // 超过4位数时缩写为w+，已缩写的不再处理
        if (article.show_pv.length() > 4 && !article.show_pv.endsWith("w+")) {
            // For example, "12345" becomes "1w+". A value already ending in w+ passes through
            // unchanged on later binds.
            article.show_pv = article.show_pv.substring(0, article.show_pv.length() - 4) + "w+";
        }
        Log.w("list.debug", "artitle.show_pv=" + article.show_pv);
        if (holder.tvTimes != null) {
            holder.tvTimes.setText(article.show_pv + "次播放");
        }

        if (holder.tvShare != null) {
            holder.tvShare.setText(Html.fromHtml(article.show_pv + "分享"));
        }

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(Html.fromHtml(article.title));
        }

        // A video article with style "1" lands here. Not being type "1", it gets the tip with 次播放
        // and makes the tip visible.
        if (holder.tvTips != null) {
            if (article.type_of_article.equals("1")) {
                holder.tvTips.setText(Html.fromHtml(article.show_pv + "人看过"));
                holder.tvTips.setVisibility(View.VISIBLE);
            } else {
                holder.tvTips.setText(Html.fromHtml(article.show_pv + "次播放"));
                if (article.style_of_article.equals("1")) {
                    holder.tvTips.setVisibility(View.VISIBLE);
                } else {
                    if (holder.tvTimes != null) {
                        holder.tvTimes.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The same listener instance is set again on every bind, so the icon never holds a handler
        // bound to an old position.
        if (holder.ivShare != null && clickListener != null) {
            holder.ivShare.setTag( position);//保存参数
            holder.ivShare.setOnClickListener(clickListener);
        }

        // When the layout has no rl_video, the field is null and the resize is skipped.
        if (holder.rlVideo != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.rlVideo.getLayoutParams();
                layoutParams.height= (int) (width * 0.5625);
                holder.rlVideo.setLayoutParams(layoutParams);
            }
        }
        if (holder.llOneHeight != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.llOneHeight.getLayoutParams();
                layoutParams.height= (int) (width * 0.22f);
                holder.llOneHeight.setLayoutParams(layoutParams);
            }
        }
        if (holder.llThreeHeight != null) {
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = holder.llThreeHeight.getLayoutParams();
                layoutParams.height= (int) (width * 0.2f);
                holder.llThreeHeight.setLayoutParams(layoutParams);
            }
        }

        // The label text is set before its visibility is decided below.
        if(holder.tvShareText!=null) {
            holder.tvShareText.setText(Html.fromHtml(articles.get(position).identi));
        }

        if(TextUtils.isEmpty(articles.get(position).identi)){
            if(holder.tvShareText!=null) {
                holder.tvShareText.setVisibility(View.GONE);
            }
        } else {
            if(holder.tvShareText!=null) {
                holder.tvShareText.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * The four holder classes have the same fields. Separate classes keep each view type's tag
     * cast distinct, and a field stays null when its layout lacks the id.
     */
    private static class VideoNewsHolder{
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvShare;
        TextView tvDate;
        TextView tvTips;
        TextView tvShareText;
        TextView tvTime;
        TextView tvTimes;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView ivShare;
        RelativeLayout rlVideo;
        LinearLayout llOneHeight;
        LinearLayout llThreeHeight;
        LinearLayout llBottom;
        LinearLayout llAds;
        ImageView ivPlay;
    }

    /**
     * Holder cached in the tag of post_item_video rows.
     */
    private static class VideoHolder{
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvShare;
        TextView tvDate;
        TextView tvTips;
        TextView tvShareText;
        TextView tvTime;
        TextView tvTimes;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView ivShare;
        RelativeLayout rlVideo;
        LinearLayout llOneHeight;
        LinearLayout llThreeHeight;
        LinearLayout llBottom;
        LinearLayout llAds;
        ImageView ivPlay;
    }

    /**
     * Holder cached in the tag of post_item_three_image rows.
     */
    private static class ThreeImageHolder{
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvShare;
        TextView tvDate;
        TextView tvTips;
        TextView tvShareText;
        TextView tvTime;
        TextView tvTimes;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView ivShare;
        RelativeLayout rlVideo;
        LinearLayout llOneHeight;
        LinearLayout llThreeHeight;
        LinearLayout llBottom;
        LinearLayout llAds;
        ImageView ivPlay;
    }

    /**
     * Holder cached in the tag of post_item_one_image rows, which serve text and internal-ad rows.
     */
    private static class OneImageHolder{
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvShare;
        TextView tvDate;
        TextView tvTips;
        TextView tvShareText;
        TextView tvTime;
        TextView tvTimes;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView ivShare;
        RelativeLayout rlVideo;
        LinearLayout llOneHeight;
        LinearLayout llThreeHeight;
        LinearLayout llBottom;
        LinearLayout llAds;
        ImageView ivPlay;
    }

    /**
     * Inserts a wrapper article for a Tencent express ad at position, shifting later rows down.
     * ad_class "1" and ad_type "tencent" make getItemViewType return 7, so bindTencentAd draws the
     * row.
     */
    public void addTencentAd(int position, NativeExpressADView adObject){
        // Only existing positions 0 to size-1 are accepted, so an ad can't be appended after the
        // last row and nothing is inserted into an empty list.
        if (position<0 || position>=articles.size()) return;
        // A null ad is dropped without inserting anything.
        if (adObject!=null){
            VOArticle ad = new VOArticle();
            ad.adObject = adObject;
            ad.ad_class = "1";
            ad.ad_type = "tencent";
            // notifyDataSetChanged is not called here, so the list shows the new row only after
            // the caller notifies the adapter.
            articles.add(position, ad);
        }
    }
}
