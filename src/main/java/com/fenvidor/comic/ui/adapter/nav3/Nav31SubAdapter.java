/*
 * Specialises the topic list so that, when logged out, it collapses to a single login prompt row.
 * When logged in, each row shows tags, the latest comic title and, for topics flagged new, a mark
 * and an action button. hasNewTopic lets callers ask whether a given topic id is flagged new in
 * the current list.
 */
package com.fenvidor.comic.ui.adapter.nav3;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.ViewHolderUtils;

public class Nav31SubAdapter extends Nav3SubAdapter {

    public boolean hasNewTopic(long topicId) {
        // Non-positive ids return false at once. The scan uses getItemCount, which is 1 when
        // logged out, so only position 0 is checked in that state.
        if (topicId > 0) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                Topic topic = getItem(i);
                if (topic != null && topic.getId() == topicId && topic.isShowNew()) {
                    return true;
                }
            }
        }

        return false;
    }

    // When logged out, a single login prompt row is shown
    @Override
    public int getItemCount() {
        return KKAccountManager.getInstance().isLoggedIn() ? super.getItemCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 selects the login holder and type 1 falls through to the base topic holder. The
        // type depends only on login state, so every row shares one type at any moment.
        return KKAccountManager.getInstance().isLoggedIn() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;

        switch (i) {
            case 0:
                holder = new NeedLoginViewHolder(ViewHolderUtils.inflateView(viewGroup, R.layout.holder_nav3_login_item));
                break;
            default:
                holder = super.onCreateViewHolder(viewGroup, i);
                break;
        }

        return holder;
    }

    @Override
    protected void styleAction(TextView actionView) {
        actionView.setText(R.string.catch_instantly);
    }

    @Override
    protected void bindTopic(Topic topic, ViewHolder viewHolder) {
        viewHolder.subtitleView.setText(topic.getTags(3));
        String recentlyUpdated = topic.getLatestComicTitle();
        if (TextUtils.isEmpty(recentlyUpdated)) {
            // INVISIBLE rather than GONE keeps the summary's space, so the row layout does not
            // shift when there is no latest title.
            viewHolder.summaryView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.summaryView.setVisibility(View.VISIBLE);
            viewHolder.summaryView.setText(UIUtils.getFormattedString(R.string.nav3_my_recently_update, recentlyUpdated));
        }

        if (topic.isShowNew()) {
            viewHolder.markView.setVisibility(View.VISIBLE);
            viewHolder.actionView.setText(UIUtils.getString(R.string.catch_instantly));
            viewHolder.actionView.setVisibility(View.VISIBLE);
            // The 60dp right margin keeps the summary clear of the action button while the button
            // is visible. It is reset to 0 in the other branch because holders are reused across
            // topics.
            UIUtils.setRightMargin(viewHolder.summaryView, UIUtils.getDimensionPixelSize(R.dimen.dimens_60dp));
        } else {
            viewHolder.markView.setVisibility(View.INVISIBLE);
            viewHolder.actionView.setVisibility(View.INVISIBLE);
            UIUtils.setRightMargin(viewHolder.summaryView, 0);
        }
    }
}
