/*
 * Plain key and value string pair, both null until set.
 */
package com.zallato.jucai.model;

public class VOKeyValue {

  public String key;
  public String value;
}
