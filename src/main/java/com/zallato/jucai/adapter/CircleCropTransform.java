package com.zallato.jucai.adapter;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** 圆形裁剪 */
public class CircleCropTransform extends CircleCrop {
}
