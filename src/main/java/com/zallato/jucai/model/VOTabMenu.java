/*
 * Describes one tab: its title, the Fragment it shows, icon resource ids for the unselected and
 * selected states, and a selector resource id.
 */
package com.zallato.jucai.model;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class VOTabMenu implements Serializable {
  private static final long serialVersionUID = 184512194455730778L;
  public String title = "";
  public Fragment fragment;
  public int res_unselectIcon;
  public int res_selectIcon;
  public int res_selector;

}
