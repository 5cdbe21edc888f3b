/*
 * Links to the sign-in rules, coin strategy, about page and user agreement, plus the account time
 * description text; all start empty.
 */
package com.zallato.jucai.model;

public class VOTaskUrl extends VOBase {

  private static final long serialVersionUID = 6237525356447777483L;
  public String sign_rule_url = "";   //签到规则
  public String coin_strategy_url = "";
  public String about_us_url = "";      //关于
  public String user_protocol_url = "";      //用户协议

  public String account_time_description = "";      //提现说明文字
}
