package com.zallato.jucai.model;

/**
 * Payout option; select starts as "0" and all other fields start null.
 */
public class VOTIXian extends VOBase {
  private static final long serialVersionUID = 7811676562963211934L;

  public String real_name;    //昵称
  public String bind_type;    //payment_type
  public String bind;     //绑到哪了
  public String money;    //金额
  public String type;     //1 0
  public String account;  //账户
  public String select = "0";    //0 : 未选择   1： 选择
  public String payment_type;  //payment_type  wechat : 微信   alipay 支付宝
}
