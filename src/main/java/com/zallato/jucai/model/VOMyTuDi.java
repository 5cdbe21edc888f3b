package com.zallato.jucai.model;

/**
 * Summary whose counts and amounts are strings with no default, so null until set.
 */
public class VOMyTuDi extends VOBase {

  private static final long serialVersionUID = -4228054576743111862L;

  public String tc;//   二级收益
  public String tc_ts;// 二级收益
  public String td_shu;// 在线徒弟
  public String td_money_all;// 分享徒弟
  public String ts_shu;// 分享徒弟
  public String reg_yzr1;// 有效徒弟
  public String uid;
//  status	string	总体状态
//  tc	string	累计二级收益（师父可见）
//  tc_ts	string	累计前二级收益（师父可见）
//  td_shu	string	在线徒弟人数
//  td_money_all	string	分享徒弟收益
//  ts_shu	string	分享徒弟人数
//  reg_yzr1	string	有效注册用户
}
