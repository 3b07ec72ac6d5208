/*
 * Gathers read-comic data into a ReadComicModel that is fetched lazily from KKTrackAgent for
 * EventType.ReadComic. The builder setters write only into that model; this object's public fields
 * stay at their defaults until track copies the model into them. track then fills source-page
 * levels from the router path, reports this object through KKContentTracker, and optionally fires
 * the model's own tracking. reset restores the defaults and drops the model reference.
 */
package com.fenvidor.comic.features.tracker.bean;

import com.google.gson.annotations.Expose;
import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.ReadComicModel;
import com.fenvidor.library.tracker.manager.KKTrackAgent;

import java.util.List;

public class ReadComicTrack {
    /**
     * These public fields hold what is passed to KKContentTracker.reportReadComic. They change
     * only in track, setSrcPageLevels and reset; the chained setters never touch them.
     */
    public long ComicID = 0L;
    public String ComicName = "无法获取";
    public String ComicType = "无法获取";
    public long TopicID = 0L;
    public String TopicName = "无法获取";
    public String NickName = "无法获取";
    public boolean ToBottom = false;
    public boolean IsMagnify = false;
    public String TopicSource = "无法获取";
    public boolean IsPaidComic = false;
    public float CurrentPrice = 0f;
    public float ReadPer = 0f;
    public String SrcPageLevel1 = "无法获取";
    public String SrcPageLevel2 = "无法获取";
    public String SrcPageLevel3 = "无法获取";

    @Expose(deserialize = false, serialize = false)
    private ReadComicModel mModel;

    /**
     * The constructor is private, so create is the only way to obtain an instance.
     */
    public static ReadComicTrack create() {
        return new ReadComicTrack();
    }

    private ReadComicTrack() {
    }

    /**
     * Fetched on the first setter call and cached, and the result is cast to ReadComicModel. After
     * reset clears the cache, the next setter asks the agent again.
     */
    private ReadComicModel model() {
        if (mModel == null) {
            mModel = (ReadComicModel) KKTrackAgent.getInstance().getModel(EventType.ReadComic);
        }
        return mModel;
    }

    /**
     * Like every setter here, this writes to the model, not to the public ComicID.
     */
    public ReadComicTrack comicId(long comicID) {
        model().ComicID = comicID;
        return this;
    }

    public ReadComicTrack comicName(String comicName) {
        model().ComicName = comicName;
        return this;
    }

    public ReadComicTrack comicType(String comicType) {
        model().ComicType = comicType;
        return this;
    }

    public ReadComicTrack topicId(long topicID) {
        model().TopicID = topicID;
        return this;
    }

    public ReadComicTrack topicName(String topicName) {
        model().TopicName = topicName;
        return this;
    }

    public ReadComicTrack nickname(String nickname) {
        model().NickName = nickname;
        return this;
    }

    public ReadComicTrack bottom(boolean toBottom) {
        model().ToBottom = toBottom;
        return this;
    }

    public ReadComicTrack magnify(boolean isMagnify) {
        model().IsMagnify = isMagnify;
        return this;
    }

    public ReadComicTrack topicSource(String topicSource) {
        model().TopicSource = topicSource;
        return this;
    }

    public ReadComicTrack paidComic(boolean isPaidComic) {
        model().IsPaidComic = isPaidComic;
        return this;
    }

    public ReadComicTrack currentPrice(float currentPrice) {
        model().CurrentPrice = currentPrice;
        return this;
    }

    public ReadComicTrack readPer(float readPer) {
        model().ReadPer = readPer;
        return this;
    }

    /**
     * Returns false and does nothing if no setter has run, because mModel is still null. If the
     * model's ComicID or TopicID is not positive, reset wipes this object and drops the model, and
     * the method returns false; for example, comicId 5 with topicId 0 resets. Otherwise it copies,
     * reports and returns true.
     */
    public boolean track(boolean trackModel) {
        boolean updated = false;
        if (mModel != null) {
            if (mModel.ComicID <= 0 || mModel.TopicID <= 0) {
                reset();
            } else {
                ComicID = mModel.ComicID;
                ComicName = mModel.ComicName;
                ComicType = mModel.ComicType;
                TopicID = mModel.TopicID;
                TopicName = mModel.TopicName;
                NickName = mModel.NickName;
                ToBottom = mModel.ToBottom;
                IsMagnify = mModel.IsMagnify;
                TopicSource = mModel.TopicSource;
                IsPaidComic = mModel.IsPaidComic;
                CurrentPrice = mModel.CurrentPrice;
                ReadPer = mModel.ReadPer;

                // Runs before the report so that both this object and the model carry the source
                // pages.
                setSrcPageLevels();

                KKContentTracker.reportReadComic(this);
                // Passing false reports the content event without also firing the model's own
                // track.
                if (trackModel) {
                    mModel.track();
                }
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Maps path indexes 0, 1 and 2 to levels 1 to 3 and ignores deeper nodes. A null node or a
     * short path keeps the previous or default value; a two-node path leaves SrcPageLevel3 at
     * "无法获取". It writes to mModel without a null check, so it is only called from track after
     * mModel has been checked.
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

    /**
     * Drops the model reference without clearing the model's own fields; the next setter obtains a
     * model from the agent again.
     */
    public void reset() {
        ComicID = 0L;
        ComicName = "无法获取";
        ComicType = "无法获取";
        TopicID = 0L;
        TopicName = "无法获取";
        NickName = "无法获取";
        ToBottom = false;
        IsMagnify = false;
        TopicSource = "无法获取";
        IsPaidComic = false;
        CurrentPrice = 0f;
        ReadPer = 0f;
        SrcPageLevel1 = "无法获取";
        SrcPageLevel2 = "无法获取";
        SrcPageLevel3 = "无法获取";
        mModel = null;
    }
}
