package com.zallato.jucai.model;

import java.io.Serializable;

//VOUser: 我的身份信息
public class VOUser implements Serializable {

  private static final long serialVersionUID = -6536364048140090134L;
  /**
   * Created up front so tj_data is never null on a fresh instance; VOShiFu starts tj_id at "-1".
   */
  public VOShiFu tj_data = new VOShiFu();//师傅

  /**
   * Money and profit amounts are kept as strings and stay null until filled.
   */
  public String money_all;
  public String user_money;// 账户余额
  public String present_money;
  public String portrait;
  public String today_profit;
  public String id;// 用户id
  public String nickname;// 用户昵称
  public String total_profit;
  public String td_shu;
  public String tc;
  public String phone;
  public String reg_yzr1;
  public String tc_ts;
}
