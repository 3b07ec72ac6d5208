/*
 * Abstract base for the app's dialogs that passes the context and a theme resource id straight to
 * the platform Dialog constructor.
 */
package com.fenvidor.comic.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * ===============================
 * 描    述：所有弹出框Dailog 基类
 * ===============================
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
