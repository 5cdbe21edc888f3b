/*
 * Share content: title, description, image and page links, a price and a first-share marker, all
 * null until set.
 */
package com.zallato.jucai.model;

public class VOShare extends VOBase {

  private static final long serialVersionUID = -4467945773124439465L;

  public String title;// 签到弹窗分享  股票详情 做标题"
  public String description;// 签到徒弟//做内容
  public String first_share;
  public String imageUrl;// 签到徒弟//做图标"
  public String price;
  public String pageUrl;// pageUrl
}
