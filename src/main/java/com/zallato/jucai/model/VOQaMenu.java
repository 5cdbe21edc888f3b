package com.zallato.jucai.model;

public class VOQaMenu extends  VOBase {
  public String id = "";//菜单id
    public String title = ""; //菜单标题
  public String hot = "";    //是否热门  0： 否 ，1：是
  public String wechat_appid = "";
  public String login_type = "mobile";
  public String share = "0";    //分享图标     0：分享图标隐藏
  /**
   * is_hot sits beside hot; both start empty.
   */
  public String is_hot = "";
  public String url = "";
}
