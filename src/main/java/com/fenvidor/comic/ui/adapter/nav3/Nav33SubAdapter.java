/*
 * Specialises the topic list for reading history and adds a clear-history footer row after the
 * topics whenever there is at least one. The last position maps to view type 2, whose holder is a
 * TextView built in code that forwards taps to OnClearHistoryListener. Topic rows show read
 * progress when logged in, or the latest comic title otherwise, plus the time since the last read
 * and an optional read-again button. getItem is routed through getTopic, so both resolve to the
 * base adapter's lookup.
 */
package com.fenvidor.comic.ui.adapter.nav3;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.DateUtils;
import com.fenvidor.comic.util.UIUtils;

public class Nav33SubAdapter extends Nav3SubAdapter {

    private OnClearHistoryListener clearListener;

    @Override
    public Topic getItem(int position) {
        return getTopic(position);
    }

    public void setClearListener(OnClearHistoryListener clearListener) {
        this.clearListener = clearListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    // One extra row at the end for the clear-history footer
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Empty data yields 0 rows, so a lone footer never appears. For example, 5 topics give 6
        // rows.
        return count > 0 ? ++count : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        // The last row is the footer. With 5 topics there are 6 rows, so position 5 is type 2 and
        // positions 0 to 4 are type 1.
        return (count > 0 && position == --count) ? 2 : 1;
    }

    public Topic getTopic(int position) {
        return super.getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;

        switch (i) {
            case 2:
                TextView textView = new TextView(viewGroup.getContext());
                // The view is created in code rather than inflated, so RecyclerView params are set
                // directly. It spans full width, wraps its height, and gets 12dp padding top and
                // bottom.
                ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(UIUtils.getColor(R.color.color_999999));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setLayoutParams(params);
                textView.setText(R.string.clear_read_history);
                int pad = UIUtils.getDimensionPixelSize(R.dimen.dimens_12dp);
                textView.setPadding(0, pad, 0, pad);
                holder = new ClearHistoryHolder(textView);
                break;
            default:
                holder = super.onCreateViewHolder(viewGroup, i);
                break;
        }

        return holder;
    }

    /**
     * Left empty, so the action view keeps its layout styling; its text is set per row in
     * bindTopic.
     */
    @Override
    protected void styleAction(TextView actionView) {
    }

    @Override
    protected void styleSummary(TextView summaryView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) summaryView.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        summaryView.requestLayout();
    }

    @Override
    protected void bindTopic(Topic topic, ViewHolder viewHolder) {
        viewHolder.titleView.setText(topic.getTitle());
        // Login state is read on every bind, so rows only switch between progress text and
        // latest-update text after a rebind such as refresh().
        if (KKAccountManager.getInstance().isLoggedIn()) {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(UIUtils.getFormattedString(R.string.nav3_my_recently_read_progress, topic.getReadComicCount(), topic.getTotalComicCount()));
        } else {
            String recentlyUpdated = topic.getLatestComicTitle();
            if (TextUtils.isEmpty(recentlyUpdated)) {
                viewHolder.subtitleView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setText(UIUtils.getFormattedString(R.string.nav3_my_recently_update, recentlyUpdated));
            }
        }

        viewHolder.summaryView.setText(UIUtils.getFormattedString(R.string.nav3_my_recently_read_time, DateUtils.timeAgo(topic.getLastReadTime())));

        // A 75dp right margin keeps the subtitle clear of the read-again button. It is reset to 0
        // when the button is hidden, for reused holders.
        if (topic.isShowContinueReadButton()) {
            viewHolder.actionView.setVisibility(View.VISIBLE);
            viewHolder.actionView.setText(UIUtils.getString(R.string.read_again));
            UIUtils.setRightMargin(viewHolder.subtitleView, UIUtils.getDimensionPixelSize(R.dimen.dimens_75dp));
        } else {
            viewHolder.actionView.setVisibility(View.INVISIBLE);
            UIUtils.setRightMargin(viewHolder.subtitleView, 0);
        }
    }

    class ClearHistoryHolder extends BaseViewHolder implements View.OnClickListener {

        public ClearHistoryHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {

        }

        @Override
        public void onClick(View v) {
            // Without a listener, the footer tap is ignored. bind is empty because the footer text
            // is fixed when the view is built.
            if (clearListener != null) {
                clearListener.onClearHistory();
            }
        }
    }

    public interface OnClearHistoryListener {
        void onClearHistory();
    }
}
