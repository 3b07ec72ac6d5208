/*
 * Removes the first weak reference whose referent is the given object, compared by identity rather
 * than equals, from a collection; a null collection or null object makes it a no-op.
 */
package com.fenvidor.comic.util;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

public class Algorithms {


    public static <T> void removeWeakReference(Collection<WeakReference<T>> collection, T t) {
        if (collection == null || t == null) {
            return;
        }
        WeakReference<T> ref = null;
        boolean found = false;
        for (WeakReference<T> temp : collection) {
            if (t == temp.get()) {
                ref = temp;
                found = true;
                break;
            }
        }
        if (found) {
            collection.remove(ref);
        }
    }

}
