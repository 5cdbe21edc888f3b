/*
 * Declares no fields or methods; an instance carries no data.
 */
package com.zallato.jucai.vo.config;

import java.io.Serializable;

public class AlipayRedEnvelope implements Serializable {
}
