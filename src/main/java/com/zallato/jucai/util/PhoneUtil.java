/*
 * Delegates the phone-number check to ScreenUtils.isPhoneNumber, as Validator does.
 */
package com.zallato.jucai.util;

import com.zallato.jucai.mylibrary.util.ScreenUtils;

public class PhoneUtil {

    public static boolean isMobileNumber(String phone) {
        return ScreenUtils.isPhoneNumber(phone);
    }
}
