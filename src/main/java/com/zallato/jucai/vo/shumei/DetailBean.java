/*
 * Pairs a description string with a TokenBean. The token is created up front, so getToken returns
 * a non-null object unless setToken is given null.
 */
package com.zallato.jucai.vo.shumei;

import java.io.Serializable;

public class DetailBean implements Serializable{
    private String description;
    private TokenBean token = new TokenBean();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TokenBean getToken() {
        return token;
    }

    public void setToken(TokenBean token) {
        this.token = token;
    }


}
