/*
 * Login response fields: token expiry, uid, refresh token, openid, unionid and scope. All start
 * empty except openid, which defaults to "11".
 */
package com.zallato.jucai.model;

public class VOLoginResult extends VOBase {

  private static final long serialVersionUID = 5477521091989615544L;

  public String expires_in = "";
  public String uid = "";
  public String refresh_token = "";//用户令牌 登录接口返回
  public String openid = "11";
  public String unionid = "";
  public String scope = "";
}
