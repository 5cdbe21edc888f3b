/*
 * Groups the task popup and the sign-in popup, both created up front so neither is null.
 */
package com.zallato.jucai.model;

public class VOPopupAds extends VOBase {
  private static final long serialVersionUID = 8593221033318248943L;

  public VOPopup task_popup = new VOPopup();
  public VOPopup sign_popup = new VOPopup();
}
