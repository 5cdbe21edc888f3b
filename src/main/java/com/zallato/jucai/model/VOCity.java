/*
 * City entry whose toString returns its name, so list widgets show the name.
 */
package com.zallato.jucai.model;

public class VOCity {

  public String id;
  public String name;
  public String pid;
  public String weight;
  public String select = "0";//0未选中，1选中

  @Override
  public String toString() {
    return name;
  }
}
