/*
 * Holds a user's profile as read-only strings plus two lists, hobby of HobbyVo and china of
 * VOProvince. No setter exists, so values arrive only through reflection or deserialization, and
 * an unfilled list reads as null rather than empty.
 */
package com.zallato.jucai.vo.user;

import com.zallato.jucai.model.VOProvince;

import java.io.Serializable;
import java.util.List;

public class UserVo implements Serializable {
    private String id;
    private String nickname;
    private String portrait;
    private String phone;
    private String sex;
    private String birthday;
    /**
     * user_level is text; compare it as a string.
     */
    private String user_level;
    private String default_area;
    private String educational_background;
    private String wechat_contact_account;
    /**
     * getHobby returns this same list, and each HobbyVo still exposes setStatus, so a status edit
     * made through it changes this user's data.
     */
    private List<HobbyVo> hobby;
    private List<VOProvince> china;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUser_level() {
        return user_level;
    }

    public String getDefault_area() {
        return default_area;
    }

    public String getEducational_background() {
        return educational_background;
    }

    public String getWechat_contact_account() {
        return wechat_contact_account;
    }

    public List<HobbyVo> getHobby() {
        return hobby;
    }

    public List<VOProvince> getChina() {
        return china;
    }
}
