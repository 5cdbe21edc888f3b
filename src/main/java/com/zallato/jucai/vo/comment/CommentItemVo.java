/*
 * Holds one comment as shown in a list: who wrote it, when, its text, its like count, whether the
 * current user liked it, the article it belongs to and its replies. Every scalar value is stored
 * as a String, counts and "0"/"1" flags included, so callers parse them themselves. The no-arg
 * constructor fills defaults, and each getter or setter reads or replaces one field with no
 * checks. Because it implements Serializable, its ArticleItemVo and CommentReplaysVo members must
 * be serializable too for the whole object to serialize.
 */
package com.zallato.jucai.vo.comment;

import com.zallato.jucai.vo.article.ArticleItemVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @name CommentItemVo
 * @描述 评论列表项
 */
public class CommentItemVo implements Serializable {
    /** 评论数量*/
    private String number_of_replies;
    /** 当前用户是否点过赞 0：未点赞，1：已点赞*/
    private String thumbs_up_state;
    /** 点赞总数量*/
    private String thumbs_up;
    /** 评论id*/
    private String reviews_id;
    /** 评论时间*/
    private String time;
    /** 理由内容*/
    private String reviews;
    /** 是否是本人*/
    private String own_comment_state;
    /** 用户ip*/
    private String ip_address;
    /** 文章Id*/
    private String id;
    /** 文章访问模式*/
    private String access_mode;
    /** 用户昵称*/
    private String nickname;
    /** 头像*/
    private String portrait;
    /** 文章*/
    private ArticleItemVo article;
    /** 评论回复列表*/
    private ArrayList<CommentReplaysVo> subgrade;


    /**
     * Sets defaults so a fresh item can be shown without null checks. Text fields become "", and
     * thumbs_up, thumbs_up_state and own_comment_state become "0" (no likes, not liked, not own).
     * access_mode becomes "all" and subgrade becomes an empty list. number_of_replies and article
     * are not set here and stay null until their setters run.
     */
    public CommentItemVo() {
        reviews = "";
        this.id = "";
        this.access_mode = "all";
        portrait = "";
        nickname = "";
        reviews_id = "";
        time = "";
        ip_address = "";
        thumbs_up = "0";
        thumbs_up_state = "0";
        own_comment_state = "0";
        this.subgrade = new ArrayList<CommentReplaysVo>();
    }

    /**
     * May return null, because the constructor gives number_of_replies no default.
     */
    public String getNumber_of_replies() {
        return number_of_replies;
    }

    public void setNumber_of_replies(String number_of_replies) {
        this.number_of_replies = number_of_replies;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccess_mode() {
        return access_mode;
    }

    public void setAccess_mode(String access_mode) {
        this.access_mode = access_mode;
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

    public String getIp_address() { return ip_address; }

    public void setIp_address(String ip_address) { this.ip_address = ip_address; }

    public String getThumbs_up() { return thumbs_up; }

    public void setThumbs_up(String thumbs_up) { this.thumbs_up = thumbs_up; }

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

    /**
     * Returns null unless setArticle was called, since the constructor creates no article.
     */
    public ArticleItemVo getArticle() {
        return article;
    }

    public void setArticle(ArticleItemVo article) {
        this.article = article;
    }

    /**
     * Returns the live list, not a copy, so adding replies to it changes this item.
     */
    public ArrayList<CommentReplaysVo> getSubgrade() {
        return subgrade;
    }

    /**
     * Stores the given list as is; passing null replaces the empty default, and getSubgrade will
     * then return null.
     */
    public void setSubgrade(ArrayList<CommentReplaysVo> subgrade) {
        this.subgrade = subgrade;
    }
}
