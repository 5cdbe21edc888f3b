/*
 * Bundles the app configuration: contact, app id and login settings, plus nested share, reward,
 * internal link and ad placement objects. All are built up front, so a fresh instance has no null
 * sub-object. Three separate VOQQAds objects hold the general, video and recommended ad settings.
 */
package com.zallato.jucai.model;

public class VOAppConfig extends VOBase {
  public String key = "";  //微信提现
  public String phone = "";//手机号
  public String wechat_appid = "";//微信appid
  public String login_type = "mobile";//登录方式
  public String qqkf = "";//qq客服
  public String qqkf_key = "";//qq客服昵称
  public VOShareTuDi share = new VOShareTuDi();//分享
  public VOReward reward = new VOReward();

  public VOTaskUrl internal = new VOTaskUrl();

  public VOQQAds qq_ads = new VOQQAds();//     广告配置

  public VOQQAds qq_ads_video = new VOQQAds();//  视频广告
  public VOQQAds qq_ads_recommend = new VOQQAds();//     东北头条精选广告广告

  public VOAdsBanner ads_banner = new VOAdsBanner();
}
