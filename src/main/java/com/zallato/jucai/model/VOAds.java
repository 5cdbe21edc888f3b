/*
 * Holds one ad record: title, start and end times, image and click links, creation and update
 * times, and storage details. Every field starts empty, not null.
 */
package com.zallato.jucai.model;

public class VOAds extends  VOBase{

  private static final long serialVersionUID = -4396843839519440962L;
  public String _id = "";
  public String title = "";
  public String start_time = "";
  public String end_time = "";
  public String image_url = "";
  public String click_url = "";
  public String create_time = "";
  public String update_time = "";
  public String storage_flag = "";
  public String storage_url = "";
}
