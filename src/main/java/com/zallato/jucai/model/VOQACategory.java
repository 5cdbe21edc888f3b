/*
 * Q&A category with an id, a name, type settings, a category label and a token. Its menu entries
 * are kept in a list that starts empty rather than null.
 */
package com.zallato.jucai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VOQACategory implements Serializable {

  private static final long serialVersionUID = -3276085537574316547L;

  public String token = "";
  public String id = "";
  public String name = "";
  public String type_pp = "";
  public String type_author = "";
  public String type_order = "";
  public String category = "";
  public List<VOQaMenu> list = new ArrayList<>();
}
