/*
 * Holds the settings for a hybrid web page: the page address, title, share fields, routing numbers
 * and flags, filled through chained setters and passed to CommonHybridActivity. launch first
 * checks whether a login is needed and lets the account manager take over; otherwise it starts the
 * hybrid screen with this object. Parcelling writes eighteen fields in a fixed order that the
 * parcel constructor repeats exactly. gameMode is not written, so a rebuilt copy parses it again.
 */
package com.fenvidor.comic.launch;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.WebUtils;
import com.fenvidor.comic.web.hybrid.CommonHybridActivity;

public class LaunchHybrid extends LaunchParam implements Parcelable {

    public static final Creator<LaunchHybrid> CREATOR = new Creator<LaunchHybrid>() {
        @Override
        public LaunchHybrid createFromParcel(Parcel source) {
            return new LaunchHybrid(source);
        }

        @Override
        public LaunchHybrid[] newArray(int size) {
            return new LaunchHybrid[size];
        }
    };

    private String title;
    private String page;
    private String type;
    private String fallback;
    private boolean showProgressBar;
    private boolean needShare;
    private String shareTitle;
    private String shareDesc;
    private String shareImgUrl;
    private String shareLink;
    /**
     * -1 is the unset default. The parcel constructor overwrites it with whatever value was
     * written.
     */
    private int shareType = -1;
    private int source;
    private boolean scoreMarket = false;
    /**
     * Only the value 1 makes isToOne true.
     */
    private int to = 0;
    private boolean verifiedDownload;
    private String gameId;
    private boolean needLogin;
    private String trackPage;

    /**
     * Field initializers such as shareType = -1 and gameMode = -1 still run before this body, so
     * gameMode starts out unparsed in a rebuilt copy.
     */
    protected LaunchHybrid(Parcel in) {
        this.title = in.readString();
        this.page = in.readString();
        this.type = in.readString();
        this.fallback = in.readString();
        // Booleans are stored as single bytes, and any non-zero byte reads back as true.
        this.showProgressBar = in.readByte() != 0;
        this.needShare = in.readByte() != 0;
        this.shareTitle = in.readString();
        this.shareDesc = in.readString();
        this.shareImgUrl = in.readString();
        this.shareLink = in.readString();
        this.shareType = in.readInt();
        this.source = in.readInt();
        this.scoreMarket = in.readByte() != 0;
        this.to = in.readInt();
        this.verifiedDownload = in.readByte() != 0;
        this.gameId = in.readString();
        this.needLogin = in.readByte() != 0;
        this.trackPage = in.readString();
    }

    /**
     * Only page is set. The strings stay null and shareType stays -1 until the setters are used.
     */
    public LaunchHybrid(String page) {
        this.page = page;
    }

    /**
     * Same as the constructor, for chained building such as of(url).setTitle(t).
     */
    public static LaunchHybrid of(String page) {
        return new LaunchHybrid(page);
    }

    public String getTitle() {
        return title;
    }

    public String getPage() {
        return page;
    }

    public String getType() {
        return type;
    }

    public String getFallback() {
        return fallback;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public int getShareType() {
        return shareType;
    }

    public int getSource() {
        return source;
    }

    public boolean isScoreMarket() {
        return scoreMarket;
    }

    public int getTo() {
        return to;
    }

    public boolean isToOne() {
        return to == 1;
    }

    public LaunchHybrid setTitle(String title) {
        this.title = title;
        return this;
    }

    public LaunchHybrid setType(String type) {
        this.type = type;
        return this;
    }

    public LaunchHybrid setPage(String page) {
        this.page = page;
        return this;
    }

    public LaunchHybrid setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
        return this;
    }

    public LaunchHybrid setNeedShare(boolean needShare) {
        this.needShare = needShare;
        return this;
    }

    public LaunchHybrid setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public LaunchHybrid setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
        return this;
    }

    public LaunchHybrid setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
        return this;
    }

    public LaunchHybrid setShareLink(String shareLink) {
        this.shareLink = shareLink;
        return this;
    }

    public LaunchHybrid setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public LaunchHybrid setSource(int source) {
        this.source = source;
        return this;
    }

    public LaunchHybrid setTo(int to) {
        this.to = to;
        return this;
    }

    public boolean isVerifiedDownload() {
        return verifiedDownload;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    private ContentValues contentValues;

    /**
     * -1 means not yet parsed. After the first isGameMode call it holds the parsed number.
     */
    private int gameMode = -1;

    // Parsed lazily from the page's "game_mode" query parameter.
    public boolean isGameMode() {
        // The result is cached, so a setPage after the first call does not change the answer. For
        // a page ending in ?game_mode=1 the parsed 1 gives true, while game_mode=2 is cached as 2
        // and gives false.
        if(gameMode == -1){
            gameMode = Utility.parseInt(WebUtils.getQueryParameter2(this.page, "game_mode"), 0);
        }
        return gameMode == 1;
    }

    @Override
    public String toString() {
        // Lists every parcelled field. gameMode and contentValues are not shown.
        final StringBuilder sb = new StringBuilder("HybridParam{");
        sb.append("title='").append(title).append('\'');
        sb.append(", page='").append(page).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", fallback='").append(fallback).append('\'');
        sb.append(", showProgressBar=").append(showProgressBar);
        sb.append(", needShare=").append(needShare);
        sb.append(", shareTitle='").append(shareTitle).append('\'');
        sb.append(", shareDesc='").append(shareDesc).append('\'');
        sb.append(", shareImgUrl='").append(shareImgUrl).append('\'');
        sb.append(", shareLink='").append(shareLink).append('\'');
        sb.append(", shareType=").append(shareType);
        sb.append(", source=").append(source);
        sb.append(", scoreMarket=").append(scoreMarket);
        sb.append(", to=").append(to);
        sb.append(", isVerifiedDownload=").append(verifiedDownload);
        sb.append(", gameId=").append(gameId);
        sb.append(", needLogin=").append(needLogin);
        sb.append(", trackPage=").append(trackPage);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the parcel constructor. Adding, removing or swapping a
     * write without the matching read shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.page);
        dest.writeString(this.type);
        dest.writeString(this.fallback);
        dest.writeByte(this.showProgressBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needShare ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDesc);
        dest.writeString(this.shareImgUrl);
        dest.writeString(this.shareLink);
        dest.writeInt(this.shareType);
        dest.writeInt(this.source);
        dest.writeByte(this.scoreMarket ? (byte) 1 : (byte) 0);
        dest.writeInt(this.to);
        dest.writeByte(verifiedDownload ? (byte) 1 : (byte) 0);
        dest.writeString(gameId);
        dest.writeByte(this.needLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.trackPage);
    }

    public void launch(Context context) {
        // Short-circuit evaluation means launchLoginWithRedirect is called only when needLogin is
        // set, and it receives trackPage. A true result returns without opening the page; a false
        // result, or needLogin being unset, falls through to the hybrid screen.
        if (needLogin && KKAccountManager.getInstance().launchLoginWithRedirect(context, trackPage)) {
            return;
        }
        CommonHybridActivity.start(context, this);
    }
}
