/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.zallato.jucai.vo.shumei;

import java.io.Serializable;

public class TokenBean implements Serializable {
}
