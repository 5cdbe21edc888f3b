package com.zallato.jucai.model;

/**
 * Hobby option; status marks whether it is selected and starts unselected.
 */
public class VOHobby {
  public String status = "0";//0未选中，1选中
  public String type_name;//偏好名
  public String id;//偏好id
}
