/*
 * Holds the text and the click and remove bindings of one download notification, and carries them
 * across process or state boundaries as a Parcelable. Each gesture has an action id, an event id,
 * an optional DownloadInfo payload and a DownloadInfo id, and -1 marks any of these ids as unset.
 * The Parcel constructor, reached through CREATOR, must read fields in exactly the order
 * writeToParcel writes them, so both lists have to change together.
 */
package com.fenvidor.library.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知相关的信息和事件
 * 通知栏的内容要和DownloadInfo绑定，用于恢复状态后重新填充通知
 */
public class NotificationInfo implements Parcelable {

    private int notifyId;
    private String title;
    private String content;

    /**
     * -1 means no click handler; hasClickAction treats any value of 0 or more, including 0, as
     * set.
     */
    private int clickAction = -1;//点击事件发生时，通过此id进行action传递
    private int clickEvent = -1;// 点击action发生时，通过此id进行event传递
    /**
     * Parcelled whole along with clickDataId, so a restored notification gets both the payload and
     * the id that links it back to its record.
     */
    private DownloadInfo clickData;// 点击action发生时，传递数据
    private int clickDataId = -1;// 通过DownloadInfo id绑定记录

    /**
     * Same -1 convention as clickAction, checked by hasRemoveAction.
     */
    private int removeAction = -1;//删除事件发生时，通过此id进行action传递
    private int removeEvent = -1;// 删除action发生时，通过此id进行event传递
    private DownloadInfo removeData;// 删除action发生时，传递数据
    private int removeDataId = -1;// 通过DownloadInfo id绑定记录

    public NotificationInfo() {

    }

    /**
     * Reads eleven values in write order: id, title and content, then action, event, payload and
     * payload id for click, then the same four for remove. Any mismatch shifts every later field.
     */
    protected NotificationInfo(Parcel in) {
        notifyId = in.readInt();
        title = in.readString();
        content = in.readString();
        clickAction = in.readInt();
        clickEvent = in.readInt();
        // DownloadInfo's class loader is passed so the nested Parcelable can be rebuilt; a null
        // payload written by writeParcelable comes back as null.
        clickData = in.readParcelable(DownloadInfo.class.getClassLoader());
        clickDataId = in.readInt();
        removeAction = in.readInt();
        removeEvent = in.readInt();
        removeData = in.readParcelable(DownloadInfo.class.getClassLoader());
        removeDataId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notifyId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(clickAction);
        dest.writeInt(clickEvent);
        dest.writeParcelable(clickData, flags);
        dest.writeInt(clickDataId);
        dest.writeInt(removeAction);
        dest.writeInt(removeEvent);
        dest.writeParcelable(removeData, flags);
        dest.writeInt(removeDataId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getClickAction() {
        return clickAction;
    }

    public void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    public int getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(int clickEvent) {
        this.clickEvent = clickEvent;
    }

    public DownloadInfo getClickData() {
        return clickData;
    }

    public void setClickData(DownloadInfo clickData) {
        this.clickData = clickData;
    }

    public int getClickDataId() {
        return clickDataId;
    }

    public void setClickDataId(int clickDataId) {
        this.clickDataId = clickDataId;
    }

    public int getRemoveAction() {
        return removeAction;
    }

    public void setRemoveAction(int removeAction) {
        this.removeAction = removeAction;
    }

    public int getRemoveEvent() {
        return removeEvent;
    }

    public void setRemoveEvent(int removeEvent) {
        this.removeEvent = removeEvent;
    }

    public DownloadInfo getRemoveData() {
        return removeData;
    }

    public void setRemoveData(DownloadInfo removeData) {
        this.removeData = removeData;
    }

    public int getRemoveDataId() {
        return removeDataId;
    }

    public void setRemoveDataId(int removeDataId) {
        this.removeDataId = removeDataId;
    }


    /**
     * Example: clickAction -1 gives false, 0 gives true.
     */
    public boolean hasClickAction() {
        return clickAction >= 0;
    }

    public boolean hasRemoveAction() {
        return removeAction >= 0;
    }
}
