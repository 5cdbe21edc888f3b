/*
 * One Tudi row: nickname, portrait, time, money totals, id, activation and counts, all strings
 * left null.
 */
package com.zallato.jucai.model;

public class VOTudi extends VOBase {

  public String td_shu;//徒弟收益
  public String money;
  public String nickname;
  public String time;
  public String portrait;
  public String money_all;
  public String id;
  public String activation;
  public String ts_shu;
  public String title;
}
