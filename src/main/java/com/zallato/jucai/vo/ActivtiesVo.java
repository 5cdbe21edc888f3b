/*
 * Serializable holder for four string fields: an image URL, an agreement URL, a need-login flag
 * and a status. None of the fields has a default, so each getter returns null until its setter
 * runs.
 */
package com.zallato.jucai.vo;

import java.io.Serializable;

public class ActivtiesVo implements Serializable
{
    private String image_url;
    private String agreement_url;
    private String need_login;
    private String status;

    public String getImage_url()
    {
        return image_url;
    }

    public void setImage_url(String image_url)
    {
        this.image_url = image_url;
    }

    public String getAgreement_url()
    {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url)
    {
        this.agreement_url = agreement_url;
    }

    public String getNeed_login()
    {
        return need_login;
    }

    public void setNeed_login(String need_login)
    {
        this.need_login = need_login;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
