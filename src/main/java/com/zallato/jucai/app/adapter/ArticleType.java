/*
 * Item kinds of the article lists; each kind's view type is its ordinal, so reordering the
 * constants renumbers them.
 */
package com.zallato.jucai.app.adapter;

public enum ArticleType {
    ARTICLE_ONE, ARTICLE_THREE, ARTICLE_VIDEO, VIDEO_BIG, VIDEO_DETAIL_RECOMMEND, VIDEO_FAVORITE, AD_CONTAINER;

    public int getType() {
        return ordinal();
    }
}
