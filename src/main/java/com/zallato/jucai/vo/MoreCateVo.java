/*
 * Holds two lists of CateVo categories, one subscribed and one not subscribed. Both start as empty
 * lists, so the getters return an empty list rather than null unless a setter stores null.
 */
package com.zallato.jucai.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreCateVo implements Serializable
{
    private ArrayList<CateVo> subscribed = new ArrayList<>();
    private ArrayList<CateVo> not_subscribed = new ArrayList<>();

    public ArrayList<CateVo> getSubscribed()
    {
        return subscribed;
    }

    public void setSubscribed(ArrayList<CateVo> subscribed)
    {
        this.subscribed = subscribed;
    }

    public ArrayList<CateVo> getNot_subscribed()
    {
        return not_subscribed;
    }

    public void setNot_subscribed(ArrayList<CateVo> not_subscribed)
    {
        this.not_subscribed = not_subscribed;
    }
}
