/*
 * Postable search event carrying a source, a keyword and a page number, built through create() and
 * chained setters, with helpers that check the keyword and the page.
 */
package com.fenvidor.comic.eventbus;

import android.text.TextUtils;

public class SearchEvent extends BaseEvent {

    private String source = null;
    private String keyword = null;
    private int page = 0;

    private SearchEvent() {
    }

    public static SearchEvent create() {
        return new SearchEvent();
    }

    /**
     * Null and empty keywords both count as empty.
     */
    public boolean isKeywordEmpty() {
        return TextUtils.isEmpty(keyword);
    }

    /**
     * Returns 0 for a null keyword instead of throwing; for example null gives 0 and "abc" gives
     * 3.
     */
    public int getKeywordLength() {
        return TextUtils.isEmpty(keyword) ? 0 : keyword.length();
    }

    /**
     * Zero counts as valid, so the default page passes; only negative pages fail.
     */
    public boolean isPageValid() {
        return page >= 0;
    }

    public String getSource() {
        return source;
    }

    public SearchEvent setSource(String source) {
        this.source = source;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchEvent setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public int getPage() {
        return page;
    }

    public SearchEvent setPage(int page) {
        this.page = page;
        return this;
    }

}
