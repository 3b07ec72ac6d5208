/*
 * Lays out a topic's detail page as one list. Row 0 holds the topic stats and description, row 1
 * the sort toggle and update status, then come the comics, then an expand/collapse row when there
 * are more than three comics, and last a row of up to three recommended topics when any exist. Row
 * positions are computed from comicCount, collapsible and expanded rather than stored, so
 * getItemCount, the position checks, getComicAt and notifyComicsChanged must agree on the same
 * arithmetic. Clicks and sort changes are forwarded to OnTopicDetailAdapterListener, and the
 * adapter itself never reorders comics.
 */
package com.fenvidor.comic.features.topic.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.api.TopicDetailResponse;
import com.fenvidor.comic.rest.model.Comic;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.ui.view.ImageTextView;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.fenvidor.library.ui.view.ExpandableTextView;
import com.fenvidor.library.util.log.Log;

public class TopicDetailAdapter extends RecyclerView.Adapter {

    /**
     * View types; getItemViewType falls back to -1 for a position that none of its checks match.
     */
    private static final int TYPE_DESCRIPTION = 1;
    private static final int TYPE_COMIC_INFO = 2;
    private static final int TYPE_COMIC = 3;
    private static final int TYPE_MORE = 4;
    private static final int TYPE_RECOMMEND = 5;

    private TopicDetailResponse response;

    private OnTopicDetailAdapterListener listener;

    /**
     * Drives only the header's label and icon and is handed to the listener; nothing here reorders
     * the comic rows by it.
     */
    private boolean ascending = true; // 是否按升序排列

    /**
     * Meaningful only while collapsible. The more row toggles it, and setResponse does not reset
     * it, so a new response keeps the previous expanded state.
     */
    private boolean expanded;// 漫画列表是否展开

    private boolean collapsible;// 漫画列表是否可收起

    /**
     * Compared with each viewable comic's id on bind; a match shows the clock icon and the
     * selected state instead of the read state.
     */
    private long currentComicId; // 当前阅读的comicId

    /**
     * Cached size of response.getComics(), recomputed only in setResponse; every position
     * calculation uses this value, not the live list.
     */
    private int comicCount;


    public TopicDetailAdapter(TopicDetailResponse response) {
        setResponse(response);
    }

    /**
     * Does not notify observers, so a caller replacing the response must refresh the list itself.
     */
    public void setResponse(TopicDetailResponse response) {
        this.response = response;
        computeComicCount();

        // Collapsing starts at four comics: three comics show every row and no more row, while
        // four show three rows plus the more row.
        collapsible = comicCount > 3;
        Log.debug(getClass().getSimpleName(), "mComicCount: " + comicCount);
    }

    public void setListener(OnTopicDetailAdapterListener listener) {
        this.listener = listener;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setCurrentComicId(long currentComicId) {
        this.currentComicId = currentComicId;
    }

    /**
     * Updates the response's read state without notifying; the row's selected state changes on its
     * next bind.
     */
    public void markComicRead(Comic comic) {
        if (response != null && comic != null) {
            response.setComicRead(comic);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters. The recommend check calls getItemCount and runs last, after comic and
        // more rows are ruled out.
        if (position == 0) {
            return TYPE_DESCRIPTION;
        } else if (position == 1) {
            return TYPE_COMIC_INFO;
        } else if (isComicPosition(position)) {
            return TYPE_COMIC;
        } else if (isExpandMorePosition(position)) {
            return TYPE_MORE;
        } else if (isRecommendPosition(position)) {
            return TYPE_RECOMMEND;
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_DESCRIPTION:
                holder = new DescriptionHolder(ViewHolderUtils.inflateView(parent, R.layout.holder_topic_detail_description));
                break;
            case TYPE_COMIC_INFO:
                holder = new ComicHeaderHolder(ViewHolderUtils.inflateView(parent, R.layout.holder_topic_detail_comic_header));
                break;
            case TYPE_COMIC:
                holder = new ComicItemHolder(ViewHolderUtils.inflateView(parent, R.layout.holder_topic_detail_comic_item));
                break;
            case TYPE_MORE:
                holder = new ComicMoreHolder(ViewHolderUtils.inflateView(parent, R.layout.view_expand_more));
                break;
            case TYPE_RECOMMEND:
                holder = new RecommendHolder(ViewHolderUtils.inflateView(parent, R.layout.holder_topic_detail_recommend));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends BaseViewHolder, so each row binds through its own
        // bind(position).
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // description and comic header rows are always present
        int size = 2;
        if (response != null) {
            if (collapsible) {
                // With 5 comics and some recommends, the collapsed list has 2 + 3 + 1 + 1 = 7 rows
                // and the expanded list 2 + 5 + 1 + 1 = 9. With 2 comics there is no more row,
                // giving 2 + 2 + 1 = 5.
                int collapse = expanded ? comicCount : 3;
                size += collapse + 1;
            } else {
                size += comicCount;
            }
        }
        if (response != null && !Utility.isEmpty(response.getRecommends())) {
            size++;
        }
        return size;
    }

    private boolean isComicPosition(int position) {
        // Comic rows start at 2; while collapsed only rows 2 to 4 count, even when more comics
        // exist.
        if (comicCount > 0) {
            if (collapsible) {
                if (expanded) {
                    return position >= 2 && position < 2 + comicCount;
                } else {
                    return position >= 2 && position < 2 + 3;
                }
            } else {
                return position >= 2 && position < 2 + comicCount;
            }
        }
        return false;
    }

    /**
     * The more row follows the last visible comic: position 5 when collapsed, 2 + comicCount when
     * expanded.
     */
    private boolean isExpandMorePosition(int position) {
        if (collapsible) {
            if (expanded) {
                return position == 2 + comicCount;
            } else {
                return position == 2 + 3;
            }
        }
        return false;
    }

    /**
     * When present, the recommend row is always the final position, so it moves as the comic list
     * expands or collapses.
     */
    private boolean isRecommendPosition(int position) {
        if (response != null && !Utility.isEmpty(response.getRecommends())) {
            int count = getItemCount();
            return position == count - 1;
        }
        return false;

    }

    /**
     * Must run after expanded is flipped, since getItemCount already reflects the new state. With
     * 5 comics, expanding inserts 2 rows at positions 5 and 6 and pushes the more row from 5 to 7;
     * collapsing removes them again. Being collapsible guarantees comicCount - 3 is at least 1.
     */
    private void notifyComicsChanged() {
        if (collapsible) {
            if (expanded) {
                notifyItemRangeInserted(2 + 3, comicCount - 3);
            } else {
                notifyItemRangeRemoved(2 + 3, comicCount - 3);
            }
        }
    }

    /**
     * Shows three fixed slots filled from the first three recommended topics.
     */
    class RecommendHolder extends BaseViewHolder implements View.OnClickListener {

        ImageTextView recommend1;

        ImageTextView recommend2;

        ImageTextView recommend3;

        public RecommendHolder(View itemView) {
            super(itemView);
            int screenWidth = SysUtils.getScreenWidth();
            int padding = UIUtils.getDimensionPixelSize(R.dimen.dimens_12dp);
            // Screen width minus four 12dp paddings is split in three, and height keeps a 144:109
            // ratio. For example, width 1080 with 36px padding gives (1080 - 144) / 3 = 312 and a
            // height of 412.
            int width = (screenWidth - padding * 2 * 2) / 3;
            int height = (int) (width * 144f / 109f);

            recommend1 = (ImageTextView) findView(R.id.layout1);
            recommend2 = (ImageTextView) findView(R.id.layout2);
            recommend3 = (ImageTextView) findView(R.id.layout3);

            recommend1.setOnClickListener(this);
            recommend2.setOnClickListener(this);
            recommend3.setOnClickListener(this);

            recommend1.setImageSize(width, height);
            recommend2.setImageSize(width, height);
            recommend3.setImageSize(width, height);
        }

        @Override
        public void onClick(View v) {
            // An unrecognised view id leaves index at -1 and the click is ignored; a slot with no
            // topic is ignored as well.
            int index = -1;
            switch (v.getId()) {
                case R.id.layout1:
                    index = 0;
                    break;
                case R.id.layout2:
                    index = 1;
                    break;
                case R.id.layout3:
                    index = 2;
                    break;
            }
            if (index >= 0) {
                Topic topic = Utility.getOrNull(response.getRecommends(), index);
                if (topic != null) {
                    if (listener != null) {
                        listener.onTopicClick(topic);
                    }
                }
            }
        }

        @Override
        public void bind(int position) {
            bindRecommend(recommend1, 0);
            bindRecommend(recommend2, 1);
            bindRecommend(recommend3, 2);
        }

        private void bindRecommend(ImageTextView recommend, int index) {
            Topic topic = Utility.getOrNull(response.getRecommends(), index);
            if (topic == null) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the other cards stay
                // in their columns.
                recommend.setVisibility(View.INVISIBLE);
            } else {
                recommend.setVisibility(View.VISIBLE);
                recommend.setText(topic.getTitle());
                String url = topic.getVerticalImageUrl();
                TreatedImageLoader.getInstance()
                        .load(itemView.getContext(), recommend.getImageView(), url);
            }
        }
    }

    class ComicMoreHolder extends BaseViewHolder implements View.OnClickListener {

        TextView moreView;

        public ComicMoreHolder(View itemView) {
            super(itemView);
            moreView = (TextView) itemView;
            moreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            expanded = !expanded;
            notifyComicsChanged();
            // The range notification moves this row without rebinding it, so the label is
            // refreshed directly here; bind ignores its position.
            bind(getAdapterPosition());
        }

        @Override
        public void bind(int position) {
            moreView.setText(expanded ? R.string.collapse : R.string.expand_more);
        }
    }

    class ComicItemHolder extends BaseViewHolder implements View.OnClickListener {

        TextView titleView;

        public ComicItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.comic_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Resolves the comic from the holder's current position, so a row shifted by an expand
            // or collapse still opens the right comic.
            if (listener != null) {
                int position = getAdapterPosition();
                Comic comic = getComicAt(position);
                if (comic != null) {
                    listener.onComicClick(comic);
                }
            }
        }

        @Override
        public void bind(int position) {
            Comic comic = getComicAt(position);
            if (comic != null) {
                titleView.setText(comic.getTitle());
                // A viewable comic is selected and gets a clock icon when it is the current one;
                // otherwise it has no icon and is selected only if the response marks it read.
                if (comic.isCanView()) {
                    if (currentComicId == comic.getId()) {
                        titleView.setSelected(true);
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_slide_clock, 0);
                    } else {
                        titleView.setSelected(response.hasRead(comic.getId()));
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    // Locked comics show a lock icon and are never selected.
                    titleView.setSelected(false);
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_detail_comic_lock, 0);
                }
            }
        }
    }

    /**
     * Maps a row to a list index, so row 2 is comic 0. Comics are taken in list order whatever
     * ascending says.
     */
    private Comic getComicAt(int position) {
        return Utility.getOrNull(response.getComics(), position - 2);
    }

    private void computeComicCount() {
        // A null response gives zero comics, leaving only the two header rows.
        if (response == null) {
            comicCount = 0;
        } else {
            comicCount = Utility.size(response.getComics());
        }
    }

    class ComicHeaderHolder extends BaseViewHolder implements View.OnClickListener {

        TextView sortView;

        TextView updateStatusView;

        ComicHeaderHolder(View view) {
            super(view);
            sortView = (TextView) findView(R.id.sort);
            updateStatusView = (TextView) findView(R.id.update_status);
            sortView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            updateSortView();
            // Without a topic the status text is cleared, so a recycled header does not keep stale
            // text.
            if (response != null && response.getTopic() != null) {
                String text = UIUtils.getFormattedString(R.string.serializing,
                        new Object[]{response.getTopic().getUpdateStatus()});
                updateStatusView.setText(text);
            } else {
                updateStatusView.setText("");
            }
        }

        private void updateSortView() {
            sortView.setText(ascending ? R.string.asc : R.string.desc);
            sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ascending ? R.drawable.ic_topic_asc : R.drawable.ic_topic_desc, 0);
        }

        @Override
        public void onClick(final View v) {
            // Flips the shared flag and redraws this header immediately; the listener receives the
            // holder and handles any reordering.
            ascending = !ascending;
            updateSortView();
            if (listener != null) {
                listener.onSortChanged(ascending, this);
            }
        }
    }

    class DescriptionHolder extends BaseViewHolder {

        TextView hotCountView;

        TextView subscribeCountView;

        ExpandableTextView descriptionView;

        DescriptionHolder(View view) {
            super(view);
            hotCountView = (TextView) findView(R.id.hot_count);
            subscribeCountView = (TextView) findView(R.id.subscribe_count);
            descriptionView = (ExpandableTextView) findView(R.id.expand_text_view);
        }


        @Override
        public void bind(int position) {
            // With no response or no topic the views keep whatever text they already had.
            if (response != null) {
                Topic topic = response.getTopic();
                if (topic != null) {
                    // Popularity uses the two-argument formatCount with false, while the favourite
                    // count uses the one-argument form.
                    hotCountView.setText(UIUtils.getFormattedString(R.string.have_hot,
                            new Object[]{UIUtils.formatCount(topic.getPopularity(), false)}));
                    subscribeCountView.setText(UIUtils.getFormattedString(R.string.have_subscribed,
                            new Object[]{UIUtils.formatCount(topic.getFavouriteCount())}));
                    descriptionView.setText(topic.getDescription());
                }
            }
        }
    }

    public interface OnTopicDetailAdapterListener {

        void onComicClick(Comic comic);

        void onTopicClick(Topic topic);

        void onSortChanged(boolean sortAsc, ComicHeaderHolder holder);
    }
}
