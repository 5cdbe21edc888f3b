/*
 * Ad placement settings: config ids, the article position where ads start, the ad count per page,
 * and how many articles come between ads.
 */
package com.zallato.jucai.model;

public class VOQQAds extends  VOBase{
  private static final long serialVersionUID = 1520410979942230955L;
  public String ids = "";//     广告配置id
  public String start_position = "";//  自定义取文章的起始位置
  public String page_ads_count = "";//     每页广告条数
  public String step = ""; //  文章几个id后插入
}
