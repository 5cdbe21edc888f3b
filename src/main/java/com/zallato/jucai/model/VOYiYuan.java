/*
 * Holds a single click link, empty by default; it does not extend VOBase.
 */
package com.zallato.jucai.model;

public class VOYiYuan {

  public String click_url = "";
}
