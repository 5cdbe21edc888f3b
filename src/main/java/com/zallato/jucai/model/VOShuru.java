package com.zallato.jucai.model;

import java.io.Serializable;

public class VOShuru implements Serializable {
  private static final long serialVersionUID = 184512194455730778L;
  public String id = "";        //ID
  /**
   * title starts as "1", not empty like the other fields.
   */
  public String title = "1";  //标题
  public String time = "";     //10:10
  public String money = "";    //金额
  public String message = "";  //日期描述
  public String status = "";   //状态  正在审核  失败   成功    outgoings1徒弟间收入     outgoings1 我发布的文章收入 rm  最新
  /**
   * Profit totals are strings that start empty, not "0".
   */
  public String today_profit = "";
  public String accumulative_profit = "";
  public String frozen_profit = "";
}
