/*
 * Response that carries a read count as a string, which defaults to "0".
 */
package com.zallato.jucai.model;

public class VOApi extends VOBase {
  private static final long serialVersionUID = -3277798642769015326L;
  public String read_amount = "0";
}
