package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.i;

/** Small replacement for SmartRefreshLayout 1.x: obfuscated name of OnRefreshListener. */
public interface d {
    void a(i refreshLayout);
}
