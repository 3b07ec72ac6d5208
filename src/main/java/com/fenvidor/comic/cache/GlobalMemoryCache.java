/*
 * Process-wide map from string keys to arbitrary objects, with every map access guarded by the
 * class lock. put creates the map on first use. Before any put, remove does nothing and getBoolean
 * returns false.
 */
package com.fenvidor.comic.cache;

import android.support.v4.util.ArrayMap;

public final class GlobalMemoryCache {

    /**
     * Stays null until the first put; ensureCache creates it.
     */
    private ArrayMap<String, Object> cache;

    private GlobalMemoryCache() {
    }

    private static final class InstanceHolder {
        private static final GlobalMemoryCache instance = new GlobalMemoryCache();
    }

    public static final GlobalMemoryCache getInstance() {
        return GlobalMemoryCache.InstanceHolder.instance;
    }

    private void ensureCache() {
        if (cache == null) {
            cache = new ArrayMap<>();
        }
    }

    public void remove(String key) {
        // The null check runs outside the lock; once created, the map is never set back to null.
        if (cache != null) {
            synchronized (GlobalMemoryCache.class) {
                cache.remove(key);
            }
        }
    }

    public void put(String key, Object object) {
        synchronized (GlobalMemoryCache.class) {
            ensureCache();
            cache.put(key, object);
        }
    }

    /**
     * Reads under the class lock; absent keys or non-Boolean values give false.
     */
    public boolean getBoolean(String key) {
        if (cache != null) {
            Object value;
            synchronized (GlobalMemoryCache.class) {
                value = cache.get(key);
            }
            if (value instanceof Boolean) {
                return (boolean) value;
            }
        }

        return false;
    }

}
