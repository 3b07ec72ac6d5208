/*
 * Binds the view fields of RegisterPwdFragment to views in an inflated layout and clears them
 * again. The constructor looks up each id under source with Butter Knife's required-view helpers,
 * which fail when a view is absent or has the wrong type. Each result is assigned straight into
 * the target's package-private fields. unbind sets every field and the stored target to null, so
 * that binding can no longer reach the views; calling it a second time throws
 * IllegalStateException.
 */
package com.fenvidor.comic.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class RegisterPwdFragment_ViewBinding<T extends RegisterPwdFragment> implements Unbinder {
  protected T target;

  public RegisterPwdFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.register_title_text, "field 'mTitleView'", TextView.class);
    target.mCheckCodeView = Utils.findRequiredViewAsType(source, R.id.pull_check_code, "field 'mCheckCodeView'", TextView.class);
    target.mCheckCodeEdit = Utils.findRequiredViewAsType(source, R.id.check_code, "field 'mCheckCodeEdit'", EditText.class);
    // mEyeView and mLoginNext are plain Views, so no type is checked for them.
    target.mEyeView = Utils.findRequiredView(source, R.id.visible_text, "field 'mEyeView'");
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'mPasswordEdit'", EditText.class);
    target.mLoginNext = Utils.findRequiredView(source, R.id.login_next, "field 'mLoginNext'");
    target.mAgreementView = Utils.findRequiredViewAsType(source, R.id.user_protocol, "field 'mAgreementView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mCheckCodeView = null;
    target.mCheckCodeEdit = null;
    target.mEyeView = null;
    target.mPasswordEdit = null;
    target.mLoginNext = null;
    target.mAgreementView = null;

    this.target = null;
  }
}
