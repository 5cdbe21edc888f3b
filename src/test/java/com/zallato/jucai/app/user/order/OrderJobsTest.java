/*
 * Drives the order list, order detail and the address list and form as user 1002, who is logged in
 * before each test. Tests act through clicks that end in a toast, then check both the screen and
 * the server's shop_orders or user_addresses rows through server.find. server.find returns null
 * once a row is deleted. click() pairs an action with its expected toast, so a test continues only
 * after the server has answered. next() both removes and checks the next started intent, so it is
 * called once per started screen, in order.
 */
package com.zallato.jucai.app.user.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (L1), order detail (L2), the address list (L3) and adding, editing, deleting an address (L4). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Re-fetched before every test and read with find() to confirm what each screen wrote.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // Login follows the server fetch, so the login applies to the server this test uses.
        TestEnv.login("1002");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the newest toast equals the expected text, which is how every click here waits
     * for its request to finish.
     */
    private static void click(View v, int id, String toast) {
        v.findViewById(id).performClick();
        TestEnv.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Throws NullPointerException if the activity started nothing since the last poll.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Sets the three address fields directly, without key events.
     */
    private static void type(Activity a, String name, String phone, String address) {
        ((EditText) a.findViewById(R.id.user_name)).setText(name);
        ((EditText) a.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) a.findViewById(R.id.detail_address)).setText(address);
    }

    @Test
    public void orderListShowsStatesPaysWithoutPayingAndCancels() {
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.recycle_view);
        // Two orders are seeded: order "2" is unpaid, and the other has shipped and offers
        // logistics.
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        View unpaid = TestEnv.row(rows, 0);
        assertEquals("待支付", text(unpaid, R.id.pay_status));
        assertEquals("取消订单", text(unpaid, R.id.cancel_action));
        assertEquals("已发货", text(TestEnv.row(rows, 1), R.id.pay_status));
        assertEquals("查看物流", text(TestEnv.row(rows, 1), R.id.cancel_action));

        // Paying an unpaid order only shows the unfinished-payment toast; pay_status stays "0", so
        // no payment is recorded.
        click(unpaid, R.id.order_status, orders.getString(R.string.pay_unfinished));
        assertEquals("0", server.find("shop_orders", "id", "2").get("pay_status").getAsString());
        unpaid.performClick();
        // A row click opens the detail screen with the order id as a String extra.
        assertEquals("2", next(orders, OrderDetailActivity.class).getStringExtra("orderId"));

        // Cancelling deletes the order on the server and the list drops to one row.
        click(unpaid, R.id.cancel_action, "订单已取消");
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertNull(server.find("shop_orders", "id", "2"));
    }

    @Test
    public void orderDetailShowsPaidOrderAndCancelsAnUnpaidOne() {
        Activity paid = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", "1")).setup().get();
        // text() takes a View, so the activity's decor view is passed to search its whole window.
        TestEnv.waitFor(() -> text(paid.getWindow().getDecorView(), R.id.pay_status).equals("交易成功"));
        assertEquals("2024043022001", text(paid.getWindow().getDecorView(), R.id.pay_order_num));
        assertEquals("查看物流", text(paid.getWindow().getDecorView(), R.id.cancel_action));

        Activity open = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", "2")).setup().get();
        View root = open.getWindow().getDecorView();
        TestEnv.waitFor(() -> text(root, R.id.pay_status).equals("待付款"));
        assertEquals("399.00", text(root, R.id.price));
        // Cancelling from the detail screen deletes the same order row.
        click(root, R.id.cancel_action, "订单已取消");
        assertNull(server.find("shop_orders", "id", "2"));
    }

    @Test
    public void addressAddedShowsInTheListAfterEmptyNameIsRefused() {
        // The controller is kept so the list can be paused and resumed later, which makes it
        // reload.
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        list.findViewById(R.id.add_new_address).performClick();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next(list, AddAddressActivity.class)).setup().get();
        // The delete button is hidden when the form is opened to add an address.
        assertEquals(View.GONE, add.findViewById(R.id.del_address).getVisibility());
        // A name of a single space is refused, so the name is trimmed before the empty check.
        type(add, " ", "13700000002", "深圳市南山区科技园3号");
        click(add.getWindow().getDecorView(), R.id.submit, "用户名不能为空");
        type(add, "小李", "13700000002", "深圳市南山区科技园3号");
        click(add.getWindow().getDecorView(), R.id.submit, "添加成功");
        assertTrue(add.isFinishing());

        // Resuming reloads the list, and the new address is appended at position 2.
        controller.pause().resume();
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("深圳市南山区科技园3号", text(TestEnv.row(rows, 2), R.id.address));
    }

    @Test
    public void addressEditedAndDeleted() {
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TestEnv.row(rows, 1).findViewById(R.id.end_arrow).performClick();
        // This intent is kept and reused below to open the same address again.
        Intent edit = next(list, AddAddressActivity.class);
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        TestEnv.waitFor(() -> text(form.getWindow().getDecorView(), R.id.user_name).equals("李妈妈"));
        ((EditText) form.findViewById(R.id.user_name)).setText("");
        // Clearing the name while editing shows a different empty-name message from the add case.
        click(form.getWindow().getDecorView(), R.id.submit, "收货人姓名不能为空");
        ((EditText) form.findViewById(R.id.user_name)).setText("李爸爸");
        click(form.getWindow().getDecorView(), R.id.submit, "修改成功");
        assertEquals("李爸爸", server.find("user_addresses", "id", "2").get("consignee").getAsString());

        // Reusing the edit intent opens the form for address "2" again; deleting it removes the
        // row.
        AddAddressActivity again = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        click(again.getWindow().getDecorView(), R.id.del_address, "删除成功");
        assertNull(server.find("user_addresses", "id", "2"));
    }
}
