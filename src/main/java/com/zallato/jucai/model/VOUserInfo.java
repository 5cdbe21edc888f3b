/*
 * Profile response with portrait, id, phone, nickname, sex, birthday, education level and default
 * area, plus a province tree, hobbies and a key-value param. The lists and param are created up
 * front; default_area starts null.
 */
package com.zallato.jucai.model;

import java.util.ArrayList;
import java.util.List;

public class VOUserInfo extends VOBase {

  private static final long serialVersionUID = 3278628080035445416L;

  public String portrait = "";      //用户头像
  public String id = "";          //uuid
  public String phone = "";       //手机号
  public String nickname = "";    //用户昵称
  public String sex = "";         //female、 male
  public String birthday = "";    //生日
  public String educational_background = ""; //学历 0/文盲、1/私塾、3/小学、6/初中、9/高中、12/专科、16/本科、18/硕士、21/博士
  public String default_area;
  public List<VOProvince> china = new ArrayList<>();
  public List<VOHobby> hobby = new ArrayList<>();//用户爱好
  public VOKeyValue param = new VOKeyValue();
}
