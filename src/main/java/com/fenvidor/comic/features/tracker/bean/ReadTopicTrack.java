/*
 * Topic counterpart of ReadComicTrack: setters fill a ReadTopicModel, and track copies it into the
 * public fields, adds source-page levels, reports through KKContentTracker and fires the model's
 * own tracking. The model is created directly with ReadTopicModel.create() rather than fetched
 * from KKTrackAgent. A negative topic id instead removes the ReadTopic model from the agent. There
 * is no reset, and track never clears mModel, so repeated track calls reuse the same model.
 */
package com.fenvidor.comic.features.tracker.bean;

import com.google.gson.annotations.Expose;
import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.ReadTopicModel;
import com.fenvidor.library.tracker.manager.KKTrackAgent;

import java.util.List;

/**
 * Public fields keep their "无法获取", 0 or false defaults until track copies the model in.
 */
public class ReadTopicTrack {
    public long TopicID = 0L;
    public String TopicName = "无法获取";
    public String NickName = "无法获取";
    public String Category = "无法获取";
    public String TopicSource = "无法获取";
    public boolean IsPaidTopic = false;
    public String SrcPageLevel1 = "无法获取";
    public String SrcPageLevel2 = "无法获取";
    public String SrcPageLevel3 = "无法获取";

    @Expose(deserialize = false, serialize = false)
    private ReadTopicModel mModel;

    public static ReadTopicTrack create() {
        return new ReadTopicTrack();
    }

    /**
     * Private constructor, so instances come only from create.
     */
    private ReadTopicTrack() {
    }

    /**
     * Built on first setter call and kept for this object's lifetime.
     */
    private ReadTopicModel model() {
        if (mModel == null) {
            mModel = ReadTopicModel.create();
        }
        return mModel;
    }

    public ReadTopicTrack topicId(long topicId) {
        model().TopicID = topicId;
        return this;
    }

    public ReadTopicTrack topicName(String topicName) {
        model().TopicName = topicName;
        return this;
    }

    public ReadTopicTrack category(String categoty) {
        model().Category = categoty;
        return this;
    }

    public ReadTopicTrack nickname(String nickname) {
        model().NickName = nickname;
        return this;
    }

    public ReadTopicTrack topicSource(String topicSource) {
        model().TopicSource = topicSource;
        return this;
    }

    public ReadTopicTrack paidTopic(boolean isPaidTopic) {
        model().IsPaidTopic = isPaidTopic;
        return this;
    }

    /**
     * Does nothing when no setter has run. Only a negative TopicID takes the removal branch, which
     * reports nothing, so a TopicID of 0, including the model's value when topicId was never set,
     * is copied and reported. The method returns nothing, so callers cannot tell which branch ran.
     */
    public void track() {
        if (mModel != null) {
            if (mModel.TopicID < 0) {
                KKTrackAgent.getInstance().removeModel(EventType.ReadTopic);
            } else {
                TopicID = mModel.TopicID;
                TopicName = mModel.TopicName;
                NickName = mModel.NickName;
                Category = mModel.Category;
                TopicSource = mModel.TopicSource;
                IsPaidTopic = mModel.IsPaidTopic;

                // Runs before the report so both this object and the model carry the source pages.
                setSrcPageLevels();
                KKContentTracker.reportReadTopic(this);
                mModel.track();
            }
        }
    }

    /**
     * Same mapping as in ReadComicTrack: path indexes 0 to 2 become levels 1 to 3, deeper nodes
     * are ignored, and null nodes or missing levels keep the current value. It relies on track
     * having checked mModel first.
     */
    private void setSrcPageLevels() {
        List<TrackRouterManger.Node> levels = TrackRouterManger.getInstance().getCurrentPath();
        if (!Utility.isEmpty(levels)) {
            for (int i = 0; i < levels.size(); i++) {
                TrackRouterManger.Node node = levels.get(i);
                if (node != null) {
                    switch (i) {
                        case 0:
                            SrcPageLevel1 = node.page;
                            mModel.SrcPageLevel1 = SrcPageLevel1;
                            break;
                        case 1:
                            SrcPageLevel2 = node.page;
                            mModel.SrcPageLevel2 = SrcPageLevel2;
                            break;
                        case 2:
                            SrcPageLevel3 = node.page;
                            mModel.SrcPageLevel3 = SrcPageLevel3;
                            break;
                    }
                }
            }
        }
    }
}
