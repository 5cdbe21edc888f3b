/*
 * Stand-in backend: the app's own ad calls. Juliang ads served from juliang_ads (their imp/click
 * tracking paths answered here and counted in ad_tracks), ad impression/click reports (ad_reports), the
 * old ads click report (ads_clicks) and feed red packet claims (red_packet_rewards by type, claims kept
 * in red_packet_claims).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AdArea implements Area {

    @Override
    public void register(StandInServer s) {
        s.on("/ad/juliang", r -> {
            JsonObject ad = s.find("juliang_ads", "ad_id", r.p("ad_id"));
            if (ad == null) {
                return null;
            }
            JsonObject out = ad.deepCopy();
            for (String k : new String[]{"imp", "click"}) {
                JsonArray urls = new JsonArray();
                for (JsonElement e : ad.getAsJsonArray(k)) {
                    urls.add(s.url() + e.getAsString());
                }
                out.add(k, urls);
            }
            return out;
        });
        s.on("/ad/track", r -> record(s, "ad_tracks", r, "e", "id"));
        s.on("/ad/report", r -> record(s, "ad_reports", r, "ad_id", "ad_type", "index", "position", "status"));
        s.on("/ads_click", r -> record(s, "ads_clicks", r, "ad_type", "ad_id", "position"));
        s.on("/article/redPacket", r -> {
            String uid = r.user().get("uid").getAsString();
            JsonElement reward = s.db.getAsJsonObject("red_packet_rewards").get(r.p("type"));
            if (reward == null) {
                throw new Refused(400, "没有可领取的红包");
            }
            JsonObject claim = record(s, "red_packet_claims", r, "type");
            claim.add("money", reward.getAsJsonObject().get("money"));
            return reward;
        });
    }

    /** Adds a row of the given params and the caller's uid to table. */
    private static JsonObject record(StandInServer s, String table, Req r, String... keys) {
        JsonObject row = new JsonObject();
        for (String k : keys) {
            row.addProperty(k, r.p(k));
        }
        row.addProperty("uid", r.uid());
        s.table(table).add(row);
        return row;
    }
}
