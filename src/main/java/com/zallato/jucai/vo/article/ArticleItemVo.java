/*
 * Serializable model for one item in an article or video feed. It holds display text, image and
 * link URLs, counters, red-packet and ad data, all kept as strings except the image list, the ad
 * objects and one refresh flag. Most fields start as "" or "0", so callers rarely see null. A few
 * getters map a stored null to "0" instead of returning it. The constructor always creates an
 * AdVo, so getAdVo is non-null unless setAdVo(null) is called.
 */
package com.zallato.jucai.vo.article;

import com.zallato.jucai.vo.ImageVo;
import com.zallato.jucai.vo.ad.AdVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleItemVo implements Serializable
{
    /**
     * Typed as Object so any ad view can be stored. Per its own comment it is handled separately
     * from the other fields.
     */
    private Object adView;           //ad 单独处理

    public Object getAdView()
    {
        return adView;
    }

    public void setAdView(Object adView)
    {
        this.adView = adView;
    }

    /**
     * The defaults below differ: title starts as "1" and type_of_article as "1", while most others
     * start as "" or "0".
     */
    private String id              = "";
    private String title           = "1";
    /**
     * Starts as an empty list, so getPic returns an empty list rather than null unless
     * setPic(null) is called.
     */
    private List<ImageVo> pic      = new ArrayList<>();//图集
    private String show_pv         = "";//阅读数量
    private String content_url     = "";//文章链接地址
    private String share_url       = "";//分享链接地址
    /**
     * thumbUrl has no default and stays null until set, like day, video_address, slide_frequency,
     * length_of_stay and reason below.
     */
    private String thumbUrl;
    private String type_of_article = "1";
    private String style_of_article = "";
    //小视频长度
    private String length_time = "05:00";
    //下一个红包
    private String next_envelopes  = "0";
    //上一个红包
    private String up_envelopes    = "0";
    //换一换 的url
    private String click_url       = "";
    private String identi          = "";
    //是否收藏
    private String collection      = "0";
    //小视频发布日期
    private String day;
    //小视频视频地址
    private String video_address;
    //轮播频率
    private String slide_frequency;
    //新闻停留时长
    private String length_of_stay;
    private String read            = "0";
    //红包金额
    private String red_packet      = "0";
    //评论数
    private String number_of_comments = "0";
    private String number          = "0";
    private String surplus         = "";
    /**
     * The accessors for this flag are isShowLastReresh and setShowLastReresh.
     */
    private boolean isShowLastReresh     = false;
    //置顶贴标记
    private String top            = "";
    /**
     * agreement defaults to "0" and agreement_url to "".
     */
    private String agreement            = "0";
    private String agreement_url            = "";
    private String reason;
    //广告类型
    private String adclass = "0";
    //广告
    private AdVo advo;

    /**
     * Allocates the AdVo here, so every new item carries its own empty ad object.
     */
    public ArticleItemVo()
    {
        advo = new AdVo();
    }

    /**
     * The accessor names spell AdClass while the field is adclass.
     */
    public String getAdClass()
    {
        return adclass;
    }

    public void setAdClass(String adclass)
    {
        this.adclass = adclass;
    }

    public AdVo getAdVo()
    {
        return advo;
    }

    public void setAdVo(AdVo advo)
    {
        this.advo = advo;
    }

    public String getAgreement()
    {
        return agreement;
    }

    public void setAgreement(String agreement)
    {
        this.agreement = agreement;
    }

    public String getAgreement_url()
    {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url)
    {
        this.agreement_url = agreement_url;
    }

    /**
     * Null maps to "0", but the default "" is returned as is. For example, setTop(null) gives "0",
     * while a fresh item gives "".
     */
    public String getTop()
    {
        return top == null?"0":top;
    }

    public void setTop(String top)
    {
        this.top = top;
    }

    public boolean isShowLastReresh()
    {
        return isShowLastReresh;
    }

    public void setShowLastReresh(boolean isShowLastReresh)
    {
        this.isShowLastReresh = isShowLastReresh;
    }

    /**
     * Null maps to "0", matching the field's default. For example, setNext_envelopes(null) still
     * reads back as "0".
     */
    public String getNext_envelopes()
    {
        return next_envelopes == null?"0":next_envelopes;
    }

    public void setNext_envelopes(String next_envelopes)
    {
        this.next_envelopes = next_envelopes;
    }

    /**
     * Same null-to-"0" mapping as getNext_envelopes.
     */
    public String getUp_envelopes()
    {
        return up_envelopes == null?"0":up_envelopes;
    }

    public void setUp_envelopes(String up_envelopes)
    {
        this.up_envelopes = up_envelopes;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public List<ImageVo> getPic()
    {
        return pic;
    }

    public void setPic(List<ImageVo> pic)
    {
        this.pic = pic;
    }

    public String getShow_pv()
    {
        return show_pv;
    }

    public void setShow_pv(String show_pv)
    {
        this.show_pv = show_pv;
    }

    public String getContent_url()
    {
        return content_url;
    }

    public void setContent_url(String content_url)
    {
        this.content_url = content_url;
    }

    public String getShare_url()
    {
        return share_url;
    }

    public void setShare_url(String share_url)
    {
        this.share_url = share_url;
    }

    public String getThumbUrl()
    {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl)
    {
        this.thumbUrl = thumbUrl;
    }

    public String getType_of_article()
    {
        return type_of_article;
    }

    public void setType_of_article(String type_of_article)
    {
        this.type_of_article = type_of_article;
    }

    /**
     * Null maps to "0", but the default "" is returned unchanged. For example, a fresh item
     * returns "", while setStyle_of_article(null) returns "0".
     */
    public String getStyle_of_article()
    {
        return style_of_article == null?"0":style_of_article;
    }

    public void setStyle_of_article(String style_of_article)
    {
        this.style_of_article = style_of_article;
    }

    public String getLength_time()
    {
        return length_time;
    }

    public void setLength_time(String length_time)
    {
        this.length_time = length_time;
    }

    public String getClick_url()
    {
        return click_url;
    }

    public void setClick_url(String click_url)
    {
        this.click_url = click_url;
    }

    public String getIdenti()
    {
        return identi;
    }

    public void setIdenti(String identi)
    {
        this.identi = identi;
    }

    public String getCollection()
    {
        return collection;
    }

    public void setCollection(String collection)
    {
        this.collection = collection;
    }

    public String getDay()
    {
        return day;
    }

    public void setDay(String day)
    {
        this.day = day;
    }

    public String getVideo_address()
    {
        return video_address;
    }

    public void setVideo_address(String video_address)
    {
        this.video_address = video_address;
    }

    public String getSlide_frequency()
    {
        return slide_frequency;
    }

    public void setSlide_frequency(String slide_frequency)
    {
        this.slide_frequency = slide_frequency;
    }

    public String getLength_of_stay()
    {
        return length_of_stay;
    }

    public void setLength_of_stay(String length_of_stay)
    {
        this.length_of_stay = length_of_stay;
    }

    public String getRead()
    {
        return read;
    }

    public void setRead(String read)
    {
        this.read = read;
    }

    public String getRed_packet()
    {
        return red_packet;
    }

    public void setRed_packet(String red_packet)
    {
        this.red_packet = red_packet;
    }

    public String getNumber_of_comments()
    {
        return number_of_comments;
    }

    public void setNumber_of_comments(String number_of_comments)
    {
        this.number_of_comments = number_of_comments;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getSurplus()
    {
        return surplus;
    }

    public void setSurplus(String surplus)
    {
        this.surplus = surplus;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

}
