package com.zallato.jucai;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zallato.jucai.config.AppConstants;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: the backend stand-in (started once, on a free port of 127.0.0.1) with the app's
 * URL settings pointed at it, sessions opened through it, and a bounded wait for network replies.
 */
public final class TestEnv {

    private static StandInServer server;

    /** The stand-in, reset to its seed, with AppConstants.API_BASE_URL pointed at it. Call it in @Before. */
    public static synchronized StandInServer server() {
        try {
            if (server == null) {
                server = new StandInServer(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.reset();
        AppConstants.API_BASE_URL = server.url();
        AppConstants.UPDATE_CHECK_URL = server.url() + "/app/update.txt";
        return server;
    }

    /** Runs the main looper, sleeping a little between runs, until done holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for a reply");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs uid in on the old and the new login, storing the tokens as the login screens do. */
    public static void login(String uid) {
        prefs().edit().putString("token", server.login(StandInServer.OLD, uid))
                .putString("userToken", server.login(StandInServer.USER, uid))
                .putString("user.uid", uid).commit();
    }

    /** login(uid), plus the partner back office session. */
    public static void loginPartner(String uid) {
        login(uid);
        prefs().edit().putString("partner_token", server.login(StandInServer.PARTNER, uid)).commit();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
