/*
 * Binds a tag row's text view into GuideTagAdapter.ViewHolder and sends debounced taps on it to
 * onClickTag(). unbind reverses this and throws IllegalStateException if it is called twice.
 */
package com.fenvidor.comic.features.guide;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class GuideTagAdapter$ViewHolder_ViewBinding<T extends GuideTagAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View viewTag;

  public GuideTagAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same view serves as both the bound field and the source of the click, so a tap counts
    // only when it lands on the tag text view itself.
    view = Utils.findRequiredView(source, R.id.tv_tag, "field 'tvTag' and method 'onClickTag'");
    target.tvTag = Utils.castView(view, R.id.tv_tag, "field 'tvTag'", TextView.class);
    viewTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only the holder is passed along; the holder works out which item was tapped from its own
        // adapter position.
        target.onClickTag();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTag = null;

    viewTag.setOnClickListener(null);
    viewTag = null;

    this.target = null;
  }
}
