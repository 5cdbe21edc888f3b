package com.zallato.jucai.model;

public class VOSns  extends  VOBase{

//  echo            string  是否有回显  0：没有  1：有


  public String title;
  public String icon;
  public String click_url;
  public String subtitle;
  /**
   * echo starts as "0"; the other fields start null.
   */
  public String echo = "0";


}
