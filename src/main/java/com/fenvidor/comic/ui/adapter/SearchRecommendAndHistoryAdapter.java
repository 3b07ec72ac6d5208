/*
 * Shows the search page's recommendation and history list from a single HotWordAndHistoryEntity.
 * The entity gives the row count and a type id for each position: 0 is the hot word block, 1 the
 * history header, and 2 or any other id a history row. Most clicks post SearchEvent messages
 * tagged with a source string. Hot word taps are the exception: they open a topic and save the
 * word to search history directly. Call replaceData to redraw; setData only swaps the entity.
 */
package com.fenvidor.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.SearchEvent;
import com.fenvidor.comic.features.search.HotWordAndHistoryEntity;
import com.fenvidor.comic.features.search.SearchController;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.rest.model.HotWord;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

public class SearchRecommendAndHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * With null data the list is empty.
     */
    private HotWordAndHistoryEntity data;

    public SearchRecommendAndHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(HotWordAndHistoryEntity entity) {
        // Does not notify the adapter; use replaceData when the list must redraw.
        data = entity;
    }

    public void replaceData(HotWordAndHistoryEntity entity) {
        data = entity;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.getIdCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Type ids come straight from the entity, so they must match the cases in
        // onCreateViewHolder and onBindViewHolder.
        return data == null ? 0 : data.getId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new HotWordViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_search_hot_word, parent, false));
                break;
            case 1:
                holder = new HistoryHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_search_history_header, parent, false));
                break;
            case 2:
                holder = new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.search_history_item_view, parent, false));
                break;
            // Unknown type ids get a history row layout, but onBindViewHolder has no case for them
            // and binds nothing.
            default:
                holder = new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.search_history_item_view, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is taken from the holder itself, which matches the layout it was created
        // with.
        switch (holder.getItemViewType()) {
            case 0:
                HotWordViewHolder viewHolder = (HotWordViewHolder) holder;
                // data is non-null here, because with null data the count is 0 and nothing is
                // bound. An empty hot word list hides the block.
                if (Utility.isEmpty(data.getHotWords())) {
                    viewHolder.mLayoutHotWords.setVisibility(View.GONE);
                } else {
                    viewHolder.mLayoutHotWords.setVisibility(View.VISIBLE);
                    fillHotWords(viewHolder.mLayoutHotWords);
                }
                break;
            case 1:
                HistoryHeaderViewHolder historyHeaderViewHolder = (HistoryHeaderViewHolder) holder;
                // The listener is set anew on each bind, and a tap only posts a clear_history
                // event.
                historyHeaderViewHolder.mBtnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchEvent.create().setSource("clear_history").post();
                    }
                });
                break;
            case 2:
                final HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                // Subtracting 2 maps adapter position 2 to history index 0; the delete event below
                // uses the same offset for its page.
                historyViewHolder.mHistoryItemTv.setText(data.getText(position - 2));
                historyViewHolder.mHistoryDelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyword is read from the row's shown text and the index from the
                        // position at click time.
                        SearchEvent.create()
                                .setKeyword(historyViewHolder.getHistoryText())
                                .setPage(historyViewHolder.getAdapterPosition() - 2)
                                .setSource("delete_history_item").post();
                    }
                });
                historyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchEvent.create().setSource("set_search_text").post();
                    }
                });
                // Unlike a tap on the whole row, a tap on the inner container also sends the row's
                // text as the keyword.
                historyViewHolder.parentLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchEvent.create().setKeyword(historyViewHolder.getHistoryText()).setSource("set_search_text").post();
                    }
                });
                break;
        }
    }

    private void fillHotWords(QMUIFloatLayout layoutHotWords) {
        if (Utility.isEmpty(data.getHotWords())) {
            return;
        }
        // Old views are removed first so a rebound block does not stack the words from the
        // previous bind.
        layoutHotWords.removeAllViews();
        layoutHotWords.setChildHorizontalSpacing(8);
        layoutHotWords.setChildVerticalSpacing(8);
        for (final HotWord hotWord : data.getHotWords()) {
            View item = createHotWordView(hotWord);
            layoutHotWords.addView(item);
        }
    }

    private View createHotWordView(final HotWord hotWord) {
        // Inflated without a parent, so the root's own layout params are dropped; the float layout
        // supplies default ones when the view is added.
        View item = LayoutInflater.from(context).inflate(R.layout.view_search_hot_word, null);
        final QMUIRoundButton rb = (QMUIRoundButton) item.findViewById(R.id.hot_word_rb);
        // The cast expects the button's background to be a QMUIRoundButtonDrawable, whose fill
        // colors come from the hot word's background color as a color state list.
        QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) rb.getBackground();
        background.setBackgroundColors(UIUtils.createTextColorStateList(hotWord.getBgColor()));
        rb.setTextColor(hotWord.getTextColor());
        rb.setText(hotWord.getName());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rb.getLayoutParams();
        rb.setLayoutParams(params);
        // A tap opens the topic with the hot word's comic id, then records the word in search
        // history.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchTopicDetail.of(hotWord.getComicId()).launch(context);
                SearchController.saveSearchHistory(hotWord.getName());
            }
        });
        return item;
    }

    class HotWordViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_hot_words)
        QMUIFloatLayout mLayoutHotWords;
        @BindView(R.id.btn_refresh)
        ImageView mBtnRefresh;
        /**
         * Time of the last accepted refresh tap, kept per holder; UIUtils.isDoubleClick compares
         * each new tap against it.
         */
        private long lastRefreshTime;

        HotWordViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mBtnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long current = System.currentTimeMillis();
                    if (UIUtils.isDoubleClick(current, lastRefreshTime)) {
                        return;
                    }
                    // Updated only for accepted taps, so a burst of taps is measured from its
                    // first accepted one.
                    lastRefreshTime = current;
                    SearchEvent.create().setSource("get_hot_word").post();
                }
            });
        }
    }

    class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.btn_clear)
        ImageView mBtnClear;

        HistoryHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_history_item_tv)
        TextView mHistoryItemTv;
        @BindView(R.id.search_history_item_ll)
        LinearLayout parentLl;
        @BindView(R.id.search_history_item_del)
        ImageView mHistoryDelTv;
        @BindView(R.id.search_history_divide_v)
        View divideV;

        HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Returns the text the row currently shows, which bind took from the entity.
         */
        public String getHistoryText() {
            return mHistoryItemTv.getText().toString();
        }
    }
}
