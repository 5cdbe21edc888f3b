/*
 * WeChat login data: code, token, open id, uid and a binding flag that starts at "0".
 */
package com.zallato.jucai.model;

import java.io.Serializable;

public class VOWechat implements Serializable {

  private static final long serialVersionUID = 2116379636124259669L;

  public String code = "";
  public String token = "";
  public String open_id = "";// openid
  public String uid = "";
  public String binding = "0";
}
