/*
 * Implements Fresco's memory trim registry: objects register to be told about trim events, and
 * onMemoryTrim passes each event to all of them. For the heavier trim types it also clears the
 * image pipeline's memory caches. The list is copy-on-write, so registering or unregistering while
 * a trim is being delivered does not disturb the loop.
 */
package com.fenvidor.comic.fresco;

import android.util.Log;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fresco的MemoryTrimmableRegistry实现，内存紧张时清理图片管线缓存。
 */
public class FrescoMemoryTrimmableRegistry implements MemoryTrimmableRegistry {

    /**
     * Created lazily by getInstance; the constructor is also public, so other instances can still
     * be made with new.
     */
    private static FrescoMemoryTrimmableRegistry instance = null;

    /**
     * Assigned in the constructor and never reset, so the null checks below always pass;
     * duplicates are allowed, and a twice-registered object is trimmed twice.
     */
    private List<MemoryTrimmable> trimmables;

    public static synchronized FrescoMemoryTrimmableRegistry getInstance() {
        if (instance == null) {
            instance = new FrescoMemoryTrimmableRegistry();
        }
        return instance;
    }

    public FrescoMemoryTrimmableRegistry() {
        trimmables = new CopyOnWriteArrayList<>();
    }

    /**
     * 使对象可以对内存事件做出响应。
     */
    @Override
    public void registerMemoryTrimmable(MemoryTrimmable t) {
        if (trimmables != null) {
            trimmables.add(t);
        }
    }

    /**
     * 停止对象对内存事件的响应。
     */
    public void unregisterMemoryTrimmable(MemoryTrimmable t) {
        if (trimmables != null) {
            trimmables.remove(t);
        }
    }

    /**
     * Every registered trimmable is notified; only heap-limit and system low-memory events also
     * clear the pipeline cache.
     */
    public void onMemoryTrim(MemoryTrimType trimType) {
        Log.e("Fresco", "fresco memory trim: 清理内存");
        if (trimmables != null) {
            // Every trim type reaches the registered objects, including those that do not clear
            // the pipeline below.
            for (MemoryTrimmable t : trimmables) {
                t.trim(trimType);
            }
        }
        // Fresco.getImagePipeline requires Fresco to have been initialized, which
        // ImageLoadManager.initFresco does.
        if (MemoryTrimType.OnCloseToDalvikHeapLimit.equals(trimType)
                || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.equals(trimType)
                || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.equals(trimType)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Clear memory caches
            imagePipeline.clearMemoryCaches();
        }
    }

}
