package com.scwang.smartrefresh.layout.api;

/** Small replacement for SmartRefreshLayout 1.x: the layout type its listeners receive. */
public interface RefreshLayout {
}
