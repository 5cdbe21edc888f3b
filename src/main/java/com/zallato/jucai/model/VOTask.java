/*
 * One task item: id, title, type, coin reward, descriptions, sort order, click link and button
 * label. Every field starts as an empty string.
 */
package com.zallato.jucai.model;

public class VOTask extends VOBase {
  private static final long serialVersionUID = -543154697361538018L;

  public String id = "";
  public String title = "";
  public String type = "";
  public String gold_coin = "";
  public String task_describe = ""; //普通任务时候 type =  xxxoooo
  public String task_describe_daily = "";
  public String task_order = "";  //普通任务时候 排序 算
  public String click_url = "";
  public String button_name = "";
}
