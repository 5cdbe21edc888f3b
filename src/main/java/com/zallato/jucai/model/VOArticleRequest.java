package com.zallato.jucai.model;

/**
 * Feed query; by default it asks for the hottest articles with no search term.
 */
public class VOArticleRequest extends VOBase {

  private static final long serialVersionUID = -3276085537574316547L;

  public String search = "";
  public String type = "hot";     //hot  最热   rm  最新
  public String classification = "article";   //classification	string	体裁   video  视频  article  文章

}
