/*
 * Registration request with name, mobile, password and confirmation code; os and purpose are
 * preset.
 */
package com.zallato.jucai.model;

public class VORegisterUser extends VOBase {

  public String name;
  public String mobile;
  public String password;
  public String confirmation;//验证码
  public String os = "android";
  public String purpose = "registration";

}
