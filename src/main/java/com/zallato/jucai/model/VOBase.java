/*
 * Shared base for request and response objects: paging, client version, platform, channel, a login
 * marker, a generic data payload and a result code and message. Building an instance reads the app
 * context and stored preferences, so the application must already exist.
 */
package com.zallato.jucai.model;

import android.text.TextUtils;

import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.util.DeviceUtil;

import java.io.Serializable;

public class VOBase<T> implements Serializable {

  private static final long serialVersionUID = -7803999146987685558L;
  public String status = "1";
  public String token = "";
  public String current_page = "1";
  public String total_page = "1";
  public String page_size = "20";
  public String version = "2.1.0";
  public String platform = "android";
  public String source = DeviceUtil.getChannel(BaseApplication.getAppContext());
  public String exclude = "";
  /**
   * Set to NotLoggedIn when no user.uid preference is stored, and to an empty string otherwise;
   * the value is fixed when the object is built.
   */
  public String not_logged_in = TextUtils.isEmpty(PrefUtil.getString("user.uid"))? "NotLoggedIn":"";
  public String channel = "";
  public T data;
  public String result_code;
  public String result_message;

  public VOBase() {
    channel = DeviceUtil.getChannel(BaseApplication.getInstance().getApplicationContext());
  }
}
