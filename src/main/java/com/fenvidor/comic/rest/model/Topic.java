/*
 * Carries one topic two ways: Gson reads it from JSON, with @SerializedName mapping snake_case
 * keys onto fields, and Android moves it through a Parcel. The Parcel constructor and
 * writeToParcel move only some of the fields, always in one fixed order. showNew, lastBuyTime,
 * showContinueReadButton, readComicCount, totalComicCount and lastReadTime are not parceled, so
 * after a round trip they hold Java defaults. Derived getters turn the tag array and the latest
 * comic into display values with empty or zero fallbacks. The static getIds joins the ids of a
 * list of topics into one string.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.util.Utility;

import java.util.Collection;
import java.util.List;

public class Topic extends BaseModel implements Parcelable {

    private long id;
    private String title;
    private String description;
    @SerializedName("cover_image_url")
    private String coverImageUrl;
    @SerializedName("vertical_image_url")
    private String verticalImageUrl;
    private String status;
    @SerializedName("author_info")
    private String authorInfo;
    @SerializedName("update_status")
    private String updateStatus;
    @SerializedName("update_day")
    private String updateDay;
    @SerializedName("favourite_count")
    private long favouriteCount;
    private boolean favourite;
    @SerializedName("comic_count")
    private int comicCount;
    private long popularity;
    /**
     * May be null or empty; getTags(int) and getTrackTags check it with Utility.isEmpty before
     * reading it.
     */
    private String[] tags;
    @SerializedName("latest_comic_info")
    private LatestComic latestComic;
    private String updateComicTitle;
    private String source;
    @SerializedName("show_new")
    private boolean showNew;
    @SerializedName("last_buy_time")
    private long lastBuyTime;
    @SerializedName("show_continue_read_button")
    private boolean showContinueReadButton;
    @SerializedName("continue_read_comic")
    private long continueReadComicId;
    @SerializedName("read_comic_count")
    private int readComicCount;
    @SerializedName("total_comic_count")
    private int totalComicCount;
    @SerializedName("last_read_time")
    private long lastReadTime;
    @SerializedName("paid_count")
    private int paidCount;

    /**
     * Returns 0 because no special objects, such as file descriptors, are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Topic() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other makes every later read take the wrong bytes.
     */
    protected Topic(Parcel in) {
        id = in.readLong();
        title = in.readString();
        description = in.readString();
        coverImageUrl = in.readString();
        verticalImageUrl = in.readString();
        status = in.readString();
        authorInfo = in.readString();
        updateStatus = in.readString();
        updateDay = in.readString();
        favouriteCount = in.readLong();
        // The boolean travels as a byte; any non-zero value reads back as true, matching the 1 or
        // 0 written by writeToParcel.
        favourite = in.readByte() != 0;
        comicCount = in.readInt();
        popularity = in.readLong();
        // A null array written by writeStringArray comes back as null here.
        tags = in.createStringArray();
        // LatestComic's class loader is passed so the nested Parcelable can be rebuilt.
        latestComic = in.readParcelable(LatestComic.class.getClassLoader());
        updateComicTitle = in.readString();
        source = in.readString();
        paidCount = in.readInt();
        continueReadComicId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format that the Parcel constructor reads back; a change made
        // here must be made there too.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(coverImageUrl);
        dest.writeString(verticalImageUrl);
        dest.writeString(status);
        dest.writeString(authorInfo);
        dest.writeString(updateStatus);
        dest.writeString(updateDay);
        dest.writeLong(favouriteCount);
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeInt(comicCount);
        dest.writeLong(popularity);
        dest.writeStringArray(tags);
        dest.writeParcelable(latestComic, flags);
        dest.writeString(updateComicTitle);
        dest.writeString(source);
        dest.writeInt(paidCount);
        dest.writeLong(continueReadComicId);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild Topic instances and typed arrays
     * of them from a Parcel.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    /**
     * The literal comes first, so a null status returns false and does not throw.
     */
    public boolean isPublished() {
        return "published".equals(status);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getVerticalImageUrl() {
        return verticalImageUrl;
    }

    public void setVerticalImageUrl(String verticalImageUrl) {
        this.verticalImageUrl = verticalImageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(String authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getUpdateDay() {
        return updateDay;
    }

    public void setUpdateDay(String updateDay) {
        this.updateDay = updateDay;
    }

    public long getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(long favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getComicCount() {
        return comicCount;
    }

    public void setComicCount(int comicCount) {
        this.comicCount = comicCount;
    }

    public long getPopularity() {
        return popularity;
    }

    public void setPopularity(long popularity) {
        this.popularity = popularity;
    }

    public void setLatestComic(LatestComic latestComic) {
        this.latestComic = latestComic;
    }

    public long getContinueReadComicId() {
        return continueReadComicId;
    }

    public void setContinueReadComicId(long continueReadComicId) {
        this.continueReadComicId = continueReadComicId;
    }

    public LatestComic getLatestComic() {
        return latestComic;
    }

    /**
     * Returns "" when there is no latest comic; otherwise it returns that comic's own title, which
     * can still be null.
     */
    public String getLatestComicTitle() {
        return getLatestComic() == null ? "" : getLatestComic().getTitle();
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Joins the first count tags with single spaces. For tags {"a","b","c"}, count 2 gives "a b"
     * and count 5 gives "a b c". A count of zero or less gives "".
     */
    public String getTags(int count) {
        String ret;
        if (Utility.isEmpty(tags)) {
            ret = "";
        } else {
            // Clamps count so the loop never indexes past the array.
            if (count > tags.length) {
                count = tags.length;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                // A separator goes before every tag except the first, so there is no leading or
                // trailing space.
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(tags[i]);
            }
            ret = sb.toString();
        }
        return ret;
    }

    public String getTrackTags() {
        // Joins every tag with ", " through Utility.join, and returns "" when there are no tags.
        return Utility.isEmpty(tags) ? "" : Utility.join(tags, null, null, ", ");
    }

    public String getUpdateComicTitle() {
        return updateComicTitle;
    }

    public void setUpdateComicTitle(String updateComicTitle) {
        this.updateComicTitle = updateComicTitle;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }

    /**
     * Returns 0 when there is no latest comic, so callers get a number and no null check is
     * needed.
     */
    public long getLatestComicId() {
        return latestComic == null ? 0 : latestComic.getId();
    }

    public long getLastBuyTime() {
        return lastBuyTime;
    }

    public void setLastBuyTime(long lastBuyTime) {
        this.lastBuyTime = lastBuyTime;
    }

    public boolean isShowContinueReadButton() {
        return showContinueReadButton;
    }

    public void setShowContinueReadButton(boolean showContinueReadButton) {
        this.showContinueReadButton = showContinueReadButton;
    }

    public int getReadComicCount() {
        return readComicCount;
    }

    public void setReadComicCount(int readComicCount) {
        this.readComicCount = readComicCount;
    }

    public int getTotalComicCount() {
        return totalComicCount;
    }

    public void setTotalComicCount(int totalComicCount) {
        this.totalComicCount = totalComicCount;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getPaidCount() {
        return paidCount;
    }

    public void setPaidCount(int paidCount) {
        this.paidCount = paidCount;
    }

    /**
     * Delegates to the inherited toJSON, so logging a Topic prints its JSON form.
     */
    @Override
    public String toString() {
        return this.toJSON();
    }

    /**
     * Uses a comma as the delimiter.
     */
    public static String getIds(List<Topic> topics) {
        return getIds(topics, ",");
    }

    /**
     * Ids 3 and 15 with "," give "3,15". A null delimiter concatenates them to "315", and an empty
     * list gives "".
     */
    public static String getIds(List<Topic> topics, String delimiter) {
        StringBuilder sb = new StringBuilder();
        if (!Utility.isEmpty((Collection) topics)) {
            for (Topic topic : topics) {
                // After the first id the builder is never empty, because each id appends at least
                // one digit; so each later id gets the delimiter.
                if (sb.length() > 0 && delimiter != null) {
                    sb.append(delimiter);
                }
                sb.append(topic.getId());
            }
        }
        return sb.toString();
    }
}
