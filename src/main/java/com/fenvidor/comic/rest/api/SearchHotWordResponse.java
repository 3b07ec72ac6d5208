/*
 * Holds the search hot-word list with its since and total counters. None of the fields has a
 * SerializedName, so Gson matches the JSON keys since, total and hits to the field names.
 */
package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.HotWord;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;

/**
 * 搜索热门关键词列表响应
 */

public class SearchHotWordResponse extends BaseModel {

    private int since;
    private int total;
    private ArrayList<HotWord> hits;

    public boolean isEmpty(){
        return Utility.isEmpty(hits);
    }

    public int getSince() {
        return since;
    }

    public void setSince(int since) {
        this.since = since;
    }

    /**
     * Returns the list size whenever it differs from total; for example, total 20 with 15 hits
     * gives 15. hits must not be null here, or size() throws a NullPointerException.
     */
    public int getTotal() {
        return total == hits.size() ? total : hits.size();
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<HotWord> getHotWords() {
        return hits;
    }

    public void setHotWords(ArrayList<HotWord> hits) {
        this.hits = hits;
    }
}
