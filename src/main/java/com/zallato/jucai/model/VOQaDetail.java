/*
 * Carries a key, a phone number, a WeChat app id and a login type that defaults to mobile.
 */
package com.zallato.jucai.model;

public class VOQaDetail extends  VOBase {
  public String key = "";  //微信提现
  public String phone = "";//手机号
  public String wechat_appid = "";//微信appid
  public String login_type = "mobile";//登录方式
}
