/*
 * Holds a comic topic's detail reply: the topic, its chapters as Comic, the user's read records
 * and the recommended topics. hasRead lazily builds a LongSparseArray cache from readRecords,
 * keyed by id. setComicRead keeps both the cache and the record list marked when a chapter is
 * read. hasPaidComic scans the chapters for one that is not free.
 */
package com.fenvidor.comic.rest.api;

import android.support.v4.util.LongSparseArray;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Comic;
import com.fenvidor.comic.rest.model.ReadRecord;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画详情响应
 *
 */

public class TopicDetailResponse extends BaseModel {

    @SerializedName("topic_basic_info")
    private Topic topic;

    @SerializedName("comic_list")
    private List<Comic> comics;

    @SerializedName("read_record_list")
    private List<ReadRecord> readRecords;

    @SerializedName("recommend_list")
    private List<Topic> recommends;

    /**
     * Cache of id to read flag, built by hasRead and updated by setComicRead. It is not included
     * in toString.
     */
    private LongSparseArray<Boolean> array;

    public TopicDetailResponse() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{topic=").append(topic);
        sb.append(", comics=").append(comics);
        sb.append(", readRecords=").append(readRecords);
        sb.append(", recommends=").append(recommends);
        sb.append('}');
        return sb.toString();
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public List<Comic> getComics() {
        return comics;
    }

    public void setComics(List<Comic> comics) {
        this.comics = comics;
    }

    public List<ReadRecord> getReadRecords() {
        return readRecords;
    }

    public void setReadRecords(List<ReadRecord> readRecords) {
        this.readRecords = readRecords;
    }

    public List<Topic> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<Topic> recommends) {
        this.recommends = recommends;
    }

    /**
     * 该id的是否已经读过
     */
    public boolean hasRead(long id){
        // The cache is rebuilt whenever it is null or empty, so when readRecords has no entries
        // the loop runs again on every call. A later record with the same id overwrites an earlier
        // one.
        if(array == null || array.size() == 0){
            if(array == null) array = new LongSparseArray<>();
            int size = Utility.size(readRecords);
            for (int i=0;i<size;i++){
                ReadRecord readRecord = Utility.getOrNull(readRecords,i);
                if(readRecord != null){
                    array.put(readRecord.getId(),readRecord.isHasRead());
                }
            }
        }
        // An id that is not in the cache yields a null Boolean, which is passed to Utility.isTrue.
        // For example, records for ids 5 (read) and 7 (unread) make hasRead(5) true and hasRead(7)
        // false.
        return Utility.isTrue(array.get(id));
    }

    public void setComicRead(Comic comic){
        // Updates the cache only if it already exists. A null cache is built from readRecords on
        // the next hasRead call, and by then readRecords includes this chapter.
        if(array != null){
            array.put(comic.getId(),true);
        }
        ReadRecord targetReadRecord = new ReadRecord();
        targetReadRecord.setHasRead(true);
        targetReadRecord.setId(comic.getId());
        // comic must not be null, since its id is read first. The loop marks the first record with
        // the same id, or appends a new record if none matches.
        if (readRecords!=null){
            boolean hadRecord = false;
            for (ReadRecord readRecord : readRecords) {
                if (readRecord != null && readRecord.getId() == targetReadRecord.getId()) {
                    readRecord.setHasRead(true);
                    hadRecord = true;
                    break;
                }
            }
            if (!hadRecord) {
                readRecords.add(targetReadRecord);
            }
        }else {
            readRecords = new ArrayList<>();
            readRecords.add(targetReadRecord);
        }

    }

    public boolean hasPaidComic(){
        // Returns true at the first non-null chapter whose isFree is false. An empty list, or one
        // holding only free chapters, gives false.
        int size = Utility.size(comics);
        for (int i = 0; i < size; i++) {
            Comic comic = Utility.getOrNull(comics, i);
            if (comic != null && !comic.isFree()) {
                return true;
            }
        }
        return false;
    }
}
