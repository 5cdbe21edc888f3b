/*
 * Redeclares current_page and total_page, hiding the inherited fields; here total_page defaults to
 * "25".
 */
package com.zallato.jucai.model;

public class VOPage extends VOBase {
  private static final long serialVersionUID = -8278595270245047066L;

  public String current_page = "1";
  public String total_page = "25";
}
