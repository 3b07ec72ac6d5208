/*
 * Shows a full-screen overlay with a spinning CircleProgressBar on top of an Activity's content
 * view and removes it again. The layer inflates its own layout, stays transparent, and consumes
 * every touch so views underneath cannot be tapped. Layers are located by view tag, so a show call
 * and a hide call with the same tag act on the same layer, and repeated show calls reuse one
 * existing layer instead of stacking new ones.
 */
package com.fenvidor.library.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvidor.library.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/*
*
* Description:		圆形Progress 覆盖层
* 
*/
public class CircleProgressLayer extends FrameLayout {

    private CircleProgressBar progressBar;

    /**
     * Default tag shared by show and hide, so an unnamed show is matched by an unnamed hide.
     */
    private static final String TAG = CircleProgressLayer.class.getSimpleName();

    public CircleProgressLayer(Context context) {
        this(context, null);
    }

    public CircleProgressLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.circle_progress_layer, this);
        this.setBackgroundColor(Color.TRANSPARENT);
        // 拦截触摸事件，遮挡下层视图
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress_view);
    }

    /**
     * 显示
     */
    public static void show(Activity activity, int progressColorRes) {
        String tag = TAG;
        showWithTag(activity, tag, progressColorRes);
    }

    /**
     * 根据名称显示
     */
    public static void showWithTag(Activity activity, String tag, int progressColorRes) {
        // An empty tag, a null activity or a finishing activity makes the call do nothing.
        if (TextUtils.isEmpty(tag) || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup rootGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        // findViewWithTag compares tags with equals, so a layer from an earlier call with the same
        // tag is found and reused.
        View targetView = rootGroup.findViewWithTag(tag);
        CircleProgressLayer layer;
        if (targetView instanceof CircleProgressLayer) {
            layer = (CircleProgressLayer) targetView;
        } else {
            layer = new CircleProgressLayer(activity);
            layer.setTag(tag);
            // The layer is added with the content root's own LayoutParams object, so it gets the
            // same width and height settings as that root.
            ViewGroup.LayoutParams lp = rootGroup.getLayoutParams();
            rootGroup.addView(layer, lp);
        }
        //设置颜色
        layer.progressBar.setColorSchemeResources(progressColorRes);
        layer.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public static void hide(Activity activity) {
        String tag = TAG;
        hideWithTag(activity, tag);
    }

    /**
     * 根据名称隐藏
     */
    public static void hideWithTag(Activity activity, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup rootGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        // Unlike showWithTag, the tag is not checked for emptiness here; hiding a tag with no
        // matching layer changes nothing.
        View targetView = rootGroup.findViewWithTag(tag);
        if (targetView instanceof CircleProgressLayer) {
            targetView.setVisibility(View.GONE);
            rootGroup.removeView(targetView);
        }
    }

}
