/*
 * One account binding: user name, provider, mobile and a numeric creation date.
 */
package com.zallato.jucai.model;

public class VOBinding {

  public String user_name;
  public int create_date;
  public String provider;
  public String mobile;
}
