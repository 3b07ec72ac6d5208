/*
 * Represents a banner item that Gson can fill and that is also Parcelable, so it can be put into
 * an Intent or Bundle. Its item type is always ITEM_TYPE_BANNER, and it reports no action URL or
 * title of its own. Instead, getValidRouterData picks the destination payload from actionType.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.util.GsonUtils;

public class Banner implements Parcelable, IAction {
    @SerializedName("action_type")
    private int actionType;
    private long id;
    @SerializedName("target_id")
    private long targetId;
    @SerializedName("target_title")
    private String targetTitle;
    private String pic;
    @SerializedName("target_web_url")
    private String targetWebUrl;
    @SerializedName("hybrid_url")
    private String hybridUrl;

    @Override
    public long getId() {
        return id;
    }

    public Banner() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: id, actionType, targetId, then the four
     * strings. Changing one side without the other shifts every field after the change.
     */
    protected Banner(Parcel in) {
        id = in.readLong();
        actionType = in.readInt();
        targetId = in.readLong();
        targetTitle = in.readString();
        pic = in.readString();
        targetWebUrl = in.readString();
        hybridUrl = in.readString();
    }

    @Override
    public int getActionType() {
        return actionType;
    }

    @Override
    public int getItemType() {
        return IAction.ITEM_TYPE_BANNER;
    }

    @Override
    public String getActionUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTargetWebUrl() {
        return targetWebUrl;
    }

    public void setTargetWebUrl(String targetWebUrl) {
        this.targetWebUrl = targetWebUrl;
    }

    public String getHybridUrl() {
        return hybridUrl;
    }

    public void setHybridUrl(String hybridUrl) {
        this.hybridUrl = hybridUrl;
    }

    /**
     * Returns the routing payload for the current actionType. Types 2 and 3 give targetId boxed as
     * a Long, 4 gives the web URL, and 5 gives the hybrid URL. Any other type, including
     * ACTION_TYPE_BANNER (0), falls through and yields null, so callers must handle null. Example:
     * actionType 4 with targetWebUrl set returns that String.
     */
    public Object getValidRouterData() {
        Object routerData = null;
        switch (actionType) {
            case 2:
            case 3:
                routerData = targetId;
                break;
            case 4:
                routerData = getTargetWebUrl();
                break;
            case 5:
                routerData = getHybridUrl();
                break;
        }
        return routerData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(actionType);
        dest.writeLong(targetId);
        dest.writeString(targetTitle);
        dest.writeString(pic);
        dest.writeString(targetWebUrl);
        dest.writeString(hybridUrl);
    }

    /**
     * Parcelable requires this Creator; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtils.toPrettyJson(this);
    }
}
