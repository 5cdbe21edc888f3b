/*
 * Serializable holder for red-packet data, kept as strings: the packet, a count, a countdown, the
 * amount, a text and a double value. Every field except red_packet has a non-null default, so only
 * getRed_packet can return null before a setter runs.
 */
package com.zallato.jucai.vo;

import java.io.Serializable;

public class RedPackageVo implements Serializable
{
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as this value
     * is unchanged.
     */
    private static final long serialVersionUID = 3338014948009763307L;
    private String red_packet;
    /**
     * These defaults give callers "0" or "" rather than null when the source omits a field.
     */
    private String red_packet_shu = "0";
    private String red_packet_count_down = "";
    private String money = "";//红包金额
    private String text = "";
    private String double_str = "0";

    public String getRed_packet()
    {
        return red_packet;
    }

    public void setRed_packet(String red_packet)
    {
        this.red_packet = red_packet;
    }

    public String getRed_packet_shu()
    {
        return red_packet_shu;
    }

    public void setRed_packet_shu(String red_packet_shu)
    {
        this.red_packet_shu = red_packet_shu;
    }

    public String getRed_packet_count_down()
    {
        return red_packet_count_down;
    }

    public void setRed_packet_count_down(String red_packet_count_down)
    {
        this.red_packet_count_down = red_packet_count_down;
    }

    public String getMoney()
    {
        return money;
    }

    public void setMoney(String money)
    {
        this.money = money;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getDouble_str()
    {
        return double_str;
    }

    public void setDouble_str(String double_str)
    {
        this.double_str = double_str;
    }

    /**
     * Exposes the serialization constant through a static method.
     */
    public static long getSerialVersionUID()
    {
        return serialVersionUID;
    }
}
