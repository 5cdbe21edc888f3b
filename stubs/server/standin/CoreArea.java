/*
 * Stand-in backend: the app config and the logins (old phone and WeChat login, new phone binding,
 * partner back office) with their SMS codes.
 */
package standin;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static standin.StandInServer.uid;

public class CoreArea implements Area {

    /** Sessions of WeChat accounts not yet bound to a phone (token -> openid). */
    static final String WECHAT = "wechat";

    @Override
    public void register(StandInServer s) {
        s.on("/send_mobile_sms", this::sendSms);
        s.on("/sms/send", this::sendSms);
        s.on("/login_with_mobile", r -> {
            boolean wechat = "wechat".equals(r.p("login_type"));
            if (wechat && r.p("phone").isEmpty()) {
                return wechatLogin(s, r.p("access_token"));
            }
            JsonObject u = userByCode(r);
            if (wechat) {
                String openid = s.uidOf(WECHAT, r.p("token"));
                if (openid.isEmpty()) {
                    throw new Refused(401, "微信授权已失效，请重新登录");
                }
                u.addProperty("openid", openid);
            }
            r.message(wechat ? "绑定成功" : "登录成功");
            JsonObject data = new JsonObject();
            data.addProperty("token", s.login(StandInServer.USER, uid(u)));
            data.addProperty("uid", uid(u));
            data.addProperty("expires_in", "7200");
            return data;
        });
        s.on("/user/bindMobile", r -> {
            JsonObject u = userByCode(r);
            u.addProperty("install_info", r.p("info"));
            String openid = s.uidOf(WECHAT, r.p("token"));
            if (!openid.isEmpty()) {
                u.addProperty("openid", openid);
            }
            r.message("绑定成功");
            JsonObject data = new JsonObject();
            data.addProperty("token", s.login(StandInServer.USER, uid(u)));
            data.addProperty("uid", uid(u));
            return data;
        });
        s.on("/partner/loginInfo", r -> {
            JsonObject p = partner(r.user());
            JsonObject data = new JsonObject();
            data.addProperty("login_type", p.get("password").getAsString().isEmpty() ? "register" : "password");
            data.addProperty("phone_show", r.user().get("phone").getAsString().replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
            return data;
        });
        s.on("/partner/loginPassword", r -> {
            JsonObject u = r.user();
            String stored = partner(u).get("password").getAsString();
            String sent = r.p("password");
            if (stored.isEmpty() || !(sent.equals(stored) || sent.equals(md5(md5(stored))))) {
                throw new Refused(400, "密码错误");
            }
            r.message("登录成功");
            return partnerSession(s, u);
        });
        s.on("/partner/loginBySms", r -> {
            JsonObject u = r.user();
            partner(u);
            s.checkSms(r.p("yzm"));
            r.message("登录成功");
            return partnerSession(s, u);
        });
        StandInServer.Handler setPassword = r -> {
            JsonObject u = r.user();
            JsonObject p = partner(u);
            s.checkSms(r.p("yzm"));
            p.addProperty("password", r.p("password"));
            r.message("密码设置成功");
            return partnerSession(s, u);
        };
        s.on("/partner/register", setPassword);
        s.on("/partner/modifyPassword", setPassword);
    }

    /**
     * The old WeChat login: the auth code names the WeChat account (its openid). A bound account gets
     * a session; an unbound one a pending token that LOGIN_WITH_MOBILE with a phone binds.
     */
    private static JsonObject wechatLogin(StandInServer s, String openid) throws Refused {
        if (openid.isEmpty()) {
            throw new Refused(400, "微信授权失败");
        }
        JsonObject u = s.find("users", "openid", openid);
        JsonObject data = new JsonObject();
        data.addProperty("binding", u == null ? "0" : "1");
        data.addProperty("open_id", openid);
        data.addProperty("uid", u == null ? "" : uid(u));
        data.addProperty("token", u == null ? s.login(WECHAT, openid) : s.login(StandInServer.USER, uid(u)));
        return data;
    }

    /** "Sends" config.sms_code to the phone param, the phone inside encrypted_string, or the signed-in user's phone. */
    private Object sendSms(Req r) throws Refused {
        if (r.p("phone").isEmpty() && r.p("encrypted_string").isEmpty() && r.s.user(r.uid()) == null) {
            throw new Refused(400, "请输入正确的手机号码");
        }
        r.message("验证码已发送");
        return null;
    }

    /** The user of the phone param (created on first login) once the SMS code checks out. */
    private static JsonObject userByCode(Req r) throws Refused {
        String phone = r.p("phone");
        if (phone.isEmpty()) {
            throw new Refused(400, "请输入正确的手机号码");
        }
        r.s.checkSms(r.p("yzm"));
        JsonObject u = r.s.find("users", "phone", phone);
        return u != null ? u : r.s.newUser(phone);
    }

    private static JsonObject partner(JsonObject user) throws Refused {
        if (!user.has("partner")) {
            throw new Refused(403, "您还不是合伙人");
        }
        return user.getAsJsonObject("partner");
    }

    private static JsonObject partnerSession(StandInServer s, JsonObject u) {
        JsonObject data = new JsonObject();
        data.addProperty("partner_token", s.login(StandInServer.PARTNER, uid(u)));
        data.addProperty("bind", u.get("tj_id").getAsString().isEmpty() ? "0" : "1");
        return data;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
