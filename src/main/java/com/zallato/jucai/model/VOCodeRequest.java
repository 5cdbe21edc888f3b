/*
 * Request that carries only the inherited base fields and adds none of its own.
 */
package com.zallato.jucai.model;

public class VOCodeRequest extends VOBase {
  private static final long serialVersionUID = 7487395640858907003L;
}
