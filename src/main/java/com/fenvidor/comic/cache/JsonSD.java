/*
 * Stores objects as pretty-printed JSON in one file per CATEGORY under FileUtils.appPath +
 * "/.json/", and reads them back. Both directions run on the ThreadPoolUtils pool. Writing goes
 * through GsonUtils and happens only while the SD card is mounted. Loading parses the file into
 * the given class and passes the result, possibly null, to the callback. Failures in either
 * direction are swallowed and printed only in debug builds.
 */
package com.fenvidor.comic.cache;

import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.listener.Processor;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.library.util.log.Log;

public class JsonSD {

    public enum CATEGORY {
        FAV_TOPIC,  // 收藏的话题
        HOME_DATA,  // 首页数据
    }

    private static String getFilePath(CATEGORY category) {
        // The file is named after the enum constant, e.g. HOME_DATA maps to appPath +
        // "/.json/HOME_DATA".
        return FileUtils.isSdCardMounted() ? FileUtils.appPath + "/.json/" + category.name() : "";
    }

    public static void writeFile(String filePath, String content) {
        if (FileUtils.isSdCardMounted()) {
            FileUtils.writeStringToFile(filePath, content);
        }
    }

    public static String readFile(String filePath) {
        // A missing file reads as "", which loadObjectAsync treats as no stored data.
        return FileUtils.fileExists(filePath) ? FileUtils.readFileToString(filePath) : "";
    }

    /**
     * 异步写SD卡json文本，将一个对象转成json数据写入文件
     */
    public static void writeObjectAsync(final CATEGORY category, final Object object) {
        // A null category or object is dropped without any write or error.
        if (category == null || object == null) {
            return;
        }

        ThreadPoolUtils.executeMultiple(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = GsonUtils.toPrettyJson(object);

                    if (Log.isDebug()) {
                        Log.debug(JsonSD.class.getSimpleName(), "writeObjectToFileAsync, " + category + ", json: " + json);
                    }

                    writeFile(getFilePath(category), json);

                } catch (Exception e) {

                    if (Log.isDebug()) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 异步加载SD卡json文本，如果文件存在，读取内容并转成Java对象返回
     */
    public static <T> void loadObjectAsync(final CATEGORY category, final Class clazz, final OnResultCallback<T> callback) {
        if (category == null || callback == null) {
            return;
        }

        ThreadPoolUtils.executeMultiple(new Processor<T>() {

            @Override
            public T getItem() {
                T t = null;
                try {
                    String json = readFile(getFilePath(category));
                    // Empty content leaves t null, so the callback receives null for "nothing
                    // stored".
                    if (!"".equals(json)) {
                        // The unchecked cast is not verified against T; a mismatch shows up only
                        // where the caller uses the result.
                        t = (T) GsonUtils.fromJson(json, clazz);
                    }

                    if (Log.isDebug()) {
                        Log.debug(JsonSD.class.getSimpleName(), "loadFromFileAsync, " + category + ", json: " + json + ", t: " + t);
                    }

                } catch (Exception e) {

                    if (Log.isDebug()) {
                        e.printStackTrace();
                    }

                } finally {
                    // 任何异常都不向外抛出，返回已解析的结果
                    return t;
                }
            }


            @Override
            public void setItem(T item) {
                // Forwards whatever it receives, including null, straight to the caller's
                // callback.
                callback.onResult(item);
            }
        });
    }
}
