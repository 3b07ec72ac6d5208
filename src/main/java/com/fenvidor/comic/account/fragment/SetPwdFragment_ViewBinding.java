/*
 * Copies six views of a set-password layout into fields of the target fragment when it is
 * constructed, and nulls them again on unbind so the fragment holds no view references afterwards.
 * Each lookup is required, so a missing id or a view of the wrong type makes construction fail.
 */
package com.fenvidor.comic.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class SetPwdFragment_ViewBinding<T extends SetPwdFragment> implements Unbinder {
    protected T target;

    /**
     * The target is kept so that unbind can clear exactly these six fields. mEyeView and
     * mLoginNext are bound as plain View, without a type check.
     */
    public SetPwdFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.register_title_text, "field 'mTitleView'", TextView.class);
        target.mCheckCodeView = Utils.findRequiredViewAsType(source, R.id.pull_check_code, "field 'mCheckCodeView'", TextView.class);
        target.mCheckCodeEdit = Utils.findRequiredViewAsType(source, R.id.check_code, "field 'mCheckCodeEdit'", EditText.class);
        target.mEyeView = Utils.findRequiredView(source, R.id.visible_text, "field 'mEyeView'");
        target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'mPasswordEdit'", EditText.class);
        target.mLoginNext = Utils.findRequiredView(source, R.id.login_next, "field 'mLoginNext'");
    }

    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTitleView = null;
        target.mCheckCodeView = null;
        target.mCheckCodeEdit = null;
        target.mEyeView = null;
        target.mPasswordEdit = null;
        target.mLoginNext = null;
        this.target = null;
    }
}
