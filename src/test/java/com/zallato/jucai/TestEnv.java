/*
 * Gives Robolectric tests one shared StandInServer and the helpers around it. server() points the
 * app's URLs at it, waitFor pumps the main looper until a reply has been handled, and the login
 * helpers create sessions without going through the screens. wechatAuth and started read intents
 * that Robolectric records instead of launching. The server field is static and set by server(),
 * so login, loginPartner and waitFor need server() to have run first.
 */
package com.zallato.jucai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.FormRequest;
import com.zallato.jucai.config.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: the backend stand-in (started once, on a free port of 127.0.0.1) with the app's
 * URL settings pointed at it, sessions opened through it, and a bounded wait for network replies.
 */
public final class TestEnv {

    /**
     * The server is created on the first server() call and kept for the whole test run. Later
     * calls only reset it.
     */
    private static StandInServer server;

    /**
     * The stand-in, reset to its seed, with the URL settings pointed at it, earlier tests' requests cancelled
     * and their screens off the event bus. Call it in @Before.
     */
    public static synchronized StandInServer server() {
        try {
            if (server == null) {
                // Port 0 lets the system choose the port, so the app URLs below are read from
                // url() rather than fixed.
                server = new StandInServer(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.reset();
        // Dropping every queued request keeps a slow reply from an earlier test from reaching this
        // test's screens.
        FormRequest.queue().cancelAll(request -> true);
        // Clearing the static instance makes the next EventBus.getDefault() build a new bus, so
        // subscribers left by earlier tests' activities are gone.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // These fields are set on every call, so a test that changed them gets them back.
        AppConstants.API_BASE_URL = server.url();
        AppConstants.UPDATE_CHECK_URL = server.url() + "/app/update.txt";
        return server;
    }

    /**
     * Runs the main looper, sleeping a little between runs, until done holds; fails after 10 s. done is read
     * while the stand-in answers nothing, so it never sees a table half changed.
     */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is 10000 ms from now. The condition is checked on each pass before the
        // deadline, so a condition that is met late still passes once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs every task already posted to the main looper, where posted callbacks and
            // UI updates run.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (server) {
                if (done.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for a reply");
            }
            try {
                // The short sleep gives the server thread time to answer between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs uid in as a login screen does: one stand-in session, stored by the app's SignUtil.login. */
    public static void login(String uid) {
        // server.login creates the session on the server and returns its token. SignUtil.login
        // stores the token with the uid, as the app's own login would.
        SignUtil.login(server.login(StandInServer.USER, uid), uid);
    }

    /** login(uid), plus the partner back office session. */
    public static void loginPartner(String uid) {
        login(uid);
        // commit() writes synchronously, so the partner token can be read as soon as this returns.
        prefs().edit().putString("partner_token", server.login(StandInServer.PARTNER, uid)).commit();
    }

    /** The intent WeChat starts wxapi.WXEntryActivity with after an auth request: code, or null when the user refuses. */
    public static Intent wechatAuth(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // A null code doubles as a refusal: errCode becomes ERR_USER_CANCEL, which WXEntryActivity
        // treats as a failed auth.
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + AppConstants.WECHAT_APP_ID;
        // Robolectric records the activity start instead of running it. The intent is read back
        // below, and the caller still has to build the activity with it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets ms pass on the main looper's clock, running the posts that fall due. */
    public static void later(long ms) {
        // Unlike waitFor, this moves the looper's fake clock, so delayed posts run without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next started activity's intent for target, skipping the ones started before it; null if none. */
    public static Intent started(Class<?> target) {
        // Each getNextStartedActivity call removes that intent from the record, so the intents
        // skipped here are gone for later checks.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Row pos of a RecyclerView, after laying the list out at a phone's size. */
    public static View row(RecyclerView list, int pos) {
        // Exact 1080 by 4000 specs make the RecyclerView bind its rows. Only positions laid out
        // within that height have a view holder; any other pos makes this throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
