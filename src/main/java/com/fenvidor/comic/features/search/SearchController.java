/*
 * Loads and changes the data behind the search screen: history keywords from local storage, and
 * hot words and paged search results from the REST client. It keeps one HotWordAndHistoryEntity
 * and one result list, hands both out by reference and changes them in place, so the activity and
 * its fragments see the same objects. Loads finish in callbacks that fill that state and post a
 * SearchEvent telling the activity what to refresh. hotWordSince and searchSince carry the page
 * offset from one request to the next.
 */
package com.fenvidor.comic.features.search;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.db.model.SearchHistoryModel;
import com.fenvidor.comic.eventbus.SearchEvent;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.SearchHotWordResponse;
import com.fenvidor.comic.rest.api.SearchTopicResponse;
import com.fenvidor.comic.rest.model.HotWord;
import com.fenvidor.comic.rest.model.SearchComic;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.DaoCallback;
import com.fenvidor.library.db.UIDaoCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchController {

    /**
     * Ten text colors, paired by position with the ten background colors below; applyHotWordColors
     * picks both with the same index.
     */
    private static final int[] TEXT_COLORS = {-31236, -215120, -12602881, -215120, -31236,
            -215120, -14362651, -12602881, -215120, -31236};
    private static final int[] BG_COLORS = {-4097, -2572, -1247233, -2572, -4097,
            -2572, -1311235, -1247233, -2572, -4097};

    private Context context;

    private HotWordAndHistoryEntity historyEntity = new HotWordAndHistoryEntity();
    private List<SearchComic> searchResults = new ArrayList<>();

    private int hotWordSince = 0;
    /**
     * 0 requests the first page. A negative offset taken from a response blocks further requests
     * until clearSearchResults resets it.
     */
    private int searchSince = 0;

    public SearchController(Context context) {
        this.context = context;
    }

    public HotWordAndHistoryEntity getHistoryEntity() {
        return historyEntity;
    }

    //删除一条历史记录，记录全部删除后只保留默认项
    public HotWordAndHistoryEntity deleteHistoryItem(int tag, String keyword, int position) {
        HotWordAndHistoryEntity entity;
        // Any tag other than 2 changes nothing and returns the entity as it is.
        if (2 != tag) {
            entity = historyEntity;
        } else {
            SearchHistoryModel.deleteKeyword(keyword);
            historyEntity.removeText(position);

            // Codes mirror texts. After a full load with three texts they are [0, 1, 2, 2, 2];
            // deleting one text drops the last code, giving [0, 1, 2, 2], and because the trailing
            // codes are all 2 this keeps one 2 per text. When the last text goes, only a lone 0
            // remains, so the 1 is dropped too.
            if (historyEntity.isTextEmpty()) {
                historyEntity.clearHistoryIds();
                historyEntity.addId(0);
            } else {
                int lastId = historyEntity.getIdCount() - 1;
                historyEntity.removeId(lastId);
            }
            entity = historyEntity;
        }
        return entity;
    }

    public List<SearchComic> getSearchResults() {
        return searchResults;
    }

    public void clearSearchResults() {
        searchResults.clear();
        searchSince = 0;
    }

    public HotWordAndHistoryEntity loadData(int tag) {
        HotWordAndHistoryEntity entity;
        switch (tag) {
            //清空历史纪录
            case 1: {
                historyEntity.clearHistoryIds();
                historyEntity.clearHistoryTexts();
                // The 0 code is kept so the list still has its default item once all history is
                // gone.
                historyEntity.addId(0);

                SearchHistoryModel.deleteAll();
                entity = historyEntity;
            }
            break;

            //加载历史纪录
            case 3: {
                loadHistory();
                entity = historyEntity;
            }
            break;

            //加载热搜
            case 4: {
                loadHotWords();
                entity = historyEntity;
            }
            break;

            default: {
                //默认加载所有的选项(热搜、历史纪录)
                historyEntity.clear();

                loadHistory();
                loadHotWords();

                // Added after both loads are started. handleHistory removes only codes 1 and 2, so
                // this 0 stays first across later history reloads.
                historyEntity.addId(0);
                entity = historyEntity;
            }
            break;
        }
        return entity;
    }

    public void searchTopics(final String keyword) {
        // Stops paging once a response has set a negative offset.
        if (searchSince < 0) {
            return;
        }
        APIRestClient.getInstance().getSearchTopic(keyword, KKAccountManager.getInstance().getCurrentUserId(), searchSince, new SimpleCallback<SearchTopicResponse>(context) {
            // A response is dropped when the activity's current keyword no longer matches the one
            // it was requested for, so an older, slower search cannot mix into a newer one. The
            // check applies only when the context is a SearchActivity.
            @Override
            protected void onSuccess(SearchTopicResponse body) {
                //异步获取到的关键字与当前的搜索关键字已经不匹配了
                if (context instanceof SearchActivity && !TextUtils.equals(((SearchActivity) context).getKeyword(), keyword)) {
                    return;
                }

                //加载搜索记录
                Utility.addAllSafely(searchResults, body.getTopicList());
                searchSince = body.getSince();

                //刷新结果列表
                SearchEvent.create().setSource("refresh_search_result").post();
            }
        });
    }

    private void loadHotWords() {
        // Hot words are cleared before the request, and an empty response posts no refresh, so the
        // hot-word list then stays empty.
        historyEntity.clearHotWords();

        APIRestClient.getInstance().getHotWordList(hotWordSince, new SimpleCallback<SearchHotWordResponse>(context) {
            @Override
            protected void onSuccess(SearchHotWordResponse body) {
                if (!body.isEmpty()) {
                    historyEntity.setHotWords(body.getHotWords());
                    int since = body.getSince();
                    // A negative offset from the server sends paging back to 0, so the next
                    // request starts over.
                    if (since < 0) {
                        hotWordSince = 0;
                    } else {
                        hotWordSince = since;
                    }

                    applyHotWordColors();
                    EventBus.getDefault().post(SearchEvent.create().setSource("refresh_recommend_and_history_view"));
                }
            }
        });
    }

    /**
     * Static so the activity can save without the controller instance. The keyword must not be
     * null; an empty keyword is ignored. A refresh event is posted only when the save reports
     * true, and the activity answers it with loadData(3).
     */
    public static void saveSearchHistory(final String keyword) {
        if (!keyword.isEmpty()) {
            SearchHistoryModel history = new SearchHistoryModel();
            history.setKeyword(keyword);
            history.setSearchTime(System.currentTimeMillis());
            SearchHistoryModel.saveAsync(history, new DaoCallback<Boolean>() {
                @Override
                public void onCallback(Boolean result) {
                    handleSaved(result);
                }

                public void handleSaved(Boolean result) {
                    if (result) {
                        SearchEvent.create().setSource("refresh_history").post();
                    }
                }
            });
        }
    }

    private void loadHistory() {
        SearchHistoryModel.loadRecentAsync(new UIDaoCallback<List<SearchHistoryModel>>() {
            @Override
            public void onCallback(List<SearchHistoryModel> result) {
                handleHistory(result);
            }

            public void handleHistory(List<SearchHistoryModel> result) {

                // An empty result returns early, leaving the previous history in place and posting
                // no refresh.
                if (Utility.isEmpty(result)) {
                    return;
                }
                //加载搜索记录
                historyEntity.clearHistoryTexts();
                //移除上次加载的记录
                historyEntity.removeMatchingId(1);
                historyEntity.removeMatchingId(2);
                // With the old codes 1 and 2 removed, the 0 survives and rows do not pile up
                // across reloads. One 1 goes before the texts, then one 2 per text.
                int historyCount = result.size();
                if (historyCount > 0) {
                    historyEntity.addId(1);
                    for (int i = 0; i < historyCount; i++) {
                        historyEntity.addText(result.get(i).getKeyword());
                        historyEntity.addId(2);
                    }
                }

                //刷新列表
                SearchEvent.create().setSource("refresh_recommend_and_history_view").post();
            }
        });
    }

    //热搜变换背景色和文字色
    private void applyHotWordColors() {
        // Utility.getUnitDigit(i) must give 0 to 9, the valid indexes of both ten-entry tables.
        int i = 0;
        ArrayList<HotWord> words = historyEntity.getHotWords();
        for (HotWord word : words) {
            word.setBgColor(BG_COLORS[Utility.getUnitDigit(i)]);
            word.setTextColor(TEXT_COLORS[Utility.getUnitDigit(i)]);
            i++;
        }
    }
}
