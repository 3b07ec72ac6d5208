/*
 * Supplies Fresco's bitmap memory cache limits through the Supplier interface, delegating to the
 * ImageLoadManager singleton so the limits follow the budget computed in its init.
 */
package com.fenvidor.comic.fresco;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Facebook Fresco图片库中的Supplier
 */

public class FrescoBitmapMemoryCacheSupplier implements Supplier {

    @Override
    public Object get() {
        return getMemoryCacheParams();
    }

    /**
     * Fresco图片加载库中的MemoryCacheParam定义
     */
    public MemoryCacheParams getMemoryCacheParams() {
        // The result depends on ImageLoadManager's memoryCacheSize, which stays 0 until init has
        // run.
        return ImageLoadManager.getInstance().getFrescoMemoryCacheParams();
    }
}
