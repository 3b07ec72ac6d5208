/*
 * Butter Knife binding that runs the parent binding, then finds the required R.id.activity_webview
 * view as a WebView into target.mWebView, and on unbind clears that field after the parent's
 * unbind.
 */
package com.fenvidor.comic.web.hybrid;

import android.view.View;

import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.tencent.smtt.sdk.WebView;

public class X5WebFragment_ViewBinding<T extends X5WebFragment> extends HybridFragment_ViewBinding<T> {

    public X5WebFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_webview, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.mWebView = null;
    }
}
