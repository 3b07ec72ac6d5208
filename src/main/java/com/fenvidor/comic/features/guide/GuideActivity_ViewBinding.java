/*
 * Binds GuideActivity's views and click handling. The constructor looks up six required views in
 * the source view, casts each one and assigns it to the target's fields. Taps on four of them
 * (skip, check, male, female) go to the target's single onViewClicked(View) through debouncing
 * listeners. unbind nulls those fields, removes the listeners and drops the target; calling it a
 * second time throws IllegalStateException.
 */
package com.fenvidor.comic.features.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is also held here, so unbind can still remove its listener after the
   * target's own fields have been nulled.
   */
  private View viewSkip;

  private View viewCheck;

  private View viewMale;

  private View viewFemale;

  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is not in the layout, so a layout
    // missing one of these views fails at bind time rather than with a null field later.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four views share this handler, so the target has to tell them apart from v, for
        // example by its id.
        target.onViewClicked(v);
      }
    });
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.rvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'rvTag'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_check, "field 'btnCheck' and method 'onViewClicked'");
    target.btnCheck = Utils.castView(view, R.id.btn_check, "field 'btnCheck'", TextView.class);
    viewCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_male, "field 'tvMale' and method 'onViewClicked'");
    target.tvMale = Utils.castView(view, R.id.tv_male, "field 'tvMale'", TextView.class);
    viewMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_female, "field 'tvFemale' and method 'onViewClicked'");
    target.tvFemale = Utils.castView(view, R.id.tv_female, "field 'tvFemale'", TextView.class);
    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of
    // dereferencing the cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSkip = null;
    target.ivGender = null;
    target.rvTag = null;
    target.btnCheck = null;
    target.tvMale = null;
    target.tvFemale = null;

    // Clearing the listeners matters because each anonymous listener captures the target, and
    // would otherwise keep it reachable from the views.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewCheck.setOnClickListener(null);
    viewCheck = null;
    viewMale.setOnClickListener(null);
    viewMale = null;
    viewFemale.setOnClickListener(null);
    viewFemale = null;

    this.target = null;
  }
}
