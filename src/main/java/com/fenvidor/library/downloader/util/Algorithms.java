/*
 * Removes from a collection of weak references the first one whose referent is the very same
 * object as item, compared with ==. A null collection or item does nothing, and cleared references
 * never match.
 */
package com.fenvidor.library.downloader.util;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

public class Algorithms {
    public static <T> void removeWeakReference(
            Collection<WeakReference<T>> collection, T item) {
        if (collection == null || item == null) {
            return;
        }
        Iterator<WeakReference<T>> iterator = collection.iterator();
        boolean found = false;
        WeakReference<T> refRef = null;
        while(iterator.hasNext()) {
        	WeakReference<T> temp = iterator.next();
            if (item == temp.get()) {
                found = true;
                refRef = temp;
                break;
            }
        }
        if (found) {
            collection.remove(refRef);
        }
    }

}
