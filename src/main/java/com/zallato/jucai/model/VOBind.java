/*
 * Holds bound payout details: an Alipay account, a real name and a WeChat real name.
 */
package com.zallato.jucai.model;

public class VOBind extends  VOBase{
  private static final long serialVersionUID = -6208374480450481037L;

  public String alipay = "";
  public String realname = "";
  public String wechat_real_name = "";

}
