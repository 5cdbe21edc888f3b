/*
 * Serializable model for one page of the feed: the ArticleItemVo list, the current and total page,
 * a red-packet amount and a refresh quantity, all as strings. Only page, red_packet and list have
 * defaults. total_page and refresh_quantity stay null until set.
 */
package com.zallato.jucai.vo.article;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleVo implements Serializable
{
    private String total_page;
    private String page = "0";//当前第几页的数据
    private String red_packet = "0";//红包金额
    /**
     * Starts as an empty list, so getList is non-null unless setList(null) is called.
     */
    private ArrayList<ArticleItemVo> list = new ArrayList<>();
    private String refresh_quantity;

    public String getTotal_page()
    {
        return total_page;
    }

    public void setTotal_page(String total_page)
    {
        this.total_page = total_page;
    }

    /**
     * Null maps to "0", so callers always get a value. For example, setRed_packet(null) reads back
     * as "0".
     */
    public String getRed_packet()
    {
        return red_packet==null?"0":red_packet;
    }

    public void setRed_packet(String red_packet)
    {
        this.red_packet = red_packet;
    }

    public String getPage()
    {
        return page;
    }

    public void setPage(String page)
    {
        this.page = page;
    }

    public String getRefresh_quantity()
    {
        return refresh_quantity;
    }

    public void setRefresh_quantity(String refresh_quantity)
    {
        this.refresh_quantity = refresh_quantity;
    }

    public ArrayList<ArticleItemVo> getList()
    {
        return list;
    }

    public void setList(ArrayList<ArticleItemVo> list)
    {
        this.list = list;
    }
}
