/*
 * Butter Knife binding for LoginFragment: the constructor finds the four required views in the
 * inflated source and writes them into the fragment's fields, failing if any id is missing from
 * the layout. unbind nulls those fields and its own target, so a second call throws
 * IllegalStateException.
 */
package com.fenvidor.comic.account.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  public LoginFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLoginNext = Utils.findRequiredView(source, R.id.login_next, "field 'mLoginNext'");
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneEdit'", EditText.class);
    target.mOtherWayView = Utils.findRequiredView(source, R.id.other_way_text, "field 'mOtherWayView'");
    target.mOtherWayButtons = Utils.findRequiredView(source, R.id.other_way_buttons, "field 'mOtherWayButtons'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoginNext = null;
    target.mPhoneEdit = null;
    target.mOtherWayView = null;
    target.mOtherWayButtons = null;

    this.target = null;
  }
}
