/*
 * Account detail with money and present amounts, history, account, holder name and type. The
 * nested novice_tx object is created up front and starts with display "0".
 */
package com.zallato.jucai.model;

public class VOTiXianDetail extends VOBase {
  private static final long serialVersionUID = -8307821437678212140L;
  public String money;// 利润
  public String present;// 利润

  public String history;
  public String account;
  public String account_name ;// 姓名
  public String type ;

  public VOTiXianYIYuan novice_tx = new VOTiXianYIYuan();
}
