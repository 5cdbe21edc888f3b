/*
 * Exercises the VIP centre, the partner package page and its checkout under Robolectric, checking
 * both what the screens show and what lands in the StandInServer tables. setUp takes the server
 * from TestEnv and logs in as user 1002, so every screen loads that user's data unless a test logs
 * in as someone else. The helpers read a TextView's text, take and check the next started intent,
 * press the pay button and wait for a toast, and collect user 1002's rows from shop_orders. The
 * tests chain screens by building each activity from the intent the previous one started, and they
 * relay results back by hand with receiveResult.
 */
package com.zallato.jucai.app.user.uppartner;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.app.user.order.AddressActivity;
import com.zallato.jucai.app.user.order.OrderActivity;
import com.zallato.jucai.app.user.vip.VipCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** VIP centre (I26), the partner package (I25) and its checkout (L5, with the address chosen as in L3). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Every test reads and edits this object's tables, so it must be the one TestEnv hands out
        // before login.
        server = TestEnv.server();
        TestEnv.login("1002");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent from the activity's started queue, so each call consumes one start; if
     * nothing was started, the returned intent is null and getComponent throws.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Always clicks pay_btn, so the caller first puts the page into the state whose check it wants
     * to hit, and waits because the toast may come only after a server reply.
     */
    private void toast(Activity a, String text) {
        a.findViewById(R.id.pay_btn).performClick();
        TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Keeps the table's own order, which the checkout test relies on: the user already owns two
     * orders, so the orders placed by the test sit at indices 2 and 3.
     */
    private List<JsonObject> orders() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.table("shop_orders")) {
            if ("1002".equals(e.getAsJsonObject().get("uid").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    @Test
    public void vipCentreOffersTheUpgradeOnlyBelowPartner() {
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // The level name arrives from the server, so the test waits for it before reading the
        // nickname, which comes with the same data.
        TestEnv.waitFor(() -> text(vip, R.id.level_name).equals("普通会员"));
        assertEquals("李小读", text(vip, R.id.user_nickname));
        vip.findViewById(R.id.up_partner).performClick();
        next(vip, UpPartnerDescActivity.class);

        // Switches to user 1001 and builds a new activity, because the first one has already
        // rendered user 1002's level.
        TestEnv.login("1001");
        VipCenterActivity partner = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestEnv.waitFor(() -> text(partner, R.id.level_name).equals("合伙人"));
        assertEquals(View.GONE, partner.findViewById(R.id.up_partner).getVisibility());
    }

    @Test
    public void packagePageShowsTheProductAndBuysIt() {
        UpPartnerDescActivity desc = Robolectric.buildActivity(UpPartnerDescActivity.class).setup().get();
        TestEnv.waitFor(() -> text(desc, R.id.package_price).equals("399.00"));
        assertEquals("直升合伙人", text(desc, R.id.package_title));
        assertEquals("合伙人礼包", text(desc, R.id.package_content_desc));
        desc.findViewById(R.id.buy).performClick();
        // The package page passes the package id as a string extra, and the checkout below is
        // built with the same extra.
        assertEquals("1", next(desc, PayPackageActivity.class).getStringExtra("id"));
    }

    @Test
    public void checkoutChecksInputAndPlacesOrdersThatStayUnpaid() {
        PayPackageActivity pay = Robolectric.buildActivity(PayPackageActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TestEnv.waitFor(() -> text(pay, R.id.title).equals("合伙人礼包"));
        assertEquals("李小读   13800000002", text(pay, R.id.address_title));
        // With nothing ticked, the first check to fail is the agreement; after clicking
        // pay_scheme_radio, the next press fails only on the missing payment method, which shows
        // the order in which the checks run.
        toast(pay, "请先阅读购买协议,并同意才能购买");
        pay.findViewById(R.id.pay_scheme_radio).performClick();
        toast(pay, "请选择付款方式");

        pay.findViewById(R.id.address_choose).performClick();
        // The chooser is built from the intent the checkout started, so it runs in the same mode
        // the checkout asked for.
        Intent choose = next(pay, AddressActivity.class);
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, choose).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TestEnv.row(rows, 1).performClick();
        // Tapping the second row (index 1) finishes the chooser with result code 10002;
        // Robolectric does not pass results between separately built activities, so the next line
        // hands the result to the checkout.
        assertEquals(10002, shadowOf(list).getResultCode());
        shadowOf(pay).receiveResult(choose, 10002, shadowOf(list).getResultIntent());
        assertEquals("李妈妈   13900000002", text(pay, R.id.address_title));
        // Choosing the address also marks address 2 as selected on the server, which happens
        // asynchronously.
        TestEnv.waitFor(() -> "1".equals(server.find("user_addresses", "id", "2").get("selected").getAsString()));

        pay.findViewById(R.id.wechat_layout).performClick();
        // Picking WeChat with no WeChat app installed still places an order before the install
        // toast appears, as the order count below shows.
        toast(pay, pay.getString(R.string.please_go_to_install_wechat));
        pay.findViewById(R.id.alipay_check).performClick();
        toast(pay, pay.getString(R.string.pay_unfinished));
        // Two attempts mean two new orders: the count goes from 2 to 4, both new orders stay
        // unpaid with pay_status "0", and both carry the newly chosen consignee.
        assertEquals(4, orders().size());
        for (JsonObject o : orders().subList(2, 4)) {
            assertEquals("0", o.get("pay_status").getAsString());
            assertEquals("李妈妈", o.getAsJsonObject("order_address").get("consignee").getAsString());
        }
        // The earlier of the two new orders comes from the WeChat attempt and records pay_type
        // "1".
        assertEquals("1", orders().get(2).get("pay_type").getAsString());

        OrderActivity mine = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView mineRows = mine.findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> mineRows.getAdapter().getItemCount() == 4);
        // The order list reads the same server data, and its first row shows the unpaid status and
        // the package price.
        assertEquals("待支付", ((TextView) TestEnv.row(mineRows, 0).findViewById(R.id.pay_status)).getText().toString());
        assertEquals("399.00", ((TextView) TestEnv.row(mineRows, 0).findViewById(R.id.price)).getText().toString());
    }
}
