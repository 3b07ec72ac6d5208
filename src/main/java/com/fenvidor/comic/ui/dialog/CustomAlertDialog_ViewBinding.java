/*
 * Connects CustomAlertDialog's annotated view fields to views in an inflated layout by id and
 * clears them again on unbind. The constructor fills all ten fields from the source view, and
 * unbind nulls them once, after which the binding cannot be used again.
 */
package com.fenvidor.comic.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class CustomAlertDialog_ViewBinding<T extends CustomAlertDialog> implements Unbinder {
  protected T target;

  public CustomAlertDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // quoted field name goes into that error message.
    target.mLayoutDialog = Utils.findRequiredViewAsType(source, R.id.layout_dialog, "field 'mLayoutDialog'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnOk'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
    // Dividers and containers are bound as plain View, so only their presence is checked.
    target.hLine = Utils.findRequiredView(source, R.id.line_h, "field 'hLine'");
    target.vLine = Utils.findRequiredView(source, R.id.line_v, "field 'vLine'");
    target.buttonContent = Utils.findRequiredView(source, R.id.button_content, "field 'buttonContent'");
    target.bottomContent = Utils.findRequiredView(source, R.id.bottom_content, "field 'bottomContent'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutDialog = null;
    target.mImageView = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mBtnOk = null;
    target.mBtnCancel = null;
    target.hLine = null;
    target.vLine = null;
    target.buttonContent = null;
    target.bottomContent = null;
  }
}
