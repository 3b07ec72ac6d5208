/*
 * Wires a RankSubAdapter.ViewHolder to its row layout. The constructor finds each required child
 * view by id, stores it into the holder's fields, and hooks the subscribe view to the holder's
 * onClick. unbind clears those fields and the listener, and it may run only once.
 */
package com.fenvidor.comic.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;

public class RankSubAdapter$ViewHolder_ViewBinding<T extends RankSubAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View subscribeView;

  public RankSubAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvUpdateTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_title, "field 'tvUpdateTitle'", TextView.class);
    // The subscribe view is kept in a field so unbind can later detach its click listener.
    View view = Utils.findRequiredView(source, R.id.tv_subscribe, "field 'tvSubscribe' and method 'onClick'");
    target.tvSubscribe = Utils.castView(view, R.id.tv_subscribe, "field 'tvSubscribe'", TextView.class);
    subscribeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then forwards the clicked view to the
    // holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRank = null;
    target.ivImage = null;
    target.tvTitle = null;
    target.tvTag = null;
    target.tvUpdateTitle = null;
    target.tvSubscribe = null;

    subscribeView.setOnClickListener(null);
    subscribeView = null;

    this.target = null;
  }
}
