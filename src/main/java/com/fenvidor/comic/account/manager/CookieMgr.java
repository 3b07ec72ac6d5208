/*
 * Keeps the account's cookies as one stored string of name=value pieces joined by semicolons, and
 * converts it to and from an insertion-ordered map for reading and merging. parseCookies and
 * serializeCookies do the two conversions. The other methods load the stored string, change the
 * map and, when they save, write it back through AccountSharePrefUtils. syncCookiesFromResponse
 * feeds each Set-Cookie header of an OkHttp response into mergeCookies, which combines it with
 * what is stored, while updateUidCookie rewrites only the uid entry.
 */
package com.fenvidor.comic.account.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.storage.AccountSharePrefUtils;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

public class CookieMgr {

    private static final String TAG = CookieMgr.class.getSimpleName();

    /**
     * If a name in this list is already stored with a different value, mergeCookies overwrites it
     * only during a login merge. Other names are overwritten on any merge. Matching against the
     * list ignores case.
     */
    public static final String[] cookieAttributeNames = new String[]{
            "passToken",
            "Domain",
            "Expires",
            "Path"
    };

    /**
     * The order here is the order of the list getValidCookies returns.
     */
    private static final String[] requiredCookieNames = new String[]{
            "uid",
            "passToken",
    };

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    private static class SingletonInstance {
        private static final CookieMgr instance = new CookieMgr();
    }

    public static CookieMgr getInstance() {
        return SingletonInstance.instance;
    }

    private CookieMgr() {

    }

    /**
     * Returns uid then passToken, each only when its key is stored with a non-empty value. Keys
     * must match exactly. Nothing stored gives an empty list.
     */
    public List<CookieNameValue> getValidCookies() {
        LinkedHashMap<String, CookieNameValue> src = CookieMgr.parseCookies(getStoredCookies());
        if (src == null) {
            return null;
        }
        List<CookieNameValue> ret = new ArrayList<>();
        for (String key : requiredCookieNames) {
            if (src.containsKey(key) && !TextUtils.isEmpty(src.get(key).value)) {
                ret.add(new CookieNameValue(key, src.get(key).value));
            }
        }
        return ret;
    }

    public String getStoredCookies() {
        return AccountSharePrefUtils.getCookie(XMApp.getInstance());
    }

    /**
     * Builds a cookie string for a host by adding Domain and Path=/ to the stored cookies; the
     * result is not saved. A host with more than two labels is cut to its last two with a leading
     * dot: "m.api.example.com" splits into four parts and becomes ".example.com", while
     * "example.com" is kept as is.
     */
    public String buildDomainCookie(String domain) {
        LinkedHashMap<String, CookieNameValue> domainCookies = CookieMgr.parseCookies(AccountSharePrefUtils.getCookie(XMApp.getInstance()));
        if (!TextUtils.isEmpty(domain)) {
            String[] splits = domain.split("\\.");
            if (splits.length > 2) {
                domain = "." + splits[splits.length - 2] + '.' + splits[splits.length - 1];
            }
        }
        // Putting an existing key keeps that key's position, so stored Domain and Path entries are
        // replaced in place. New entries go to the end.
        domainCookies.put("Domain", new CookieMgr.CookieNameValue("Domain", domain));
        domainCookies.put("Path", new CookieMgr.CookieNameValue("Path", "/"));
        return CookieMgr.serializeCookies(domainCookies);
    }

    public String loadCookieString(Context ctx) {
        return AccountSharePrefUtils.getCookie(ctx);
    }

    /**
     * Rewrites the stored cookie only when uid is missing or differs from the given one. An empty
     * uid changes nothing.
     */
    public void updateUidCookie(Context ctx, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        LinkedHashMap<String, CookieNameValue> src = CookieMgr.parseCookies(loadCookieString(ctx));
        LinkedHashMap<String, CookieNameValue> dst = new LinkedHashMap<>();
        boolean doUpdate = false;
        // A missing uid goes into the fresh map first, so after putAll it leads the saved string.
        // For example, stored "passToken=A" with uid 7 is saved as "uid=7;passToken=A".
        if (!src.containsKey("uid")) {
            dst.put("uid", new CookieNameValue("uid", uid));
            doUpdate = true;
        } else if (!TextUtils.equals(src.get("uid").value, uid)) {
            // Replacing the value inside src keeps uid at its old position. dst is still empty
            // here, so putAll copies src in its own order.
            src.put("uid", new CookieNameValue("uid", uid));
            doUpdate = true;
        }
        if (doUpdate) {
            dst.putAll(src);
            String cookie = CookieMgr.serializeCookies(dst);
            Log.debug(TAG, "updateCookie case uid change");
            AccountSharePrefUtils.saveCookie(cookie);
        }
    }

    /**
     * Each Set-Cookie header is merged on its own and in header order, so each merge reads and
     * writes the stored string. canReset is passed through as mergeCookies' canFullReset.
     */
    public void syncCookiesFromResponse(Context ctx, Response response, boolean canReset) {
        if (response == null || response.headers() == null) {
            return;
        }
        Headers hs = response.headers();
        for (int i = 0, mSize = hs.size(); i < mSize; i++) {
            if ("Set-Cookie".equalsIgnoreCase(hs.name(i))) {
                Log.debug(TAG, "received Set-Cookie header");
                mergeCookies(ctx, hs.value(i), canReset);
            }
        }
    }

    /**
     * Merges one Set-Cookie value into the stored cookies and saves the result. Returns true when
     * a passToken was newly added, or when an attribute-named cookie changed during a login merge.
     * An empty input saves nothing and returns false.
     */
    public boolean mergeCookies(Context ctx, String originSetCookies, boolean canFullReset) {
        boolean isRefreshSession = false;
        if (!TextUtils.isEmpty(originSetCookies)) {
            LinkedHashMap<String, CookieNameValue> src = CookieMgr.parseCookies(originSetCookies);
            LinkedHashMap<String, CookieNameValue> dst = CookieMgr.parseCookies(loadCookieString(ctx));
            LinkedHashMap<String, CookieNameValue> ret = new LinkedHashMap<>();
            // A login merge is a full-reset merge whose incoming map has the exact key passToken.
            // Only then may entries named in cookieAttributeNames be overwritten.
            boolean userLogin = src.containsKey("passToken") && canFullReset;
            for (Map.Entry<String, CookieNameValue> entry : src.entrySet()) {
                String key = entry.getKey().trim();
                CookieNameValue value = entry.getValue();
                // Without full reset, incoming uid, Domain, Path and passToken are skipped, so the
                // stored values for these names stay as they were. Example: stored
                // "uid=5;passToken=A" with incoming "passToken=B;Path=/" saves "uid=5;passToken=A"
                // and returns false.
                if (!canFullReset // refresh account
                        && ("uid".equalsIgnoreCase(key)
                        || "Domain".equalsIgnoreCase(key)
                        || "Path".equalsIgnoreCase(key)
                        || "passToken".equalsIgnoreCase(key))) {
                    continue;
                }
                // A name not yet stored is kept if it is a bare flag or has a real value. An empty
                // value for a new name is dropped.
                if (!dst.containsKey(key)) {
                    if (value.single || !isEmptyCookieValue(value.value)) {
                        ret.put(key, value);
                        if ("passToken".equalsIgnoreCase(key)) {
                            isRefreshSession = true;
                        }
                    }
                    continue;
                }
                // single value name
                if (value.single) {
                    continue;
                }
                // empty value. Here regard it as delete, remove from dst cookie.
                if (isEmptyCookieValue(value.value)) {
                    dst.remove(key);
                    continue;
                }
                // Here value for the key happens to changes.
                if (TextUtils.equals(dst.get(key).value, value.value)) {
                    continue;
                }
                // With full reset, the same example saves "Path=/;uid=5;passToken=B" and returns
                // true. Path is new, so it goes to ret. passToken differs from the stored value,
                // is an attribute name, and the merge counts as a login.
                if (containsName(key, cookieAttributeNames)) {
                    // it means reset cookies before login.
                    if (userLogin) {
                        //kk_s_t:""
                        if (!"kk_s_t".equals(key)
                                || !"".equals(value.value)) {
                            dst.put(key, value);
                        }
                        isRefreshSession = true;
                    }
                } else {
                    //kk_s_t:""
                    if ("kk_s_t".equals(key)) {
                        if ("".equals(value.value)) {
                            continue;
                        }
                    }
                    dst.put(key, value);
                }
            }
            // New names come first, then the stored entries with their updates and removals, each
            // group in insertion order.
            ret.putAll(dst);
            String cookie = CookieMgr.serializeCookies(ret);
            Log.debug(TAG,"isRefreshSession=" + isRefreshSession + ",update cookie");
            // The result is saved even when nothing changed.
            AccountSharePrefUtils.saveCookie(cookie);
        }
        return isRefreshSession;
    }

    /**
     * Treats null, whitespace-only text, and a pair of double or single quotes as empty;
     * mergeCookies takes an empty value for a stored name as a delete.
     */
    private boolean isEmptyCookieValue(String value) {
        return value == null || value.trim().length() == 0 || value.equalsIgnoreCase("\"\"") || value.equalsIgnoreCase("''");
    }

    /**
     * Linear match that ignores case after trimming both sides.
     */
    private boolean containsName(String key, String[] all) {
        boolean ret = false;
        for (String el : all) {
            if (el.trim().equalsIgnoreCase(key.trim())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Writes name=value, or only the name for bare flags, trims names, joins entries with ';' and
     * no space, then drops the final ';'. For example, uid=5 plus a bare HttpOnly gives
     * "uid=5;HttpOnly". An empty map gives "", and null gives null.
     */
    public static String serializeCookies(Map<String, CookieNameValue> src) {
        if (src == null) {
            return null;
        }
        Set<Map.Entry<String, CookieNameValue>> entries = src.entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, CookieNameValue> entry : entries) {
            if (entry.getValue().single) {
                sb.append(entry.getKey().trim()).append(";");
            } else {
                sb.append(entry.getKey().trim()).append("=")
                        .append(entry.getValue().value).append(";");
            }
        }
        String  ret = sb.toString();
        if (ret.length() > 1) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * Here uses LinkedHashMap to keep the cookies' order.
     */
    public static LinkedHashMap<String, CookieNameValue> parseCookies(String cookie) {
        LinkedHashMap<String, CookieNameValue> dst = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            // Splits on ';' only, so names and values keep surrounding spaces: "a=1; b=2" yields
            // the keys "a" and " b".
            String[] lines = cookie.split(";");
            for (String line : lines) {
                int index = line.indexOf("=");
                // A piece with no '=', with '=' first, or with '=' last is stored whole as a bare
                // flag with an empty value. "HttpOnly" and "a=" both become flags, the latter
                // under the name "a=". A repeated name keeps its first position and takes the last
                // value.
                if (index > 0 && index < line.length() - 1) {
                    String nameString = line.substring(0, index);
                    String valueString = line.substring(index + 1);
                    dst.put(nameString, new CookieNameValue(nameString, valueString));
                } else {
                    dst.put(line, new CookieNameValue(line, "", true));
                }
            }
        }
        return dst;
    }

    /**
     * One parsed cookie piece. single marks a bare name with no value, and the two-argument
     * constructor leaves it false.
     */
    public static class CookieNameValue {
        public String name;
        public String value;
        public boolean single;

        public CookieNameValue(String n, String v) {
            this.name = n;
            this.value = v;
        }

        public CookieNameValue(String n, String v, boolean s) {
            this.name = n;
            this.value = v;
            this.single = s;
        }

        public String toString() {
            return "CookieNameValue{" +
                    "name='" + this.name + '\'' +
                    ", value='" + this.value + '\'' +
                    ", single= " + this.single +
                    '}';
        }
    }
}
