/*
 * Response with an image, a portrait, a title, a QR code and a reg_yzr1 value, all strings.
 */
package com.zallato.jucai.model;

public class VOShouTu extends VOBase {

  private static final long serialVersionUID = -8164950476291857876L;

  public String image;
  public String portrait;
  public String reg_yzr1;
  public String title;
  public String QR_code;
}
