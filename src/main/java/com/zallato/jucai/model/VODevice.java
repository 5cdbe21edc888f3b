/*
 * Serializable device holder with a uuid string that starts at a fixed value.
 */
package com.zallato.jucai.model;

import java.io.Serializable;

public class VODevice implements Serializable {
  private static final long serialVersionUID = -8164950476291857876L;
  public String uuid = "abcd";
}
