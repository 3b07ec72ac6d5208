/*
 * Binds search-result comics into list rows and opens a comic or topic page when a row or its read
 * button is tapped. Each bind fills the row view, and for a comic not yet flagged for continued
 * reading it starts an async history lookup by topic id. A hit flags the comic, stores the history
 * chapter as its continue target and redraws the row, which then shows the read-again text without
 * a new lookup. onHistoryInserted clears the flag on the first matching row, so its next bind
 * looks the history up again.
 */
package com.fenvidor.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.features.search.ComicSearchResultItemView;
import com.fenvidor.comic.features.search.SearchActivity;
import com.fenvidor.comic.features.search.SearchController;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.listener.InsertHistoryListener;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.EmptyCallback;
import com.fenvidor.comic.rest.model.SearchComic;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.UIDaoCallback;

public class SearchResultAdapter extends BaseRecyclerAdapter<SearchComic> implements InsertHistoryListener {

    /**
     * Used to build row views, load covers and launch detail pages, so it must be able to start
     * activities.
     */
    private Context context;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is built in code from the stored context; parent and viewType are not used.
        return new SearchComicVH(new ComicSearchResultItemView(context));
    }

    private class SearchComicVH extends BaseViewHolder implements View.OnClickListener {

        ComicSearchResultItemView itemView;

        public SearchComicVH(View itemView) {
            super(itemView);
            this.itemView = (ComicSearchResultItemView) itemView;
            // The row and its action button share this listener, and onClick tells them apart by
            // view id.
            this.itemView.setOnClickListener(this);
            this.itemView.setActionListener(this);
        }

        @Override
        public void bind(int position) {
            final SearchComic comic = getItem(position);
            if (comic != null) {
                itemView.setTags(comic.getTagsString());
                itemView.setIntro(comic.getDescription());
                itemView.setTitle(comic.getTitle());
                itemView.setAuthor(UIUtils.getFormattedString(R.string.author_text, new Object[]{comic.getAuthorInfo()}));
                // An empty latest-chapter title shows the no-update text; otherwise that title is
                // formatted into the update string.
                String updateText = TextUtils.isEmpty(comic.getLatestComicInfoTitle()) ? UIUtils.getString(R.string.nav3_my_recently_no_update) :
                        UIUtils.getFormattedString(R.string.nav3_my_recently_update, new Object[]{comic.getLatestComicInfoTitle()});

                itemView.setUpdate(updateText);
                String imgUrl = comic.getVerticalImageUrl();
                TreatedImageLoader.load(context, itemView.getCover(), imgUrl);

                // Once the flag is set, a later rebind takes this branch and skips the lookup, so
                // the redraw from the async callback does not start another lookup.
                if (comic.isShowContinueReadButton()) {
                    itemView.setActionText(UIUtils.getString(R.string.read_again));
                } else {
                    itemView.setActionText(UIUtils.getString(R.string.read));
                    loadContinueRead(comic, position);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The current adapter position is read at click time because the row may have moved
            // since it was bound.
            int position = getAdapterPosition();
            SearchComic comic = getItem(position);
            if (comic != null) {
                switch (view.getId()) {
                    case R.id.read_rb:
                        // A flagged comic resumes at its continue-read chapter, and any other
                        // comic starts at its first chapter.
                        long nextId;
                        if (comic.isShowContinueReadButton()) {
                            nextId = comic.getContinueReadComicId();
                        } else {
                            nextId = comic.getFirstComicId();
                        }
                        if (nextId >= 0) {
                            LaunchComicDetail.fromId(nextId).launch(context);
                            break;
                        }
                        // no comic to open: fall through to the topic page
                    default:
                        LaunchTopicDetail.of(comic.getTopicId()).setKeyword(comic.getTitle()).launch(context);
                }
                // The click is reported for every target, whether a comic or a topic page was
                // opened.
                APIRestClient.getInstance().reportSearchResultClick(comic.getTopicId(), new EmptyCallback());
                // The keyword is saved only when the adapter is hosted by SearchActivity.
                if (context instanceof SearchActivity) {
                    SearchController.saveSearchHistory(((SearchActivity) context).getKeyword());
                }
            }
        }
    }

    /**
     * The position is captured at bind time, so if the list changes before the callback runs, the
     * redraw goes to whatever row now sits at that index.
     */
    private void loadContinueRead(final SearchComic comic, final int position) {
        TopicHistoryModel.loadByTopicIdAsync(comic.getTopicId(), new UIDaoCallback() {
            @Override
            public void onCallback(Object obj) {
                handleHistory((TopicHistoryModel) obj);
            }

            public void handleHistory(final TopicHistoryModel history) {
                if (history != null) {
                    // The history's comic id and title become the continue-read info that onClick
                    // uses as nextId.
                    comic.setShowContinueReadButton(true);
                    SearchComic.LatestComicInfo info = new SearchComic.LatestComicInfo();
                    info.setComicId(history.comicId);
                    info.setTitle(history.comicTitle);
                    comic.setContinueReadComicInfo(info);
                    SearchResultAdapter.this.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onHistoryInserted(long topicId) {
        // The scan stops at the first row with the topic id, so later duplicates of that topic
        // keep their flag.
        int size = Utility.size(items);
        for (int i = 0; i < size; i++) {
            SearchComic sc = items.get(i);
            if (sc != null && sc.getTopicId() == topicId) {
                // Clearing the flag makes the redraw take the lookup branch in bind, which reloads
                // the newly inserted history.
                sc.setShowContinueReadButton(false);
                SearchResultAdapter.this.notifyItemChanged(i);
                break;
            }
        }
    }
}
