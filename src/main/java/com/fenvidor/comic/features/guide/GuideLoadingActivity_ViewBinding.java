/*
 * Wires GuideLoadingActivity's radar image, gender image and skip button from the source view into
 * the activity's fields, and sends debounced skip taps to onViewClicked(). unbind nulls those
 * fields, removes the skip listener and clears the target, and a second call throws
 * IllegalStateException.
 */
package com.fenvidor.comic.features.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class GuideLoadingActivity_ViewBinding<T extends GuideLoadingActivity> implements Unbinder {
  protected T target;

  /**
   * Held separately so unbind can remove the listener after target.btnSkip has been nulled.
   */
  private View viewSkip;

  public GuideLoadingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivRadar = Utils.findRequiredViewAsType(source, R.id.iv_radar, "field 'ivRadar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onViewClicked'");
    target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The target's handler takes no parameters, so the tapped view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRadar = null;
    target.ivGender = null;
    target.btnSkip = null;

    viewSkip.setOnClickListener(null);
    viewSkip = null;

    this.target = null;
  }
}
