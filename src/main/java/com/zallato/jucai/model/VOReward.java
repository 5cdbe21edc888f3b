/*
 * Reward figures, stored as strings, for registration, second-level earnings and valid referrals;
 * all are null until filled.
 */
package com.zallato.jucai.model;

public class VOReward extends VOBase{

  private static final long serialVersionUID = 4355466852153889583L;

  public String reg_activation;   //注册成功
  public String tc;// 二级收益
  public String tc_ts;// 二级收益
  public String reg_yzr1;// 有效徒弟
  public String reward_all;// 分享徒弟

}
