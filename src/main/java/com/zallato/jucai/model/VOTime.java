/*
 * Serializable holder for a time in milliseconds, kept as a string.
 */
package com.zallato.jucai.model;

import java.io.Serializable;

public class VOTime implements Serializable {
  private static final long serialVersionUID = -283269686607055161L;
  public String strand = "";//milliseconds
}
