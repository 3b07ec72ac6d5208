/*
 * Holds a server-described navigation target: ids, action type, image, and app, web and hybrid
 * URLs, plus share and title flags. Gson maps its fields from JSON through @SerializedName, and
 * subclasses can carry it through a Parcel. The protected Parcel constructor and writeToParcel are
 * a matched pair that must keep one field order. Getters resolve overlapping fields: the image
 * comes from pic or imageUrl, and the action type from type or actionType. Setters write both
 * members of each pair so that the getters agree afterwards.
 */
package com.fenvidor.comic.navigation;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.manager.ImageQualityManager;
import com.fenvidor.comic.rest.model.BaseModel;

public abstract class AbstractNavActionModel extends BaseModel {

    @SerializedName("id")
    protected long id;
    @SerializedName("type")
    protected int type;
    @SerializedName("action_type")
    protected int actionType;
    @SerializedName("image_url")
    protected String imageUrl;
    @SerializedName("pic")
    protected String pic;
    @SerializedName("request_id")
    protected String requestId;
    @SerializedName("target_id")
    protected long targetId;
    @SerializedName("target_title")
    protected String targetTitle;
    @SerializedName("target_app_url")
    protected String targetAppUrl;
    @SerializedName("target_package_name")
    protected String targetPackageName;
    @SerializedName("target_web_url")
    protected String targetWebUrl;
    @SerializedName("hybrid_url")
    protected String hybridUrl;
    @SerializedName("target_tag")
    protected String targetTag;

    protected boolean isNeedShare;
    protected boolean isShowTitle;

    public AbstractNavActionModel() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value. A nonzero byte becomes isNeedShare = true.
     */
    protected AbstractNavActionModel(Parcel in) {
        super();
        this.id = in.readLong();
        this.type = in.readInt();
        this.actionType = in.readInt();
        this.imageUrl = in.readString();
        this.pic = in.readString();
        this.requestId = in.readString();
        this.targetId = in.readLong();
        this.targetTitle = in.readString();
        this.targetAppUrl = in.readString();
        this.targetPackageName = in.readString();
        this.targetWebUrl = in.readString();
        this.hybridUrl = in.readString();
        this.isNeedShare = in.readByte() != 0;

    }

    protected void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.actionType);
        dest.writeString(this.imageUrl);
        dest.writeString(this.pic);
        dest.writeString(this.requestId);
        dest.writeLong(this.targetId);
        dest.writeString(this.targetTitle);
        dest.writeString(this.targetAppUrl);
        dest.writeString(this.targetPackageName);
        dest.writeString(this.targetWebUrl);
        dest.writeString(this.hybridUrl);
        dest.writeByte(this.isNeedShare ? (byte) 1 : (byte) 0);
    }

    public long getId() {
        return id;
    }

    /**
     * Prefers pic unless it is null or empty; for example, pic "" and imageUrl "a.jpg" return
     * "a.jpg".
     */
    public String getImageUrl() {
        return TextUtils.isEmpty(pic) ? imageUrl : pic;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getTargetWebUrl() {
        return targetWebUrl;
    }


    public String getTargetPackageName() {
        return targetPackageName;
    }


    public String getTargetAppUrl() {
        return targetAppUrl;
    }

    /**
     * A nonzero type wins: type 3 with actionType 5 returns 3, and type 0 with actionType 5
     * returns 5.
     */
    public int getActionType() {
        return type == 0 ? actionType : type;
    }

    public boolean isNeedShare() {
        return isNeedShare;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHybridUrl() {
        return hybridUrl;
    }

    public String getTargetTag() {
        return targetTag;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * setType and setActionType both fill type and actionType, so getActionType returns the new
     * value whatever the JSON held earlier.
     */
    public void setType(int type) {
        this.actionType = this.type = type;
    }

    public void setActionType(int actionType) {
        this.actionType = this.type = actionType;
    }

    /**
     * Sets both pic and imageUrl so getImageUrl returns this value.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = this.pic = imageUrl;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public void setTargetAppUrl(String targetAppUrl) {
        this.targetAppUrl = targetAppUrl;
    }

    public void setTargetPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
    }

    public void setTargetWebUrl(String targetWebUrl) {
        this.targetWebUrl = targetWebUrl;
    }


    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setHybridUrl(String hybridUrl) {
        this.hybridUrl = hybridUrl;
    }

    public void setNeedShare(boolean isNeedShare) {
        this.isNeedShare = isNeedShare;
    }

    public void setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public void setTargetTag(String targetTag) {
        this.targetTag = targetTag;
    }

    /**
     * Passes the resolved image URL and the caller's FROM value to the ImageQualityManager
     * singleton, which picks the URL to display.
     */
    public String getDisplayPic (ImageQualityManager.FROM who) {
        return ImageQualityManager.getInstance().getAdaptiveUrl(who, getImageUrl());
    }

    /**
     * Base default of true; subclasses may override this and getShareInfo, which returns null
     * here.
     */
    public boolean isSupportPicQuality () {
        return true;
    }

    public NavShareInfoAdapter getShareInfo() {
        return null;
    }
}
