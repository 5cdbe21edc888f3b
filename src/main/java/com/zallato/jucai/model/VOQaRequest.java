package com.zallato.jucai.model;

public class VOQaRequest extends VOBase {

  private static final long serialVersionUID = 4705924048517767074L;

//news_id	string	问答id
//type	string	问答类型   list ：菜单列表    detail:回答
public String news_id = "";
  /**
   * news_id starts empty, so a default request asks for the menu list.
   */
  public String type = "list";

}
