/*
 * Serializable image reference that holds a single url, empty by default.
 */
package com.zallato.jucai.model;

import java.io.Serializable;

public class VOImage implements Serializable {
  private static final long serialVersionUID = 287727992249158794L;
  public String url = "";
}
