/*
 * Butter Knife view binding for NicknameFragment. The constructor looks up each id under the
 * source view and writes it into the fragment's package-private fields. findRequiredView and
 * findRequiredViewAsType throw if an id is missing or has the wrong type, naming the field in the
 * message.
 */
package com.fenvidor.comic.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;

public class NicknameFragment_ViewBinding<T extends NicknameFragment> implements Unbinder {
    protected T target;

    public NicknameFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mPortraitView = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'mPortraitView'", SimpleDraweeView.class);
        target.mNicknameEdit = Utils.findRequiredViewAsType(source, R.id.nickname_edit, "field 'mNicknameEdit'", EditText.class);
        target.mSexView = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSexView'", TextView.class);
        target.mBirthdayView = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthdayView'", TextView.class);
        target.mLoginNext = Utils.findRequiredView(source, R.id.login_next, "field 'mLoginNext'");
        target.mSkipView = Utils.findRequiredView(source, R.id.login_skip, "field 'mSkipView'");
    }

    /**
     * Clears every bound field and then the target, so views are not held after unbinding. A
     * second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPortraitView = null;
        target.mNicknameEdit = null;
        target.mSexView = null;
        target.mBirthdayView = null;
        target.mLoginNext = null;
        target.mSkipView = null;

        this.target = null;
    }
}
