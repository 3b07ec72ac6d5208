/*
 * Fetches category titles and per-category comic pages for the category screen, and posts each
 * result as a Nav2Event on the EventBus instead of returning it. A per-category cursor kept in
 * sinceByCategory links the calls. refreshComics always starts from 0, each response stores the
 * server's next cursor, and loadMoreComics continues from that stored value. The destination
 * string on each event tells the receiver whether to replace or append.
 */
package com.fenvidor.comic.ui.fragment.nav2;

import android.content.Context;
import android.util.SparseIntArray;

import com.fenvidor.comic.eventbus.Nav2Event;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.ComicSortResponse;
import com.fenvidor.comic.rest.api.SearchCategoryResponse;

public class Nav2Controller {
    /**
     * Maps a category id to the last cursor the server returned, and is created on the first save.
     * SparseIntArray gives 0 for an id it has not stored.
     */
    private SparseIntArray sinceByCategory;
    private Context context;

    public Nav2Controller(Context context) {
        this.context = context;
    }

    public void refreshComics(final int categoryId, final int tabIndex) {
        loadPage(categoryId, tabIndex, 0);
    }

    public void loadMoreComics(final int categoryId, final int tabIndex) {
        int since = getSince(categoryId);
        // A negative category id yields -1, so no request is sent.
        if (since >= 0) {
            loadPage(categoryId, tabIndex, since);
        }
    }

    private void loadPage(final int categoryId, final int tabIndex, final int since) {
        // Example: a refresh of category 5 sends since 0 and posts "refresh_fragment". If the
        // reply's since is 42, that value is stored, and the next load more sends 42 and posts
        // "response_load_more".
        APIRestClient.getInstance().getComicBySort(since, categoryId, 21, new SimpleCallback<ComicSortResponse>(context) {
            @Override
            protected void onSuccess(ComicSortResponse response) {
                saveSince(categoryId, response.getSince());
                // The refresh flag is true exactly when the reply carries a positive cursor. The
                // receiver reads it to decide whether load more stays open.
                Nav2Event.create()
                        .setRefresh(response.getSince() > 0)
                        .setTabIndex(tabIndex)
                        .setComics(response.getComicList())
                        .setDestination(since > 0 ? "response_load_more" : "refresh_fragment")
                        .post();
            }
        });
    }

    public void loadCategories() {
        APIRestClient.getInstance().getSortTitleList(new SimpleCallback<SearchCategoryResponse>(context) {
            @Override
            protected void onSuccess(SearchCategoryResponse response) {
                // An empty category list posts no event, so the tabs keep whatever they showed
                // before.
                if (!response.isEmpty()) {
                    Nav2Event.create().setCategories(response.getTags()).setDestination("refresh_sort_title").post();
                }
            }
        });
    }

    private int getSince(int categoryId) {
        if (categoryId < 0) {
            return -1;
        }
        return sinceByCategory != null ? sinceByCategory.get(categoryId) : 0;
    }

    private void saveSince(int categoryId, int since) {
        if (sinceByCategory == null) {
            sinceByCategory = new SparseIntArray();
        }
        sinceByCategory.put(categoryId, since);
    }
}
