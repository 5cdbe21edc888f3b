package com.zallato.jucai.model;

/**
 * Plain object, not a VOBase, so it carries none of the common request fields.
 */
public class VOUpdateUserInfo {

  public String user_id;
  public String name;
  public String old_password;
  public String new_password;
  public String desc;
//    user_id	    string	用户ID	必填	md5('/idpw_updatedit.php')
//  name	        string	用户昵称	选填
//  old_password	string	原密码	选填	sha256( sha512(md5(原密码)) )
//  new_password	string	新密码	选填	sha256( sha512(md5(新密码)) )
//  desc	        string	签名	选填
//  result	        string	修改成功	/
}
