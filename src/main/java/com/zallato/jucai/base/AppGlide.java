package com.zallato.jucai.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Glide 的应用模块: 注解处理器据此在本包生成 GlideApp / GlideRequests */
@GlideModule
public final class AppGlide extends AppGlideModule {
}
