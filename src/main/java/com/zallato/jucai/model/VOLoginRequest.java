package com.zallato.jucai.model;

/**
 * Login payload; which fields matter depends on login_type, which starts as mobile.
 */
public class VOLoginRequest extends VOBase {
  private static final long serialVersionUID = 7487395640858907003L;
  public String yzm;           //验证码
  public String yzml;       //验证码串
  public String login_type = "mobile";    //登录类型 mobile 手机 QQ  qq微信wechat    当为微信时候必传args为微信code参数    当为qq时候传args为access_token
  public String access_token;    //微信登录code参数  qq token临时加key时间戳
  public String phone;
  public String device;
  public String time;
  public String password;

}
