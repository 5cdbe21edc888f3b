/*
 * Names the ad type and ad id for a banner, both starting empty.
 */
package com.zallato.jucai.model;

public class VOAdsBanner  extends  VOBase{
  private static final long serialVersionUID = 1520410979942230955L;
  public String ad_type = "";           //广告类型
  public String ad_id = "";             //广告id
}
