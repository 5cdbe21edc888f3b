/*
 * Describes an ad click: ad type and id, a position that defaults to "2", and the article page
 * type.
 */
package com.zallato.jucai.model;

public class VOAdsClick extends  VOBase{
  private static final long serialVersionUID = -1348171845069870648L;
  public String ad_type = "";             //广告类型
  public String ad_id = "";               //广告id
  public String position = "2";    //广告位置
  public String type_of_article;  //页面位置
}
