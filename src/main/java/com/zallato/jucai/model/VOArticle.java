package com.zallato.jucai.model;

import java.util.List;

/**
 * Feed item used for both articles and ads; ad, ad_class and ratio tell them apart.
 */
public class VOArticle extends VOBase {
  private static final long serialVersionUID = 184512194455730778L;
  public String id = "";        //文章ID
  public String title = "1";  //标题
  public String money = "";    //文章收益（按文章价格返回）
  public String show_pv = "";  //浏览量
  public String day = "";     //文章日级别模糊时间
  public String date = "";     //文章详细时间
  public String content_url = ""; //文章详情内容
  public String share_url = "";   //分享链接
  public String type_of_article = "1";  //文章类型   (string)  1： 普通文章2：小说3：视频4.专辑5:AP
  public String length_of_time = "05:00";  //文章时长   只有视频型文章才有，转换单位为分钟和秒，如01:52
  public String first_share = "0";   //首次分享标记   0，假图，，1，文章首次分享标志
  public String click_url = "";     //视频文章点击跳转url
  public String article_id = "";   //文章唯一id
  public String aid = "";
  public String identi = "";
  /**
   * pic has no default and may be null, unlike the string fields.
   */
  public List<VOImage> pic;
  public String style_of_article = "0";   //显示样式  0：单图文章      1：箱顶文章
  public String ad = "0";        //是否是广告
  public String ad_class = "0";     //广告类型   0: 非广告    1： 头条自带
  public String ad_type = "";       //广告类型   ads :广点通广告  未来为字段
  public String ad_id = "0";         //广告平台提供的广告唯一标识id
  public String ratio = "0";         // >0  为视频广告  其余为普通文章广告
  public String position = "";

  /**
   * Typed as Object, so readers must cast it to the ad type they expect.
   */
  public Object adObject;
}
