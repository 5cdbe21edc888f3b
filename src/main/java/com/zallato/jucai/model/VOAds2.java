/*
 * Carries one ad entry with an id, title, display time, detail content and image address; these
 * fields start null.
 */
package com.zallato.jucai.model;

public class VOAds2 extends VOBase {

  private static final long serialVersionUID = 6557368701945680262L;
  public String btm_name;
  public String id;     //广告id
  public String title;  //标题
  public String time_add;   //显示时间
  public String content;   //详情信息
  public String url;   //图片地址
}
