package com.zallato.jucai.model;

public class VOShiFu extends VOBase {

  private static final long serialVersionUID = -6009531263759192327L;

  //  "tj_data": {                      //  师傅信息            若没有师傅  字段全为空  粉色UUID默认 -1
  public String tj_id = "-1";// 初始值-1
  public String tj_nickname = "";   //师傅昵称
  /**
   * tj_portrait starts empty like tj_nickname; only tj_id starts at "-1".
   */
  public String tj_portrait = "";

}
