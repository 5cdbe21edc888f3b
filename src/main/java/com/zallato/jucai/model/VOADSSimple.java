/*
 * Pairs an ad's id with its update time; two pairs are equal only when both the id and the update
 * time strings match.
 */
package com.zallato.jucai.model;

public class VOADSSimple {

  public String _id;      //广告ID
  public String update_time;    //更新时间

  public VOADSSimple(String _id, String update_time) {
    this._id = _id;
    this.update_time = update_time;
  }

  @Override
  public boolean equals(Object obj) {
    VOADSSimple object = (VOADSSimple) obj;
    return _id.equals(object._id) && update_time.equals(object.update_time);
  }
}
