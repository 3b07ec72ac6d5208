/*
 * Butter Knife binding for LoginPwdFragment: the constructor resolves the five required views from
 * the inflated source, typing the title as TextView and the password as EditText, and stores them
 * in the fragment's fields. A missing id fails at bind time. unbind nulls each field and its own
 * target, so a second call throws IllegalStateException.
 */
package com.fenvidor.comic.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class LoginPwdFragment_ViewBinding<T extends LoginPwdFragment> implements Unbinder {
  protected T target;

  public LoginPwdFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.login_title_text, "field 'mTitleView'", TextView.class);
    target.mForgetPwdView = Utils.findRequiredView(source, R.id.login_forget_pwd, "field 'mForgetPwdView'");
    target.mEyeView = Utils.findRequiredView(source, R.id.visible_text, "field 'mEyeView'");
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'mPasswordEdit'", EditText.class);
    target.mLoginNext = Utils.findRequiredView(source, R.id.login_next, "field 'mLoginNext'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mForgetPwdView = null;
    target.mEyeView = null;
    target.mPasswordEdit = null;
    target.mLoginNext = null;

    this.target = null;
  }
}
