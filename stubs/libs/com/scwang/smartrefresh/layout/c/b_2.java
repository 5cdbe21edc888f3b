package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.i;

/** Small replacement for SmartRefreshLayout 1.x: obfuscated name of OnLoadMoreListener. */
public interface b_2 {
    void a(i refreshLayout);
}
