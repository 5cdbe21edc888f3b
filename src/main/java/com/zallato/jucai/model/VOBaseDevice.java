/*
 * Request whose datas payload starts as a fresh app configuration object.
 */
package com.zallato.jucai.model;

public class VOBaseDevice extends VOBaseRequest {

  public VOBaseDevice() {
    datas = new VOAppConfig();
  }

}
