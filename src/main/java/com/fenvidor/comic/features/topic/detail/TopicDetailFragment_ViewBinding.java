/*
 * Connects TopicDetailFragment's annotated view fields to views found under a given root. Clicks
 * on the continue layout and subscribe button go to the fragment's onClick through debouncing
 * listeners. unbind reverses all of this by nulling the fields and detaching both listeners, and
 * it can run only once.
 */
package com.fenvidor.comic.features.topic.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.qmuiteam.qmui.widget.QMUIAppBarLayout;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * target stays set until unbind nulls it, and that null is how a second unbind is detected.
 */
public class TopicDetailFragment_ViewBinding<T extends TopicDetailFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the target fields are
   * nulled.
   */
  private View viewContinueLayout;

  private View viewSubscribe;

  public TopicDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once with the quoted field name when the id is missing or the
    // view has the wrong type.
    target.mQMUIAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mQMUIAppBarLayout'", QMUIAppBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mCollapsingTopBarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_topbar_layout, "field 'mCollapsingTopBarLayout'", QMUICollapsingTopBarLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    view = Utils.findRequiredView(source, R.id.continue_layout, "field 'mContinueLayout' and method 'onClick'");
    target.mContinueLayout = view;
    viewContinueLayout = view;
    // ButterKnife's debouncing listener drops a click arriving right after another one, so double
    // taps do not launch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mContinueTitle = Utils.findRequiredViewAsType(source, R.id.continue_title, "field 'mContinueTitle'", TextView.class);
    target.mContinueButton = Utils.findRequiredViewAsType(source, R.id.continue_btn, "field 'mContinueButton'", TextView.class);
    target.mAuthorInfo = Utils.findRequiredViewAsType(source, R.id.author_info, "field 'mAuthorInfo'", TextView.class);
    target.mTagLayout = Utils.findRequiredView(source, R.id.tag_layout, "field 'mTagLayout'");
    target.mTag1 = Utils.findRequiredViewAsType(source, R.id.tag1, "field 'mTag1'", QMUIRoundButton.class);
    target.mTag2 = Utils.findRequiredViewAsType(source, R.id.tag2, "field 'mTag2'", QMUIRoundButton.class);
    target.mTag3 = Utils.findRequiredViewAsType(source, R.id.tag3, "field 'mTag3'", QMUIRoundButton.class);
    target.mTopicHeader = Utils.findRequiredViewAsType(source, R.id.topic_header, "field 'mTopicHeader'", SimpleDraweeView.class);
    target.mFloatImage = Utils.findRequiredViewAsType(source, R.id.float_image, "field 'mFloatImage'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.subscribe, "field 'mSubscribeButton' and method 'onClick'");
    // The same view serves as the field and the click source, so it is found once and then cast
    // rather than looked up again.
    target.mSubscribeButton = Utils.castView(view, R.id.subscribe, "field 'mSubscribeButton'", QMUIRoundButton.class);
    viewSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mQMUIAppBarLayout = null;
    target.mRecyclerView = null;
    target.mCollapsingTopBarLayout = null;
    target.mTopBar = null;
    target.mContinueLayout = null;
    target.mContinueTitle = null;
    target.mContinueButton = null;
    target.mAuthorInfo = null;
    target.mTagLayout = null;
    target.mTag1 = null;
    target.mTag2 = null;
    target.mTag3 = null;
    target.mTopicHeader = null;
    target.mFloatImage = null;
    target.mSubscribeButton = null;

    // The listeners capture target, so they are cleared so that the views stop holding the
    // fragment.
    viewContinueLayout.setOnClickListener(null);
    viewContinueLayout = null;
    viewSubscribe.setOnClickListener(null);
    viewSubscribe = null;

    this.target = null;
  }
}
