/*
 * Province entry that holds its cities in a list starting empty; toString returns the name for
 * display.
 */
package com.zallato.jucai.model;

import java.util.ArrayList;
import java.util.List;

public class VOProvince {

  public String id;
  public String name;
  public String pid;
  public String weight;
  public String select;//0未选中，1选中
  public List<VOCity> list = new ArrayList<>();

  @Override
  public String toString() {
    return name;
  }
}
