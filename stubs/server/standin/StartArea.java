/*
 * Stand-in backend: the start of the old app: the app config (failing while start.config_error is set),
 * the update file, the read-amount sync (API2), the notice (ADS), the logged-in task/sign popups and the
 * Wi-Fi download list with its files.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StartArea implements Area {

    @Override
    public void register(StandInServer s) {
        s.on("/get_appconfig", r -> {
            String error = start(s).get("config_error").getAsString();
            if (!error.isEmpty()) {
                throw new Refused(500, error);
            }
            return s.config().get("app_config");
        });
        s.file("/app/update.txt", r -> start(s).get("update").toString());
        s.on("/api2", r -> {
            JsonObject amounts = start(s).getAsJsonObject("read_amount");
            String uid = r.uid();
            long sent = Long.parseLong(r.p("read_amount").isEmpty() ? "0" : r.p("read_amount"));
            long total = Math.max(sent, amounts.has(uid) ? amounts.get(uid).getAsLong() : 0);
            if (!uid.isEmpty()) {
                amounts.addProperty(uid, String.valueOf(total));
            }
            JsonObject data = new JsonObject();
            data.addProperty("read_amount", String.valueOf(total));
            return data;
        });
        s.on("/ads", r -> {
            JsonArray notices = s.table("notices");
            return notices.size() == 0 ? null : notices.get(notices.size() - 1);
        });
        s.on("/user_login_ads", r -> {
            String uid = r.user().get("uid").getAsString();
            JsonObject data = new JsonObject();
            for (String type : new String[]{"task_popup", "sign_popup"}) {
                JsonObject popup = new JsonObject();
                popup.addProperty("status", "0");
                for (JsonElement e : s.table("old_login_popups")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("uid").getAsString().equals(uid) && p.get("type").getAsString().equals(type)) {
                        popup = p;
                    }
                }
                data.add(type, popup);
            }
            return data;
        });
        s.on("/get_download_list", r -> {
            JsonArray urls = new JsonArray();
            for (String name : start(s).getAsJsonObject("downloads").keySet()) {
                urls.add(s.url() + "/download/" + name);
            }
            return urls;
        });
        s.file("/download/", r -> {
            JsonElement body = start(s).getAsJsonObject("downloads").get(r.path.substring("/download/".length()));
            if (body == null) {
                throw new Refused(404, "no file");
            }
            return body.getAsString();
        });
    }

    private static JsonObject start(StandInServer s) {
        return s.db.getAsJsonObject("start");
    }
}
