/*
 * Settings for one popup: status, image and click links, type, coin amount and completion markers.
 * Status and complete_today start at "0".
 */
package com.zallato.jucai.model;

import java.io.Serializable;

public class VOPopup implements Serializable {
  private static final long serialVersionUID = -1161015097488623678L;

  public String status = "0";
  public String image_url = "";
  public String click_url = "";
  public String type = "task_popup";
  public String coin = "";
  public String complete = "task_popup";
  public String complete_today = "0";
}
