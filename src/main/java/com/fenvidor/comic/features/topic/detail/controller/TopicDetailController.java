/*
 * Loads a topic's detail from the REST client, keeps the response, and decides which comic the
 * fragment's continue button should resume. loadTopicDetail stores the response and reports a
 * read-topic track at most once per controller. It then calls updateCurrentComic, which reads the
 * local topic history asynchronously. If history exists, it builds a comic from it; otherwise it
 * takes the first or last comic of the response. Either way it asks the fragment to refresh the
 * button. The getters read the stored response, so they only return loaded data after a successful
 * load.
 */
package com.fenvidor.comic.features.topic.detail.controller;

import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.features.topic.detail.TopicDetailFragment;
import com.fenvidor.comic.features.tracker.bean.ReadTopicTrack;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.TopicDetailResponse;
import com.fenvidor.comic.rest.model.Comic;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.UIDaoCallback;

/**
 * 专辑详细页面控制层
 */
public class TopicDetailController {

    /**
     * Supplies the activity for the REST callback and receives the loading, list and
     * continue-button refreshes; it is checked for validity before the async history result is
     * applied.
     */
    private TopicDetailFragment fragment;
    /**
     * Null until the first successful load, and replaced by every later load.
     */
    private TopicDetailResponse response;
    /**
     * Comic the continue button resumes; it keeps its previous value when there is no history and
     * the comic list yields nothing.
     */
    private Comic currentComic;
    /**
     * Keeps trackReadTopic to a single report per controller, even across reloads and sort
     * changes.
     */
    private boolean trackReported;

    public TopicDetailController(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 是否有专辑详情
     *
     * @return 是否有专辑信息
     */
    public boolean hasTopic() {
        return response != null && response.getTopic() != null;
    }

    /**
     * 获取专辑详情
     * @return 返回专辑详情
     */
    public TopicDetailResponse getResponse() {
        return response;
    }

    /**
     * 获取专辑信息
     *
     * @return 返回专辑信息
     */
    public Topic getTopic() {
        // Unlike hasTopic this dereferences response directly, so callers must only use it after
        // hasTopic returns true.
        return response.getTopic();
    }

    /**
     * 获取漫画详细
     *
     * @param topicId   专辑ID
     * @param isRevertSort 是否逆序
     * @param isLoading    是否在加载中
     */
    public void loadTopicDetail(final long topicId, final boolean isRevertSort, final boolean isLoading) {
        // true sends "asc" and false sends "desc" to the server, which fixes the order of the
        // returned comic list.
        final String sort = isRevertSort ? "asc" : "desc";
        //加载专辑详情
        APIRestClient.getInstance().getTopicDetail(topicId, sort,
                new SimpleCallback<TopicDetailResponse>(fragment.getActivity()) {
                    @Override
                    protected void onSuccess(TopicDetailResponse topicDetailResponse) {
                        // The response must be stored first, because trackReadTopic and
                        // updateCurrentComic both read it through hasTopic.
                        response = topicDetailResponse;
                        trackReadTopic();
                        updateCurrentComic(isRevertSort);
                        // On a loading call the fragment is told the sort direction; otherwise
                        // only the existing list is redrawn.
                        if (isLoading) {
                            fragment.setLoading(isRevertSort);
                        } else {
                            //刷新列表
                            fragment.refreshAdapter();
                        }
                    }
                });
    }

    /**
     * 更新当前漫画(阅读历史设置成已读)
     *
     * @param isRevertSort 是否逆序
     */
    public void updateCurrentComic(final boolean isRevertSort) {
        if (hasTopic()) {
            // The history lookup is asynchronous, so the callback may arrive after the fragment
            // has gone away; applyHistory checks for that first.
            TopicHistoryModel.loadByTopicIdAsync(response.getTopic().getId(), new UIDaoCallback() {
                @Override
                public void onCallback(Object obj) {
                    applyHistory((TopicHistoryModel) obj);
                }

                public void applyHistory(TopicHistoryModel topicHistoryModel) {
                    if (UIUtils.isFragmentInvalid(fragment)) {
                        return;
                    }

                    // With no history, isRevertSort true picks the first comic and false picks the
                    // last; for comics [c1, c2, c3] and false, the button points to c3.
                    if (topicHistoryModel == null) {
                        Comic temp;
                        if (isRevertSort) {
                            temp = Utility.getFirst(response.getComics());
                        } else {
                            temp = Utility.getLast(response.getComics());
                        }

                        if (temp != null) {
                            currentComic = temp;
                        }
                    } else {
                        // The history row holds only id, topic id and title, so a minimal comic is
                        // built from it and marked viewable.
                        currentComic = new Comic();
                        currentComic.setId(topicHistoryModel.comicId);
                        currentComic.setCanView(true);
                        currentComic.setTopicId(topicHistoryModel.topicId);
                        currentComic.setTitle(topicHistoryModel.comicTitle);
                        // Marks the history comic as read in the loaded response, which
                        // hasReadComic later consults.
                        if (response != null) {
                            response.setComicRead(currentComic);
                        }
                    }

                    //刷新继续按键
                    fragment.refreshContinueButton();
                }
            });
        }
    }

    /**
     * 获取当前漫画详情
     * @return 返回漫画详情
     */
    public Comic getContinueComic() {
        return currentComic;
    }

    /**
     * 获取当前漫画是否已读
     * @param comicId 漫画ID
     * @return 返回当前漫画是否已读
     */
    public boolean hasReadComic(long comicId) {
        // Returns false while nothing has been loaded.
        return response != null && response.hasRead(comicId);
    }

    private void trackReadTopic() {
        // Reads the topic's id, title, author info, source and tags, plus whether the response has
        // a paid comic.
        if (!trackReported && hasTopic()) {
            final Topic topic = response.getTopic();
            ReadTopicTrack.create()
                    .topicId(topic.getId())
                    .topicName(topic.getTitle())
                    .nickname(topic.getAuthorInfo())
                    .topicSource(topic.getSource())
                    .paidTopic(response.hasPaidComic())
                    .category(topic.getTrackTags())
                    .track();
            trackReported = true;// 每次专辑详情只上报一次
        }
    }
}
