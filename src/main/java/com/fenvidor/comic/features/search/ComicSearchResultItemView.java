/*
 * A list row for one comic search result, built from the search-result item layout. Callers set
 * each text field, the label and click listener of a round action button, and load the cover image
 * through the view returned by getCover. initViews fills every view field by id from that layout.
 * Each setter uses one of those fields, so initViews must have run before any setter is called.
 */
package com.fenvidor.comic.features.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.BaseRelativeLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ComicSearchResultItemView extends BaseRelativeLayout {
    /**
     * Unlike the other fields this one is public, so callers can reach the title view directly. It
     * stays null until initViews runs.
     */
    public TextView title;
    private TextView tags;
    private TextView author;
    private TextView intro;
    private TextView update;
    //btn read
    private QMUIRoundButton actionButton;
    private SimpleDraweeView cover;

    public ComicSearchResultItemView(Context context) {
        super(context);
    }

    public ComicSearchResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicSearchResultItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_search_result_comic_item;
    }

    /**
     * Each lookup is cast to a widget type, so the layout must hold views of exactly these types
     * under these ids or a ClassCastException follows. If an id is missing, findViewById returns
     * null, the field stays null and its setter then throws.
     */
    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.topic_name);
        tags = (TextView) findViewById(R.id.tv_topic_category);
        author = (TextView) findViewById(R.id.topic_author);
        intro = (TextView) findViewById(R.id.topic_intro);
        update = (TextView) findViewById(R.id.new_episode);
        cover = (SimpleDraweeView) findViewById(R.id.topic_cover);
        actionButton = (QMUIRoundButton) findViewById(R.id.read_rb);
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {

    }

    public void setTitle(String charSequence) {
        this.title.setText(charSequence);
    }

    public void setTags(String charSequence) {
        this.tags.setText(charSequence);
    }

    public void setUpdate(String charSequence) {
        this.update.setText(charSequence);
    }

    public void setAuthor(String charSequence) {
        this.author.setText(charSequence);
    }

    public void setIntro(String charSequence) {
        this.intro.setText(charSequence);
    }

    public void setActionText(String charSequence) {
        this.actionButton.setText(charSequence);
    }

    public void setActionListener(View.OnClickListener onClickListener) {
        this.actionButton.setOnClickListener(onClickListener);
    }

    public SimpleDraweeView getCover() {
        return cover;
    }
}
