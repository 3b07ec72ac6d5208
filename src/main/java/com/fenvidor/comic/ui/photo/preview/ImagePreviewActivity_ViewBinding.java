/*
 * Looks up seven views of the image preview screen by resource id, stores them in the target
 * activity's fields, and clears them all again in unbind. The constructor needs an inflated
 * hierarchy that contains every one of these ids, because each lookup is required and fails if the
 * view is missing or has the wrong type.
 */
package com.fenvidor.comic.ui.photo.preview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.library.ui.view.InterceptLinearLayout;

public class ImagePreviewActivity_ViewBinding<T extends ImagePreviewActivity> implements Unbinder {
  protected T target;

  public ImagePreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.mInterceptContainer = Utils.findRequiredViewAsType(source, R.id.intercept_container, "field 'mInterceptContainer'", InterceptLinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mLayoutSlideInfo = Utils.findRequiredView(source, R.id.layout_slide_info, "field 'mLayoutSlideInfo'");
    target.mTvSlideInfo = Utils.findRequiredViewAsType(source, R.id.tv_slide_info, "field 'mTvSlideInfo'", TextView.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", TextView.class);
    target.mBtnNavToPost = Utils.findRequiredView(source, R.id.btn_nav_to_post, "field 'mBtnNavToPost'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds the target already cleared and throws, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.mInterceptContainer = null;
    target.mViewPager = null;
    target.mLayoutSlideInfo = null;
    target.mTvSlideInfo = null;
    target.mPagerTitle = null;
    target.mBtnNavToPost = null;

    this.target = null;
  }
}
