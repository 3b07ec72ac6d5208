/*
 * Wires the view fields of an EditUserFragment: the constructor finds each field's view by id in
 * the source view and casts it, and unbind sets the fields back to null.
 */
package com.fenvidor.comic.account.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.FormItemView;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class EditUserFragment_ViewBinding<T extends EditUserFragment> implements Unbinder {
  protected T target;

  public EditUserFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of the wrong type, so a
    // layout mismatch fails here.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mActionBar'", QMUITopBar.class);
    target.mPortraitView = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'mPortraitView'", SimpleDraweeView.class);
    target.mNicknameInputView = Utils.findRequiredViewAsType(source, R.id.nickname_edit, "field 'mNicknameInputView'", EditText.class);
    target.mBirthdayView = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthdayView'", FormItemView.class);
    target.mSexView = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSexView'", FormItemView.class);
    target.mUidView = Utils.findRequiredViewAsType(source, R.id.uid, "field 'mUidView'", FormItemView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionBar = null;
    target.mPortraitView = null;
    target.mNicknameInputView = null;
    target.mBirthdayView = null;
    target.mSexView = null;
    target.mUidView = null;

    // Releases the fragment and marks these bindings as cleared.
    this.target = null;
  }
}
