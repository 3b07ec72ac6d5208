/*
 * Connects Nav4Fragment's annotated fields and its onClick handler to views in the inflated
 * layout. The constructor finds each required view by id, casts it, stores it in the fragment
 * field, and attaches a debouncing click listener that forwards to target.onClick. Every clickable
 * view is also kept in a private field so unbind can detach its listener later. unbind nulls the
 * fragment's view fields, removes all listeners and clears target, so calling it a second time
 * throws IllegalStateException.
 */
package com.fenvidor.comic.ui.fragment.nav4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.FormItemView;

public class Nav4Fragment_ViewBinding<T extends Nav4Fragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, so it doubles as the bound or unbound flag.
   */
  protected T target;

  /**
   * These private view fields exist only so unbind can reach each view and remove its click
   * listener.
   */
  private View checkInView;

  private View unCheckInView;

  private View portraitView;

  private View nicknameView;

  private View rechargeCenterView;

  private View taskCenterView;

  private View mySettingView;

  private View myShareView;

  private View myPraiseView;

  private View layoutDiamondView;

  private View layoutCoinView;

  public Nav4Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.check_in, "field 'mCheckIn' and method 'onClick'");
    // castView checks that the view is a TextView, and its error names only the field.
    target.mCheckIn = Utils.castView(view, R.id.check_in, "field 'mCheckIn'", TextView.class);
    checkInView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the fragment's
    // shared onClick, which tells views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.un_check_in, "field 'mUnCheckIn' and method 'onClick'");
    target.mUnCheckIn = Utils.castView(view, R.id.un_check_in, "field 'mUnCheckIn'", ImageView.class);
    unCheckInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.portrait, "field 'mPortrait' and method 'onClick'");
    target.mPortrait = Utils.castView(view, R.id.portrait, "field 'mPortrait'", SimpleDraweeView.class);
    portraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname, "field 'mNickname' and method 'onClick'");
    target.mNickname = Utils.castView(view, R.id.nickname, "field 'mNickname'", TextView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_diamond and tv_coin take no clicks, so lookup and cast are combined and no private view
    // field is kept.
    target.mTvDiamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", TextView.class);
    target.mTvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'mTvCoin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recharge_center, "field 'mRechargeCenter' and method 'onClick'");
    target.mRechargeCenter = Utils.castView(view, R.id.recharge_center, "field 'mRechargeCenter'", FormItemView.class);
    rechargeCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_center, "field 'mTaskCenter' and method 'onClick'");
    target.mTaskCenter = Utils.castView(view, R.id.task_center, "field 'mTaskCenter'", FormItemView.class);
    taskCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_setting, "field 'mMySetting' and method 'onClick'");
    target.mMySetting = Utils.castView(view, R.id.my_setting, "field 'mMySetting'", FormItemView.class);
    mySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_share, "field 'mMyShare' and method 'onClick'");
    target.mMyShare = Utils.castView(view, R.id.my_share, "field 'mMyShare'", FormItemView.class);
    myShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_praise, "field 'mMyPraise' and method 'onClick'");
    target.mMyPraise = Utils.castView(view, R.id.my_praise, "field 'mMyPraise'", FormItemView.class);
    myPraiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // layout_diamond and layout_coin have only a click binding and no fragment field, which is why
    // the description names just the method.
    view = Utils.findRequiredView(source, R.id.layout_diamond, "method 'onClick'");
    layoutDiamondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_coin, "method 'onClick'");
    layoutCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Read once into a local so the null check and the field writes below use the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields drops its references to this view hierarchy once the view is
    // destroyed.
    target.mCheckIn = null;
    target.mUnCheckIn = null;
    target.mPortrait = null;
    target.mNickname = null;
    target.mTvDiamond = null;
    target.mTvCoin = null;
    target.mRechargeCenter = null;
    target.mTaskCenter = null;
    target.mMySetting = null;
    target.mMyShare = null;
    target.mMyPraise = null;

    // Removing each listener drops the view's reference back to this binding and, through it, to
    // the fragment.
    checkInView.setOnClickListener(null);
    checkInView = null;
    unCheckInView.setOnClickListener(null);
    unCheckInView = null;
    portraitView.setOnClickListener(null);
    portraitView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    rechargeCenterView.setOnClickListener(null);
    rechargeCenterView = null;
    taskCenterView.setOnClickListener(null);
    taskCenterView = null;
    mySettingView.setOnClickListener(null);
    mySettingView = null;
    myShareView.setOnClickListener(null);
    myShareView = null;
    myPraiseView.setOnClickListener(null);
    myPraiseView = null;
    layoutDiamondView.setOnClickListener(null);
    layoutDiamondView = null;
    layoutCoinView.setOnClickListener(null);
    layoutCoinView = null;

    // Cleared last, so that only a complete unbind marks the binding as cleared, and any later
    // call hits the exception at the top.
    this.target = null;
  }
}
