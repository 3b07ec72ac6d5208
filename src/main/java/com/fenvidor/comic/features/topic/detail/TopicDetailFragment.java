/*
 * Shows one topic: a collapsing header with cover and vertical images, author line, up to three
 * tags and a subscribe button, above a RecyclerView of the topic's comics. TopicDetailController
 * loads and holds the topic. The public setLoading, refreshAdapter and refreshContinueButton draw
 * whatever it currently holds. Account, payment and EventBus listeners are registered in
 * onCreateView and removed in onDestroyView. A logged-out subscribe tap leaves a flag in
 * GlobalMemoryCache, and the next setLoading with a topic consumes it. The app bar offset sets
 * isCollapsed, which drives the title swapping and tap-to-top on the top bar.
 */
package com.fenvidor.comic.features.topic.detail;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.cache.GlobalMemoryCache;
import com.fenvidor.comic.eventbus.SubscribeTopicEvent;
import com.fenvidor.comic.features.comic.pay.ComicPayManager;
import com.fenvidor.comic.features.topic.SubscribeController;
import com.fenvidor.comic.features.topic.detail.controller.TopicDetailController;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.Comic;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.ui.listener.OnDoubleConfirmListener;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.SafelyViewHelper;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;
import com.qmuiteam.qmui.widget.QMUIAppBarLayout;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, KKAccountManager.KKAccountChangeListener, ComicPayManager.OnComicPayListener, TopicDetailAdapter.OnTopicDetailAdapterListener {

    @BindView(R.id.app_bar_layout)
    QMUIAppBarLayout mQMUIAppBarLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.collapsing_topbar_layout)
    QMUICollapsingTopBarLayout mCollapsingTopBarLayout;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.continue_layout)
    View mContinueLayout;
    @BindView(R.id.continue_title)
    TextView mContinueTitle;
    @BindView(R.id.continue_btn)
    TextView mContinueButton;

    @BindView(R.id.author_info)
    TextView mAuthorInfo;

    @BindView(R.id.tag_layout)
    View mTagLayout;
    @BindView(R.id.tag1)
    QMUIRoundButton mTag1;
    @BindView(R.id.tag2)
    QMUIRoundButton mTag2;
    @BindView(R.id.tag3)
    QMUIRoundButton mTag3;

    @BindView(R.id.topic_header)
    SimpleDraweeView mTopicHeader;
    @BindView(R.id.float_image)
    SimpleDraweeView mFloatImage;

    @BindView(R.id.subscribe)
    QMUIRoundButton mSubscribeButton;

    /**
     * Created lazily by getController, so every caller shares one controller for the fragment's
     * lifetime.
     */
    private TopicDetailController controller;
    private SubscribeController subscribeController;
    private TopicDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True only when the app bar sits at its full scroll range; onOffsetChanged updates it on
     * every offset change.
     */
    private boolean isCollapsed;

    /**
     * Once true, the scroll listener stops swapping the title for the "click to page top" hint; it
     * is seeded from, and persisted to, preferences.
     */
    private boolean autoSubscribeDone;

    @Override
    public int getLayoutId() {
        return R.layout.topic_detail_fragment;
    }

    private TopicDetailController getController() {
        if (controller == null) {
            controller = new TopicDetailController(this);
        }
        return controller;
    }

    /**
     * Built on first use with the current activity, so the first call must come while the fragment
     * is attached.
     */
    private SubscribeController getSubscribeController() {
        if (subscribeController == null) {
            subscribeController = new SubscribeController(getActivity(), null);
        }
        return subscribeController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The item animator is tuned only when the RecyclerView has one.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setMoveDuration(200L);
            itemAnimator.setAddDuration(200L);
        }

        // Read before setupListeners so the hint logic already knows whether tap-to-top was used
        // in an earlier session.
        autoSubscribeDone = PreferencesStorageUtils.hasUsedClickToTop();

        setupListeners();

        KKAccountManager.getInstance().addAccountChangeListener(this);
        ComicPayManager.addListener(this);

        // EventBus throws if the same subscriber registers twice, so this pairs with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when visible; otherwise nothing here starts the load.
        if (getUserVisibleHint()) {
            loadTopic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter exists only after the first setLoading, so a resume before the first load skips
        // this; afterwards the current comic is recomputed using the list's present sort order.
        if (adapter != null) {
            getController().updateCurrentComic(adapter.isAscending());
        }
    }

    private void setupListeners() {
        mQMUIAppBarLayout.addOnOffsetChangedListener(this);
        mTopBar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back).setOnClickListener(this);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only when collapsed: the list jumps to its first row and the app bar
                // expands with animation.
                if (isCollapsed) {
                    mRecyclerView.scrollToPosition(0);

                    // 展开
                    mQMUIAppBarLayout.setExpanded(true, true);

                    // The first tap consumes the hint for good: the topic title comes back and the
                    // choice is persisted so the hint never returns.
                    if (!autoSubscribeDone) {
                        autoSubscribeDone = true;
                        updateTitle();
                        PreferencesStorageUtils.setClickToTopUsed();
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (Log.isEnabled()) {
                    Log.debug(className, "dy: ", dy);
                }
                // On upward scroll, the hint appears only once the last fully visible row index
                // exceeds 6 (7 qualifies, 6 does not). While expanded, the plain topic title is
                // kept.
                if (dy < 0) {
                    if (!autoSubscribeDone && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() > 6) {
                        if (isCollapsed) {
                            mCollapsingTopBarLayout.setTitle(UIUtils.getString(R.string.click_to_page_top));
                        } else {
                            updateTitle();
                        }
                    }
                } else if (dy > 0) {
                    // Scrolling down while collapsed drops the hint and puts the topic title back.
                    if (!autoSubscribeDone && isCollapsed) {
                        // 标题恢复
                        if (Log.isEnabled()) {
                            Log.info(className, "标题恢复.......");
                        }
                        updateTitle();
                    }
                }
            }
        });
    }

    @OnClick({R.id.continue_layout, R.id.subscribe})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the comic the controller picked for continue reading, with the same launch
            // settings as onComicClick; nothing happens when none is picked.
            case R.id.continue_layout: {
                Comic comic = getController().getContinueComic();
                if (comic != null) {
                    LaunchComicDetail.fromId(comic.getId())
                            .setReferrer(comic.getTitle())
                            .setMode(1)
                            .setTab(0)
                            .launch(getActivity());
                }
                break;
            }
            // This id belongs to the back button added to the top bar in setupListeners, whose
            // listener is this fragment.
            case R.id.nav_left_back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.subscribe:
                // A logged-out user is sent to login, and the flag asks setLoading to subscribe
                // once the topic reloads. onAccountChanged clears the flag if login ends without
                // an account, and onDestroyView clears it too.
                if (KKAccountManager.getInstance().isLoggedIn()) {
                    toggleSubscribe();
                } else {
                    KKAccountManager.getInstance().launchLogin(getActivity());
                    GlobalMemoryCache.getInstance().put("key_need_subscribe_topic_detail_", true);
                }
                break;
        }
    }

    @Override
    public void onComicClick(Comic comic) {
        if (comic != null) {
            LaunchComicDetail.fromId(comic.getId())
                    .setReferrer(comic.getTitle())
                    .setMode(1)
                    .setTab(0)
                    .launch(getActivity());
        }
    }

    @Override
    public void onSortChanged(boolean ascending, TopicDetailAdapter.ComicHeaderHolder comicHeaderHolder) {
        // Reloads in the new order, passing false as the last argument where the first load passes
        // true; outside TopicDetailActivity the change is ignored.
        LaunchTopicDetail launchTopicDetail = getLaunchTopicDetail();
        if (launchTopicDetail != null) {
            getController().loadTopicDetail(launchTopicDetail.getTopicId(), ascending, false);
        }
    }

    @Override
    public void onTopicClick(Topic topic) {
        if (topic != null) {
            LaunchTopicDetail.of(topic.getId())
                    .setKeyword(topic.getTitle())
                    .launch(getActivity());
        }
    }

    /**
     * Does nothing unless hosted by TopicDetailActivity, since the topic id comes from its launch
     * params.
     */
    private void loadTopic() {
        if (getLaunchTopicDetail() != null) {
            long topicId = getLaunchTopicDetail().getTopicId();
            getController().loadTopicDetail(topicId, true, true);
        }
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        // The title stays unchanged when the fragment is invalid, the view is unbound or no topic
        // is loaded yet.
        if (!UIUtils.isFragmentInvalid(this)) {
            if (mCollapsingTopBarLayout != null) {
                if (getController().hasTopic()) {
                    Topic topic = getController().getTopic();
                    mCollapsingTopBarLayout.setTitle(topic.getTitle());
                }
            }
        }
    }

    /**
     * With a topic loaded, this fills the header. setFavourite gets force true, so the favourite
     * count stays as loaded. The first call creates the layout manager and adapter; later calls
     * reuse the adapter with the new response and sort order.
     */
    public void setLoading(boolean isAscOrder) {
        if (!UIUtils.isActivityDestroyed(getActivity())) {
            if (getController().hasTopic()) {
                Topic topic = getController().getTopic();
                updateTitle();
                mAuthorInfo.setText(UIUtils.getFormattedString(R.string.author_text, topic.getAuthorInfo()));
                setTags(topic.getTags());
                TreatedImageLoader.load(getActivity(), mTopicHeader, topic.getCoverImageUrl());
                TreatedImageLoader.load(getActivity(), mFloatImage, topic.getVerticalImageUrl());
                setFavourite(topic.isFavourite(), true);

                if (adapter == null) {
                    layoutManager = new LinearLayoutManager(getActivity());
                    mRecyclerView.setLayoutManager(layoutManager);

                    adapter = new TopicDetailAdapter(getController().getResponse());
                    adapter.setAscending(isAscOrder);
                    adapter.setListener(this);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.setAscending(isAscOrder);
                    adapter.setResponse(getController().getResponse());
                    adapter.notifyDataSetChanged();
                }

                mSubscribeButton.setText(topic.isFavourite() ? R.string.action_unsubscribe : R.string.action_subscribe);
            }

            // The pending-subscribe flag is removed whether or not subscribing happens, so only
            // one attempt is made. An already subscribed topic is skipped because toggling it
            // would open the unsubscribe dialog instead.
            if (GlobalMemoryCache.getInstance().getBoolean("key_need_subscribe_topic_detail_")) {
                Topic topic = getController().getTopic();
                if (topic != null && !topic.isFavourite()) {
                    toggleSubscribe();
                }
                GlobalMemoryCache.getInstance().remove("key_need_subscribe_topic_detail_");
            }
        }
    }

    /**
     * Does nothing before the first setLoading creates the adapter.
     */
    public void refreshAdapter() {
        if (getController().hasTopic() && adapter != null) {
            adapter.setResponse(getController().getResponse());
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshContinueButton() {
        Comic comic = getController().getContinueComic();
        // Continue reading needs an id above zero, a viewable comic, and that comic marked read in
        // the loaded topic; otherwise the button reads "begin".
        boolean hasContinue = comic != null && comic.getId() > 0L && comic.isCanView();
        if (hasContinue) {
            hasContinue = getController().hasReadComic(comic.getId());
        }
        // When continue reading applies, the adapter highlights that comic and marks it read
        // before redrawing.
        if (hasContinue && adapter != null) {
            adapter.setCurrentComicId(comic.getId());
            adapter.markComicRead(comic);
            adapter.notifyDataSetChanged();
        }
        // The comic title is shown even when the button falls back to "begin".
        if (comic != null) {
            mContinueTitle.setText(comic.getTitle());
        }
        mContinueButton.setText(hasContinue ? R.string.continue_read : R.string.begin_read);
    }

    /**
     * Only the request is sent here; the local favourite state changes later in onEvent when a
     * SubscribeTopicEvent arrives. Unsubscribing runs only on the dialog's second confirm, while
     * subscribing is immediate.
     */
    private void toggleSubscribe() {
        if (getController().hasTopic()) {
            final Topic topic = getController().getTopic();
            if (topic.isFavourite()) {
                DialogUtils.showDoubleConfirmDialogWithButtons(getActivity(), UIUtils.getString(R.string.ensure_cancel_subscribe),
                        UIUtils.getString(R.string.cancel),
                        UIUtils.getString(R.string.ok),
                        new OnDoubleConfirmListener() {

                            @Override
                            public void onFirstConfirm() {

                            }

                            @Override
                            public void onSecondConfirm() {
                                getSubscribeController().unsubscribe(topic.getId());
                            }
                        });
            } else {
                getSubscribeController().subscribe(topic.getId());
            }
        }
    }

    /**
     * Updates the topic, the button and adapter row 0. With force false the count moves by one,
     * e.g. 10 becomes 11 on subscribe or 9 on unsubscribe. The background cast needs the button's
     * drawable to be a QMUIRoundButtonDrawable.
     */
    private void setFavourite(boolean subscribe, boolean force) {
        Topic topic = getController().getTopic();
        if (topic != null) {
            topic.setFavourite(subscribe);
        }
        if (!force && topic != null) {
            topic.setFavouriteCount(subscribe ? topic.getFavouriteCount() + 1L : topic.getFavouriteCount() - 1L);
        }
        if (subscribe) {
            mSubscribeButton.setText(R.string.action_unsubscribe);
            ((QMUIRoundButtonDrawable) mSubscribeButton.getBackground()).setBackgroundColors(UIUtils.createTextColorStateList(UIUtils.getColor(R.color.white_alpha_80)));
        } else {
            mSubscribeButton.setText(R.string.action_subscribe);
            ((QMUIRoundButtonDrawable) mSubscribeButton.getBackground()).setBackgroundColors(UIUtils.createTextColorStateList(UIUtils.getColor(R.color.colorPrimary)));
        }

        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Shows the first three tags at most and hides unused slots; e.g. two tags show tag1 and tag2
     * and hide tag3, and tags past the third are dropped.
     */
    private void setTags(String[] tags) {
        int length = Utility.length(tags);
        if (length > 0) {
            mTag1.setVisibility(View.VISIBLE);
            mTag1.setText(tags[0]);
            if (length > 1) {
                mTag2.setVisibility(View.VISIBLE);
                mTag2.setText(tags[1]);
                if (length > 2) {
                    mTag3.setVisibility(View.VISIBLE);
                    mTag3.setText(tags[2]);
                } else {
                    mTag3.setVisibility(View.GONE);
                }
            } else {
                mTag2.setVisibility(View.GONE);
                mTag3.setVisibility(View.GONE);
            }
        } else {
            mTag1.setVisibility(View.GONE);
            mTag2.setVisibility(View.GONE);
            mTag3.setVisibility(View.GONE);
        }
    }

    /**
     * Null when detached or hosted by any other activity.
     */
    private LaunchTopicDetail getLaunchTopicDetail() {
        FragmentActivity activity = getActivity();
        LaunchTopicDetail launchTopicDetail = null;
        if (activity instanceof TopicDetailActivity) {
            launchTopicDetail = ((TopicDetailActivity) activity).getLaunchParams();
        }
        return launchTopicDetail;
    }

    @Override
    public void onDestroyView() {
        // Undoes each registration made in onCreateView and drops the pending-subscribe flag.
        // Nulling the adapter and layout manager makes the next setLoading build fresh ones for a
        // newly created RecyclerView.
        EventBus.getDefault().unregister(this);
        GlobalMemoryCache.getInstance().remove("key_need_subscribe_topic_detail_");

        if (mRecyclerView != null) {
            mRecyclerView.clearOnScrollListeners();
        }
        KKAccountManager.getInstance().removeAccountChangeListener(this);
        if (mQMUIAppBarLayout != null) {
            mQMUIAppBarLayout.removeOnOffsetChangedListener(this);
        }

        ComicPayManager.removeListener(this);

        adapter = null;
        layoutManager = null;

        super.onDestroyView();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // AppBarLayout reports offsets from 0 down to minus its total scroll range while
        // collapsing, so the sign is dropped.
        if (offset < 0) {
            offset = -offset;
        }
        // Collapsed only at the exact full range; one pixel short still counts as expanded.
        isCollapsed = offset == appBarLayout.getTotalScrollRange();
        mFloatImage.setVisibility(isCollapsed ? View.INVISIBLE : View.VISIBLE);
        // Fades linearly: with a range of 300 and an offset of 150, alpha is 0.5; fully collapsed
        // gives 0.
        float alpha = 1.0f - (offset / (float) appBarLayout.getTotalScrollRange()) * 1.0f;
        SafelyViewHelper.setAlpha(mTagLayout, alpha);
        SafelyViewHelper.setAlpha(mAuthorInfo, alpha);
        // The floating cover slides left by as many pixels as the bar has scrolled.
        SafelyViewHelper.setTranslationX(mFloatImage, -offset);
        if (Log.isEnabled()) {
            Log.debug(className, "hasCollapsed: ", isCollapsed, ", alpha: ", alpha, ", verticalOffset: ", offset);
        }
    }

    /**
     * Any payment reloads the whole topic; the paid ids themselves are not used.
     */
    @Override
    public void onComicPaid(List<Long> comicId) {
        loadTopic();
    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // A newly added account reloads the topic, so user-specific state refreshes. A finished
        // login flow with no login drops the pending subscribe.
        if (KKAccountManager.KKAccountAction.ADD.equals(action)) {
            loadTopic();
        } else if (KKAccountManager.KKAccountAction.FINISH.equals(action)) {
            if (!KKAccountManager.getInstance().isLoggedIn()) {
                GlobalMemoryCache.getInstance().remove("key_need_subscribe_topic_detail_");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubscribeTopicEvent event) {
        // Handles only events whose isSubscribed() is true. The new state comes from
        // isSubscribe(), with force false so the favourite count is adjusted.
        if (!UIUtils.isFragmentInvalid(this)) {
            if (event != null && event.isSubscribed()) {
                setFavourite(event.isSubscribe(), false);
            }
        }
    }

}
