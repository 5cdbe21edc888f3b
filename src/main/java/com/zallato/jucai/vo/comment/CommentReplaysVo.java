/*
 * Holds one reply under a comment as Strings: its id, the id of the comment it answers
 * (be_returned), the replier's nickname, avatar and text, and an own-reply flag. It is the element
 * type of the reply lists in CommentItemVo and ReplaysListVo.
 */
package com.zallato.jucai.vo.comment;

import java.io.Serializable;

/**
 * 项目名称：jucai 评论
 */
public class CommentReplaysVo implements Serializable {
    /***
     * 头像
     */
    private String portrait;
    /**
     * 被回复评论id
     */
    private String be_returned;
    /** 回复昵称*/
    private String nickname_s;
    /** 回复内容*/
    private String reviews;
    /** 是否是本人*/
    private String own_comment_state;
    /** 回复id*/
    private String reviews_id;

    /**
     * Only portrait gets a default (""). be_returned, nickname_s, reviews, own_comment_state and
     * reviews_id stay null until set, so readers must handle null for them.
     */
    public CommentReplaysVo() {
        portrait = "";
    }


    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }


    /**
     * Returns the id of the comment being answered, or null if never set.
     */
    public String getBe_returned() {
        return be_returned;
    }

    public void setBe_returned(String be_returned) {
        this.be_returned = be_returned;
    }

    public String getNickname_s() {
        return nickname_s;
    }

    public void setNickname_s(String nickname_s) {
        this.nickname_s = nickname_s;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getOwn_comment_state() {
        return own_comment_state;
    }

    public void setOwn_comment_state(String own_comment_state) {
        this.own_comment_state = own_comment_state;
    }

    public String getReviews_id() {
        return reviews_id;
    }

    public void setReviews_id(String reviews_id) {
        this.reviews_id = reviews_id;
    }
}
