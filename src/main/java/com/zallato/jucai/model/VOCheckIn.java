/*
 * Check-in item built from a title; it shows a default drawable icon unless iconRes is reassigned.
 */
package com.zallato.jucai.model;

import com.zallato.jucai.R;

public class VOCheckIn extends VOBase {
  private static final long serialVersionUID = -1143273421310538832L;
  public String title;
  public int iconRes = R.drawable.s1_0;

  public VOCheckIn(String title) {
    this.title = title;
  }
}
