/*
 * Holds the state behind the recommend-and-history list: integer item-type codes, history keyword
 * texts and hot words, kept in three separate lists. The controller keeps codes and texts in step
 * by adding one code per history text. Removals by position here touch one list only, so a caller
 * must remove the matching entry from the other list itself.
 */
package com.fenvidor.comic.features.search;

import com.fenvidor.comic.rest.model.HotWord;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;

public class HotWordAndHistoryEntity {

    //列表项类型
    private ArrayList<Integer> historyIds = new ArrayList<>();

    private ArrayList<HotWord> hotWords = new ArrayList<>();
    private ArrayList<String> historyTexts = new ArrayList<>();

    public void clear() {
        this.historyIds.clear();
        this.hotWords.clear();
        this.historyTexts.clear();
    }

    public void clearHistoryIds() {
        this.historyIds.clear();
    }

    public void clearHotWords() {
        this.hotWords.clear();
    }

    public void clearHistoryTexts() {
        this.historyTexts.clear();
    }

    public void removeId(int position) {
        Utility.removeAt(historyIds, position);
    }

    public void removeText(int position) {
        Utility.removeAt(historyTexts, position);
    }

    /**
     * A missing entry comes back as 0, so callers cannot tell an absent position from a stored 0.
     */
    public int getId(int position) {
        Integer id = Utility.getOrNull(historyIds, position);
        return id == null ? 0 : id;
    }

    public String getText(int position) {
        return Utility.getOrNull(historyTexts, position);
    }

    public void addId(int id) {
        this.historyIds.add(id);
    }

    public void addText(String text) {
        this.historyTexts.add(text);
    }

    public int getIdCount() {
        return historyIds.size();
    }

    /**
     * Removes every occurrence of the code, not only the first, so a reload can drop all old rows
     * of one type in a single call.
     */
    public void removeMatchingId(Integer id) {
        Iterator<Integer> iterator = historyIds.iterator();
        while (iterator.hasNext()) {
            if (Utility.isEqual(id, iterator.next())) {
                iterator.remove();
            }
        }
    }

    public boolean isTextEmpty() {
        return historyTexts.size() == 0;
    }

    public ArrayList<HotWord> getHotWords() {
        return hotWords;
    }

    /**
     * Keeps the caller's list itself, so a later clearHotWords also empties the list the caller
     * passed in.
     */
    public void setHotWords(ArrayList<HotWord> hotWords) {
        this.hotWords = hotWords;
    }
}
