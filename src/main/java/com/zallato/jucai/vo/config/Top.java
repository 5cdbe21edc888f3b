package com.zallato.jucai.vo.config;

import java.io.Serializable;

public class Top implements Serializable {
}
