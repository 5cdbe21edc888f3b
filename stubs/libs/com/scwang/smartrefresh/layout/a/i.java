package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Small replacement for SmartRefreshLayout 1.x: obfuscated name of RefreshLayout. */
public interface i extends RefreshLayout {
}
