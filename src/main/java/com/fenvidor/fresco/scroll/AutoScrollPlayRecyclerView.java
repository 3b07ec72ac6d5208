/*
 * RecyclerView that carries a string tag, set by initScrollTag and returned by videoScrollTag.
 * GifScrollPlayScheduler only auto-plays models whose tag equals it.
 */
package com.fenvidor.fresco.scroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutoScrollPlayRecyclerView extends RecyclerView implements IAutoScrollPlay {
    private String scrollTag;

    public AutoScrollPlayRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollPlayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollPlayRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String videoScrollTag() {
        return scrollTag;
    }

    /**
     * Until this is called the tag stays null, and canAutoPlay then rejects every model on this
     * list.
     */
    public void initScrollTag(String scrollTag) {
        this.scrollTag = scrollTag;
    }
}
