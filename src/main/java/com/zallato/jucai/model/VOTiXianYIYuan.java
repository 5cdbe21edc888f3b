package com.zallato.jucai.model;

/**
 * Adds only display, which starts as "0".
 */
public class VOTiXianYIYuan extends  VOBase{
  private static final long serialVersionUID = 2197705635720693656L;
  //display	string	1 ： 显示 0  不显示
  public String display = "0";
}
