/*
 * Null-tolerant helpers for collections, arrays, maps, adapters, strings and numbers. Most of them
 * treat null like empty and return a neutral value (0, null, an empty string, false or a caller's
 * default) instead of throwing. Indexed access goes through the private isIndexValid, so
 * out-of-range reads return null and out-of-range removals do nothing. The join overloads share
 * one pattern, skipping an empty prefix, suffix or separator. The parse helpers fall back to a
 * fixed or given value on failure.
 */
package com.fenvidor.comic.util;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class Utility {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isEmpty(long[] collection) {
        return collection == null || collection.length == 0;
    }

    public static boolean isEmpty(String[] collection) {
        return collection == null || collection.length == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(RecyclerView.Adapter adapter) {
        return adapter == null || adapter.getItemCount() == 0;
    }

    public static boolean isAdapterEmpty(RecyclerView.Adapter adapter) {
        return isEmpty(adapter);
    }

    /**
     * A null o1 always gives false, even when o2 is also null; otherwise o1.equals(o2) decides.
     */
    public static boolean isEqual(Object o1, Object o2) {
        return o1 != null && o1.equals(o2);
    }

    public static <T> T getOrNull(List<T> list, int index) {
        return isIndexValid(list, index) ? list.get(index) : null;
    }

    public static <T> T getFirst(List<T> list) {
        return getOrNull(list, 0);
    }

    /**
     * Returns null for a null or empty list; otherwise returns the element at size - 1.
     */
    public static <T> T getLast(List<T> list) {
        if (isEmpty((Collection) list)) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    /**
     * A list whose first element is null is left unchanged, because a null element cannot be told
     * apart from no element here.
     */
    public static <T> T removeFirst(List<T> list) {
        T first = getOrNull(list, 0);
        if (first != null) {
            removeAt(list, 0);
        }
        return first;
    }

    public static void clear(Collection<?> collection) {
        if (!isEmpty(collection)) {
            collection.clear();
        }
    }

    public static void clear(Map<?, ?> map) {
        if (!isEmpty((Map) map)) {
            map.clear();
        }
    }

    public static <T> void addAllSafely(Collection<T> list, Collection<? extends T> src) {
        if (list != null && !isEmpty(src)) {
            list.addAll(src);
        }
    }

    public static <T> void addAll(Collection<T> list, Collection<? extends T> src) {
        addAllSafely(list, src);
    }

    /**
     * A null array is ignored; otherwise it is wrapped by Arrays.asList and passed to the
     * collection overload.
     */
    public static <T> void addAllSafely(Collection<T> list, T[] src) {
        if (src != null) {
            addAllSafely(list, Arrays.asList(src));
        }
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int length(String[] arr) {
        return arr == null ? 0 : arr.length;
    }

    public static void removeAt(List<?> list, int index) {
        if (isIndexValid(list, index)) {
            list.remove(index);
        }
    }

    /**
     * The valid range is 0 to size - 1; a null list has no valid index.
     */
    private static boolean isIndexValid(List<?> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return false;
        }
        return true;
    }

    public static boolean isTrue(Boolean obj) {
        return obj != null && obj.booleanValue();
    }

    /**
     * Returns -1 for null, empty or unparsable input, so a failure gives the same value as a
     * parsed "-1".
     */
    public static long parseLong(String value) {
        long l = -1;
        if (!TextUtils.isEmpty(value)) {
            try {
                l = Long.valueOf(value).longValue();
            } catch (Throwable th) {
            }
        }
        return l;
    }

    /**
     * The cast selects the List overload with an empty prefix and suffix. For example, [a, b] with
     * "," gives "a,b".
     */
    public static String join(List<?> list, String separator) {
        return join((List) list, "", "", separator);
    }

    /**
     * A null or empty array returns "" with no prefix or suffix, and an empty separator joins
     * items directly. For example, items ["x", "y"] with "(", ")" and "|" give "(x|y)".
     */
    public static String join(String[] items, String prefix, String subfix, String separator) {
        if (items == null) {
            return "";
        }
        int count = items.length;
        if (count == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            sb.append(prefix);
        }
        boolean addSeparator = !TextUtils.isEmpty(separator);
        for (int i = 0; i < count; i++) {
            if (addSeparator && i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        if (!TextUtils.isEmpty(subfix)) {
            sb.append(subfix);
        }
        return sb.toString();
    }

    /**
     * Follows the same output rules as the array form. Elements go through
     * StringBuilder.append(Object), so null elements appear as "null".
     */
    public static String join(List<?> list, String prefix, String subfix, String separator) {
        String str = "";
        if (list != null) {
            int count = list.size();
            if (count == 0) {
                return str;
            }
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(prefix)) {
                sb.append(prefix);
            }
            boolean onAppendSeparator = !TextUtils.isEmpty(separator);
            for (int i = 0; i < count; i++) {
                if (onAppendSeparator && i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
            if (!TextUtils.isEmpty(subfix)) {
                sb.append(subfix);
            }
            str = sb.toString();
        }
        return str;
    }

    public static int length(String str) {
        return str == null ? 0 : str.length();
    }

    public static int getTextLength(String text) {
        return length(text);
    }

    /**
     * defaultValue is returned for null, empty or unparsable strings, including numbers outside
     * the int range.
     */
    public static int parseInt(String str, int defaultValue) {
        int i = defaultValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                i = Integer.valueOf(str).intValue();
            } catch (Throwable th) {
            }
        }
        return i;
    }

    /**
     * With ignoreCase, both sides are lowercased for one check, and a case-sensitive contains is
     * also tried, so either match returns true. Elements of list must be non-null.
     */
    public static boolean containsAny(String[] list, String string, boolean ignoreCase) {
        if (isEmpty(list) || TextUtils.isEmpty(string)) {
            return false;
        }
        for (String e : list) {
            if ((ignoreCase && string.toLowerCase().contains(e.toLowerCase())) || string.contains(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses find, so a match anywhere in input counts: "abc" with "b" gives true. The pattern is
     * compiled on every call.
     */
    public static boolean matches(CharSequence input, String regex) {
        return Pattern.compile(regex).matcher(input).find();
    }

    /**
     * Java's % keeps the sign, so -23 gives -3 and 47 gives 7. Values from -9 to 9 are returned as
     * they are.
     */
    public static int getUnitDigit(int num) {
        return (-10 >= num || num >= 10) ? num % 10 : num;
    }

    /**
     * s must be non-null and non-empty. Only an ASCII a to z first character changes, shifted from
     * base 97 to base 65, so "comic" becomes "Comic".
     */
    public static String capitalize(String s) {
        char[] c = s.toCharArray();
        if (c[0] >= 'a' && c[0] <= 'z') {
            c[0] = (char) ((c[0] - 97) + 65);
        }
        return new String(c);
    }

    /**
     * Formats "major.minor" and parses it back, so 2 and 3 give 2.3f.
     */
    public static float toFloatVersion(int majorVersion, int minorVersion) {
        return Float.valueOf(String.format("%1$d.%2$d", new Object[]{Integer.valueOf(majorVersion), Integer.valueOf(minorVersion)})).floatValue();
    }

    /**
     * f is widened to double before BigDecimal scales it to two places, so rounding works on f's
     * exact binary value.
     */
    public static float roundToTwoDecimals(float f) {
        return new BigDecimal((double) f).setScale(2, 4).floatValue();
    }

    public static float round(float f) {
        return roundToTwoDecimals(f);
    }
}
