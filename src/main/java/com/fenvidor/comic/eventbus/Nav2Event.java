/*
 * Postable navigation event built through create() and chained setters. It carries a destination,
 * a tab index, a refresh flag and lists of search comics and categories. Comics come back null
 * when never set, while getCategories creates and keeps an empty list, so callers can add to it.
 */
package com.fenvidor.comic.eventbus;

import com.fenvidor.comic.rest.model.SearchCategory;
import com.fenvidor.comic.rest.model.SearchComic;

import java.util.ArrayList;
import java.util.List;

public class Nav2Event extends BaseEvent {

    private String destination;
    private List<SearchComic> comics = null;
    /**
     * Defaults to 0 when never set.
     */
    private int tabIndex;
    private List<SearchCategory> categories = null;
    private boolean refresh;

    private Nav2Event() {
    }

    public static Nav2Event create() {
        return new Nav2Event();
    }

    public String getDestination() {
        return destination;
    }

    public Nav2Event setDestination(String destination) {
        this.destination = destination;
        return this;
    }

    public List<SearchComic> getComics() {
        return comics;
    }

    public Nav2Event setComics(List<SearchComic> comics) {
        this.comics = comics;
        return this;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public Nav2Event setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        return this;
    }

    /**
     * The created list is stored, so later reads return the same list until setCategories replaces
     * it; setting null makes the next read create a fresh empty list.
     */
    public List<SearchCategory> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    public Nav2Event setCategories(List<SearchCategory> categories) {
        this.categories = categories;
        return this;
    }

    public Nav2Event setRefresh(boolean refresh) {
        this.refresh = refresh;
        return this;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
