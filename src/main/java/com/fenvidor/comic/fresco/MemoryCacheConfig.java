/*
 * Computes the image memory-cache budget in bytes as a percentage of the device's large memory
 * class. The percentages depend on whether ImageLoadManager uses Fresco, and they are read from
 * its singleton when this class is first initialized.
 */
package com.fenvidor.comic.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class MemoryCacheConfig {
    private static final String TAG = "KKMH" + MemoryCacheConfig.class.getSimpleName();
    /**
     * With Fresco the percentages are 60 low and 90 high; without it, 30 and 80.
     */
    private static final int lowMemoryCachePercent = ImageLoadManager.getInstance().isUseFresco() ? 60 : 30;
    private static final int highMemoryCachePercent = ImageLoadManager.getInstance().isUseFresco() ? 90 : 80;

    /**
     * 创建缓存配置
     *
     * @param context context
     * @return 缓存大小
     */
    public static int getMemoryCacheSize(Context context) {
        return computeCacheSize(context, lowMemoryCachePercent);
    }

    /**
     * 根据可用内存动态计算缓存大小
     */

    private static int computeCacheSize(Context context, int percent) {
        // Only the low percentage is ever passed in, so the high one acts purely as a cap.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The large memory class is given in megabytes.
        int memClass = manager.getLargeMemoryClass();
        int maxMemory = calculateCacheBytes(memClass, percent);
        Log.d(TAG, "BitmapCacheInterface - memClass: " + (memClass * 1024L * 1024L) + ", maxMemorySize: " + maxMemory);
        return maxMemory;
    }

    private static int calculateCacheBytes(int memClass, int percent) {
        // A missing memory class falls back to 12 MB, and a non-positive percent falls back to the
        // low percentage.
        if (memClass <= 0) {
            memClass = 12;
        }
        if (percent <= 0) {
            percent = lowMemoryCachePercent;
        }
        percent = percent > highMemoryCachePercent ? highMemoryCachePercent : percent;
        // For example, 256 MB at 60 percent gives 256 * 60 * 1048576 / 100 = 161061273 bytes, with
        // the remainder truncated.
        return (int) (memClass * percent * 1024l * 1024l / 100);
    }


}
