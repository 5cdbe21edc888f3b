/*
 * Stateless helpers for screen size, the soft keyboard, phone and password checks, MD5 hashing,
 * clipboard copy, a date picker set to today, and URL decoding.
 */
package com.zallato.jucai.mylibrary.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Calendar;

/** 屏幕、键盘、校验等工具 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Size in pixels of the current display metrics, which follow orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused the decor view's window token is used, so hiding still works.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // Focus comes first because the input method only shows for a focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Activity activity, EditText editText) {
        showKeyboard(activity, editText);
    }

    public static boolean isPhoneNumber(String phone) {
        // Exactly 11 digits, starting with 1 and then 3 to 9: "13800000000" passes, "12345678901"
        // fails on its second digit, and null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    /** 6-12位字母或数字 */
    public static boolean isValidPassword(String password) {
        // Letters and digits only, length 6 to 12: "abc12" fails at 5 characters and "abc_123"
        // fails on the underscore.
        return password != null && password.matches("^[A-Za-z0-9]{6,12}$");
    }

    /** MD5, 小写十六进制 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff stops negative bytes printing with a sign, and %02x pads, so byte
                // 0x0a gives "0a" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, comes out as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is only the clip's description. The toast confirms the copy.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    public static void showDatePicker(Activity activity, DatePickerDialog.OnDateSetListener listener) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, as DatePickerDialog expects, so it is passed unchanged.
        new DatePickerDialog(activity, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static boolean shouldDecode(String url) {
        // Any "%" counts, even one that is not a valid escape.
        return url != null && url.contains("%");
    }

    public static String decode(String url) throws UnsupportedEncodingException {
        // URLDecoder also turns "+" into a space, and it throws IllegalArgumentException on a
        // malformed escape such as "%zz".
        return URLDecoder.decode(url, "UTF-8");
    }
}
