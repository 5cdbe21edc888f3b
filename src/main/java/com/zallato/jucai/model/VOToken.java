/*
 * Raw VOBaseRequest subclass that adds nothing except a serial version id.
 */
package com.zallato.jucai.model;

public class VOToken extends VOBaseRequest{
  private static final long serialVersionUID = -8164950476291857876L;
}
