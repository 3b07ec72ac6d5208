/*
 * Specialises the topic list for purchased topics. When logged out, it shows one login row with a
 * purchase-specific description. When logged in, each row shows the latest comic id and title, the
 * last purchase date, and, for topics flagged new, a mark and an action button. The summary is
 * moved to the bottom-left of its frame once per holder, through the styleSummary hook.
 */
package com.fenvidor.comic.ui.adapter.nav3;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.DateUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.ViewHolderUtils;

public class Nav32SubAdapter extends Nav3SubAdapter {

    @Override
    protected void styleAction(TextView actionView) {
        actionView.setText(R.string.catch_instantly);
    }

    // When logged out, a single login prompt row is shown
    @Override
    public int getItemCount() {
        return KKAccountManager.getInstance().isLoggedIn() ? super.getItemCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // As with the other logged-out variants, type 0 maps to the login holder and type 1 to the
        // base topic holder, and login state alone decides which.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The login holder's own bind is empty, so its description is filled in here, and only for
        // that holder type.
        super.onBindViewHolder(holder, position);

        if (holder instanceof NeedLoginViewHolder) {
            ((NeedLoginViewHolder) holder).setDescription(UIUtils.getString(R.string.nav3_my_recently_bought_login));
        }
    }

    @Override
    protected void styleSummary(TextView summaryView) {
        // The cast requires the summary's parent in holder_nav3_item to be a FrameLayout. This
        // runs during holder construction, because the base holder's constructor calls
        // styleSummary.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) summaryView.getLayoutParams();
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        summaryView.requestLayout();
    }

    @Override
    protected void bindTopic(Topic topic, ViewHolder viewHolder) {
        viewHolder.subtitleView.setText(UIUtils.getFormattedString(R.string.nav3_my_bought_describe, topic.getLatestComicId(), topic.getLatestComicTitle()));
        viewHolder.summaryView.setText(DateUtils.formatDateLocal(topic.getLastBuyTime()));
        if (topic.isShowNew()) {
            viewHolder.markView.setVisibility(View.VISIBLE);
            viewHolder.actionView.setText(UIUtils.getString(R.string.catch_instantly));
            viewHolder.actionView.setVisibility(View.VISIBLE);
            // A 75dp right margin keeps the subtitle clear of the visible action button. It is
            // reset to 0 otherwise because recycled holders keep earlier margins.
            UIUtils.setRightMargin(viewHolder.subtitleView, UIUtils.getDimensionPixelSize(R.dimen.dimens_75dp));
        } else {
            viewHolder.markView.setVisibility(View.INVISIBLE);
            viewHolder.actionView.setVisibility(View.INVISIBLE);
            UIUtils.setRightMargin(viewHolder.subtitleView, 0);
        }
    }
}
