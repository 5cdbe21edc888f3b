package com.zallato.jucai.ApiRequest;

import com.zallato.jucai.bb.UrlParams;

/** zallato:// 链接的参数 */
public class SchemeParams extends UrlParams {
}
