package com.zallato.jucai.model;

public class VOCheckInInfo extends VOBase {
  private static final long serialVersionUID = -9052566777157483892L;
  public String days_number = "0"; //签到总天数
  /**
   * coin has no default, so it is null until set.
   */
  public String coin;//lastday, with_continuous_days, total, with_continuous_days_initial, today,地瓜个数
  public String tomorrow_bounty = "0";//明日签到获得
  public String sign;
}
