/*
 * Share card contents: a title, a description, an icon image and a link, each null until set.
 */
package com.zallato.jucai.model;

public class VOShareTuDi extends VOBase {

  private static final long serialVersionUID = -4467945773124439465L;

  public String title;// 签到徒弟//做标题
  public String desc;// 签到徒弟//做内容
  public String img;// 签到徒弟//做图标"
  public String url;// url

}
