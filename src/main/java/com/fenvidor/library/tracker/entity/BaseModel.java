/*
 * Common base for tracker event properties: it holds the event type, an A/B test group and tags,
 * and a channel, serializes itself to JSON through GsonUtil, and forwards track() to the
 * KKTrackAgent singleton by event type. Models come either from the agent through create or are
 * built fresh by newInstance, which maps each event type to its model subclass and falls back to a
 * plain BaseModel.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.manager.KKTrackAgent;
import com.fenvidor.library.tracker.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体类
 */
public class BaseModel {
    /**
     * 事件
     */
    public EventType PropertyEvent = EventType.NA;
    /**
     * 实验分组,默认为0
     */
    public int abtest_group = 0;

    /**
     * abTest 渠道标签
     */
    public List<String> abtestSign = new ArrayList<>();

    // 渠道
    public String channels = "无法获取";

    /**
     * The cast is unchecked because T is inferred from the caller, so a model of another class
     * from the agent fails at the caller's assignment rather than inside this method.
     */
    public static <T extends BaseModel> T create(EventType eventType) {
        T baseModel = (T) KKTrackAgent.getInstance().getModel(eventType);
        return baseModel;
    }

    public BaseModel() {
        PropertyEvent = EventType.NA;
    }

    public BaseModel(EventType type) {
        PropertyEvent = type;
    }

    public BaseModel(EventType type, int abtest_group) {
        PropertyEvent = type;
        this.abtest_group = abtest_group;
    }

    public String toJSON() {
        return GsonUtil.toNormalJson(this);
    }

    protected EventType getType() {
        return PropertyEvent;
    }

    /**
     * Two models are equal exactly when their event types match, whatever their other field
     * values.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseModel)
            return getType().equals(((BaseModel) o).getType());
        return false;
    }

    public EventType getEventKey() {
        return PropertyEvent;
    }

    /**
     * 判断数据是否合理
     *
     * @return true:比较合理; false:比较离谱....
     */
    public boolean isValid() {
        // Subclasses override this to reject data; the base rule accepts every model.
        return true;
    }

    /**
     * 上报该事件
     */
    public void track() {
        // Only PropertyEvent is passed to the agent; this instance itself is not handed over.
        KKTrackAgent.getInstance().track(PropertyEvent);
    }


    /**
     * 创建实例,方便调用
     *
     * @param eventType 事件key
     * @return 对应事件的实体
     */
    public static BaseModel newInstance(EventType eventType) {
        // Types without a case, such as Event, NA and every Visit* type except VisitCurrencyList
        // and VisitClassification, get a plain BaseModel; SecondLevelModel is built only for
        // VisitCurrencyList.
        switch (eventType) {
            case ReadComic:
                return new ReadComicModel(eventType);
            case ReadTopic:
                return new ReadTopicModel(eventType);
            case StableStatus:
                return new StableStatusModel(eventType);
            case AppInstall:
                return new AppInstallModel(eventType);
            case OpenApp:
                return new OpenAppModel(eventType);
            case VisitCurrencyList:
                return new SecondLevelModel(eventType);
            case BannerExposure:
                return new BannerExposureModel(eventType);
            case ClickFourModule:
                return new ClickFourModuleModel(eventType);
            case QuitApp:
                return new QuitAppModel(eventType);
            case DownloadAdsContent:
                return new DownloadAdsContentModel(eventType);
            case DownloadSuccessAds:
                return new DownloadSuccessAdsModel(eventType);
            case VisitClassification:
                return new VisitClassificationModel(eventType);
            case httpDNS:
                // HttpDNSModel is the one model that receives the agent's current A/B group at
                // construction, which its isValid compares against the sampling threshold.
                return new HttpDNSModel(eventType, KKTrackAgent.getInstance().getAbtestGroup());
            default:
                return new BaseModel(eventType);
        }
    }

}
