/*
 * Error response with a code, a message and a request id, each defaulting to "0".
 */
package com.zallato.jucai.model;

public class VOError extends VOBase {
  private static final long serialVersionUID = -1333428998050441862L;
  public String code = "0";
  public String message = "0";
  public String req_id = "0";
}
