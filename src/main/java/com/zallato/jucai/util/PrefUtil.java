package com.zallato.jucai.util;

import com.zallato.jucai.mylibrary.utils.PrefsUtil;

/**
 * The old code's name for the app's preference store: the same static methods and file as PrefsUtil.
 */
public class PrefUtil extends PrefsUtil {
}
