/*
 * Adds a typed datas payload beside the inherited data field, which stays untyped.
 */
package com.zallato.jucai.model;

public class VOBaseRequest<T> extends VOBase {

  private static final long serialVersionUID = 5884071154793189929L;

  public T datas;


}
