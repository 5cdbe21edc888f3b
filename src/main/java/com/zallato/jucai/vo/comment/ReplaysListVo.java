/*
 * Holds one comment together with one page of its replies. It carries the comment's own fields
 * (text, author, time, like count and flags, with the article id in aid), plus page, total_page
 * and the CommentReplaysVo entries on that page. Paging values are Strings like the rest, so a
 * caller compares or parses them itself. Each setter just stores its argument without checking it.
 */
package com.zallato.jucai.vo.comment;

import java.util.ArrayList;

/**
 * 项目名称：jucai 评论回复列表
 */
public class ReplaysListVo {
    /** 文章Id*/
    private String aid;
    /** 理由内容*/
    private String reviews;
    /** 用户头像*/
    private String portrait;
    /** 用户昵称*/
    private String nickname;
    /** 评论id*/
    private String reviews_id;
    /** 评论时间*/
    private String time;
    /** 评论数量*/
    private String number_of_replies;
    /** 当前用户是否点过赞 0：未点赞，1：已点赞*/
    private String thumbs_up_state;
    /** 用户ip*/
    private String ip_address;
    /** 点赞总数量*/
    private String thumbs_up;
    /** 是否是本人*/
    private String own_comment_state;
    /** 总页数*/
    private String total_page;
    /** 当前页数*/
    private String page;
    /** 回复列表*/
    private ArrayList<CommentReplaysVo> list;


    /**
     * Sets displayable defaults: text fields become "", and the three like and ownership flags
     * become "0". Paging is set to page "1" of total_page "1", so an empty result reads as a
     * single page with an empty reply list. aid, number_of_replies and ip_address get no default
     * and stay null.
     */
    public ReplaysListVo() {
        reviews = "";
        portrait = "";
        nickname = "";
        reviews_id = "";
        time = "";
        thumbs_up = "0";
        thumbs_up_state = "0";
        own_comment_state = "0";
        page = "1";
        total_page = "1";
        this.list = new ArrayList<CommentReplaysVo>();
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Total page count as a String, "1" by default. For example, page "2" with total_page "3"
     * means one more page exists after this one.
     */
    public String getTotal_page() {
        return total_page;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReviews_id() {
        return reviews_id;
    }

    public void setReviews_id(String reviews_id) {
        this.reviews_id = reviews_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getThumbs_up() {
        return thumbs_up;
    }

    public void setThumbs_up(String thumbs_up) {
        this.thumbs_up = thumbs_up;
    }

    public String getThumbs_up_state() {
        return thumbs_up_state;
    }

    public void setThumbs_up_state(String thumbs_up_state) {
        this.thumbs_up_state = thumbs_up_state;
    }

    public String getOwn_comment_state() {
        return own_comment_state;
    }

    public void setOwn_comment_state(String own_comment_state) {
        this.own_comment_state = own_comment_state;
    }

    public String getNumber_of_replies() {
        return number_of_replies;
    }

    public void setNumber_of_replies(String number_of_replies) {
        this.number_of_replies = number_of_replies;
    }

    /**
     * Returns the live reply list, not a copy; after setList(null) this returns null instead of
     * the empty default.
     */
    public ArrayList<CommentReplaysVo> getList() {
        return list;
    }

    public void setList(ArrayList<CommentReplaysVo> list) {
        this.list = list;
    }
}
