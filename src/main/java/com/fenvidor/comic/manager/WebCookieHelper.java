/*
 * Copies the account's valid cookies into two cookie stores, the platform WebView CookieManager
 * and the com.tencent.smtt SDK CookieManager, writing each cookie once per configured domain. A
 * lazily created singleton sets up both sync managers in its constructor. syncCookies reads
 * CookieMgr's valid cookies and passes each one to writeCookie. clearAllCookies empties both
 * stores, and resetCookies runs clear and then sync.
 */
package com.fenvidor.comic.manager;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.CookieMgr;
import com.fenvidor.library.util.log.Log;

import java.util.List;

public class WebCookieHelper {

	/**
	 * Hosts passed as the URL argument to setCookie; entry i is paired by index with
	 * dotDomains[i].
	 */
	public static final String[] domains = { "site-one.example", "site-two.example", "site-three.example", "site-four.example",
            "site-five.example", "site-six.example", "site-seven.example" };// equals host
    /**
     * Domain attribute values read with the same index as domains, so this array needs at least as
     * many entries as domains.
     */
    public static final String[] dotDomains = { ".site-one.example", ".site-two.example", ".site-three.example", ".site-four.example",
            ".site-five.example", "site-six.example", "site-seven.example"};// Domain from host
	/**
	 * Used only by the constructor; the public methods use the Context they are given instead.
	 */
	private Context context = XMApp.getAppContext();
	private static final String logTag = "WX"+WebCookieHelper.class.getSimpleName();
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile WebCookieHelper instance = null;

	private WebCookieHelper() {
		CookieSyncManager.createInstance(context);
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
	}

	public static WebCookieHelper getInstance() {
		if (instance == null) {
			synchronized (WebCookieHelper.class) {
				// Second check inside the lock stops two threads that both passed the first check
				// from building two instances.
				if (instance == null) {
					instance = new WebCookieHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Writes all valid cookies into the WebView cookie stores.
	 * 
	 */
	public void syncCookies(Context context) {
		// Get the cookie
		List<CookieMgr.CookieNameValue> cookiesToSync = CookieMgr.getInstance().getValidCookies();
		// A null list means no cookies are written.
		if (cookiesToSync != null) {
			for (CookieMgr.CookieNameValue cnv : cookiesToSync) {
				writeCookie(context, cnv.name, cnv.value);
			}
		}
	}

	public void clearAllCookies(Context context) {
        // The legacy sync manager is recreated here only on API level 10 and below.
        if(Build.VERSION.SDK_INT<=10){
            CookieSyncManager.createInstance(context);
        }
		CookieManager cookieManager = CookieManager.getInstance();
        if(cookieManager!=null){
            cookieManager.removeAllCookie();
        }
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        com.tencent.smtt.sdk.CookieManager tencentCookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
        if(tencentCookieManager!=null){
            tencentCookieManager.removeAllCookie();
        }
	}

	/**
	 * Order matters: clearing after syncing would erase the cookies just written.
	 */
	public void resetCookies(Context context) {
		clearAllCookies(context);
		syncCookies(context);
	}

	/**
	 * set cookie value to multiple domain list in domains array
	 * 
	 * @param context
	 * @param name
	 * @param value
	 */
	private void writeCookie(Context context, String name, String value) {
        if(Build.VERSION.SDK_INT<=10){
            CookieSyncManager.createInstance(context);
        }
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        com.tencent.smtt.sdk.CookieManager tencentCookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
        CookieManager cookieManager = CookieManager.getInstance();
        // Returns early only when both managers are null; if either exists, cookies are written to
        // that one.
        if(cookieManager==null&&tencentCookieManager==null){
            return;
        }
        if(cookieManager!=null){
            cookieManager.setAcceptCookie(true);
        }
        if(tencentCookieManager!=null){
            tencentCookieManager.setAcceptCookie(true);
        }
		for (int i = 0; i < domains.length; i++) {
			// For example, name "uid" and value "42" at i=0 give "uid=42;
			// Domain=.site-one.example; Path=/", which is set for host site-one.example.
			String cookieString = name + "=" + value + "; Domain=" + dotDomains[i] + "; Path=/";
            if(cookieManager!=null){
                cookieManager.setCookie(domains[i], cookieString);
            }
            if(tencentCookieManager!=null){
                tencentCookieManager.setCookie(domains[i], cookieString);
            }
            if (Log.isEnabled())
                Log.info(logTag, "set Cookie: "+domains[i]+":" + name);
		}
        // Flushes the written cookies; the platform sync runs only on API level 10 and below,
        // while the SDK sync runs every time.
        if(Build.VERSION.SDK_INT<=10){
            CookieSyncManager.getInstance().sync();
        }
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
	}

}
