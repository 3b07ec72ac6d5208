package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.SearchComic;

import java.util.List;

/**
 * A page of the comics of one category; since is the cursor of the next page, 0 or less when
 * there is none.
 */
public class ComicSortResponse extends BaseModel {

    private int since;
    @SerializedName("comic_list")
    private List<SearchComic> comicList;

    public int getSince() {
        return since;
    }

    public List<SearchComic> getComicList() {
        return comicList;
    }
}
