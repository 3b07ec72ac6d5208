/*
 * Static UI helpers that look up resources through the application context, convert dp and sp to
 * pixels, set window and status bar flags, check whether activities, contexts and fragments are
 * still usable, show toasts, format counts and size views. Many public methods are aliases that
 * forward to one implementation, so a change to the target affects every alias. Every toast
 * overload ends in showToast(Context, String, int). The activity checks, setFullScreen and
 * exitFullScreen rely on isActivityDestroyed. The status bar holder methods go through
 * setViewHeight to the private applyLayoutSize, which builds layout params that match the parent's
 * type.
 */
package com.fenvidor.comic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.text.DecimalFormat;

public final class UIUtils {

    public static int getColor(int colorId) {
        return XMApp.getAppContext().getResources().getColor(colorId);
    }

    public static String getString(int stringId) {
        return XMApp.getAppContext().getString(stringId);
    }

    /**
     * Forwards to getFormattedString; formatArgs fill the placeholders in the string resource.
     */
    public static String getString(int stringId, Object... formatArgs) {
        return getFormattedString(stringId, formatArgs);
    }

    public static String getFormattedString(int stringId, Object... formatArgs) {
        return XMApp.getAppContext().getString(stringId, formatArgs);
    }

    public static String formatString(int stringId, Object[] formatArgs) {
        return getFormattedString(stringId, formatArgs);
    }

    public static String[] getStringArray(int stringArrayId) {
        return XMApp.getAppContext().getResources().getStringArray(stringArrayId);
    }

    public static int getDimensionPixelSize(int dimenId) {
        return XMApp.getAppContext().getResources().getDimensionPixelSize(dimenId);
    }

    public static int getInteger(int intId) {
        return XMApp.getAppContext().getResources().getInteger(intId);
    }

    public static Drawable getDrawable(int drawableId) {
        return XMApp.getAppContext().getResources().getDrawable(drawableId);
    }

    public static int getStatusBarHeight(Context context) {
        return SysUtils.getStatusBarHeight(context);
    }

    public static int dpToPx(float dp) {
        return dpToPx(XMApp.getAppContext(), dp);
    }

    /**
     * Multiplies by density and adds 0.5 before truncating, which rounds positive results to the
     * nearest pixel. For example, density 2.75 and 10 dp give 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, with the same 0.5 rounding as
     * dpToPx.
     */
    public static int spToPx(float sp) {
        return (int) ((XMApp.getAppContext().getResources().getDisplayMetrics().scaledDensity * sp) + 0.5f);
    }

    /**
     * A null activity is ignored, and API levels below 19 get no change. API 19 and 20 edit the
     * window attributes object in place. API 21 and up clear that same flag, set the system UI
     * visibility, add a window flag and set the status bar color to 0.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
                WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
                winParams.flags |= 67108864;
            } else if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.clearFlags(67108864);
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
            }
        }
    }

    public static void initWindow(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    /**
     * Null counts as destroyed; otherwise the result is isFinishing().
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityDestroyed(activity);
    }

    /**
     * A context that is not an Activity is invalid only when it is null.
     */
    public static boolean isContextInvalid(Context context) {
        return context == null || ((context instanceof Activity) && ((Activity) context).isFinishing());
    }

    /**
     * Null is invalid, and so is a BaseFragment whose view is destroyed. Any other fragment is
     * judged by its host activity, so a fragment whose getActivity() is null is invalid too.
     */
    public static boolean isFragmentInvalid(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).isViewDestroyed()) {
            return isActivityDestroyed(fragment.getActivity());
        }
        return true;
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, 0);
    }

    /**
     * Shows nothing when the context is null or the message is null or empty. The duration is
     * passed straight to Toast.makeText.
     */
    public static void showToast(Context context, String message, int duration) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showToast(Context context, int messageId) {
        showToast(context, getString(messageId), 0);
    }

    public static void showToastRes(Context context, int messageId) {
        showToast(context, messageId);
    }

    public static void showToast(final int messageId, final int duration) {
        showToast(XMApp.getAppContext(), getString(messageId), duration);
    }

    public static void showToast(String message, int duration) {
        showToast(XMApp.getAppContext(), message, duration);
    }

    public static void showToast(int messageId) {
        showToast(XMApp.getAppContext(), getString(messageId), 0);
    }

    public static void showToast(String message) {
        showToast(XMApp.getAppContext(), message, 0);
    }

    public static String formatCount(long count) {
        return formatCount(count, true);
    }

    /**
     * Below 100000 the plain number is shown. Up to 99999999 the count is divided by 10000 with
     * truncation and ten_thousand is appended. From 100000000 it is divided by 1e8 with up to two
     * decimals and billion is appended. For example, 123456 gives " 12" plus ten_thousand, and
     * 150000000 gives " 1.5" plus billion. Negative counts return "0" without the leading space.
     */
    public static String formatCount(long count, boolean addPreSpace) {
        String preStr = addPreSpace ? " " : "";
        if (count >= 0 && count < 100000) {
            return preStr + count;
        }
        if (count >= 100000 && count <= 99999999) {
            return preStr + (count / 10000) + getString(R.string.ten_thousand);
        } else if (count >= 100000000) {
            // The pattern #.## keeps at most two fraction digits and drops trailing zeros, so
            // 100000000 formats as "1".
            return preStr + new DecimalFormat("#.##").format(((double) count) / 1.0E8d) + getString(R.string.billion);
        } else {
            return "0";
        }
    }

    /**
     * A null view is ignored, and null text is replaced by an empty string before setText.
     */
    public static void setTextSafely(TextView textView, CharSequence text) {
        if (textView != null) {
            if (text == null) {
                text = "";
            }
            textView.setText(text);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Applies the same visibility to each view in turn, skipping null entries through the
     * single-view overload.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            setVisibility(view, visibility);
        }
    }

    /**
     * Does nothing for a null context or an empty url. Otherwise it builds a VIEW intent for the
     * parsed Uri and starts it from the given context.
     */
    public static void openUrl(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(268435456);
            context.startActivity(intent);
        }
    }

    public static void setFullScreen(Activity activity) {
        if (!isActivityDestroyed(activity)) {
            activity.getWindow().setFlags(1024, 1024);
        }
    }

    public static void exitFullScreen(Activity activity) {
        if (!isActivityDestroyed(activity)) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // -1025 is the bitwise complement of 1024, so this clears exactly the bit that
            // setFullScreen sets and isFullScreen tests. setAttributes then applies the change.
            attrs.flags &= -1025;
            activity.getWindow().setAttributes(attrs);
        }
    }

    /**
     * The activity must be non-null, since this method has no guard.
     */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & 1024) == 1024;
    }

    /**
     * Only the height is set; newly created params get -2 for the width.
     */
    public static void setViewHeight(View view, int height, View parent) {
        applyLayoutSize(view, false, height, parent);
    }

    /**
     * The three below size a status bar holder view to the status bar height.
     */
    public static void applyLayoutSize(View view, int height, View parent) {
        setViewHeight(view, height, parent);
    }

    public static void adjustStatusBarHolder(View view, int height, View parent) {
        setViewHeight(view, height, parent);
    }

    public static void fitStatusBar(View view, int height, View parent) {
        setViewHeight(view, height, parent);
    }

    // Sets width or height on the view, creating layout params that match the parent's type when absent
    private static void applyLayoutSize(View view, boolean isWidth, int size, View parent) {
        // A null view or parent does nothing.
        if (view != null && parent != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // noSet decides the final step: new params are attached, while edited existing params
            // only need a layout request.
            boolean noSet = layoutParams == null;
            // Existing params are cast to the parent's LayoutParams type, so the view must already
            // carry that type.
            if (parent instanceof LinearLayout) {
                if (isWidth) {
                    if (noSet) {
                        layoutParams = new LinearLayout.LayoutParams(size, -2);
                    } else {
                        ((LinearLayout.LayoutParams) layoutParams).width = size;
                    }
                } else if (noSet) {
                    layoutParams = new LinearLayout.LayoutParams(-2, size);
                } else {
                    ((LinearLayout.LayoutParams) layoutParams).height = size;
                }
            } else if (parent instanceof RelativeLayout) {
                if (isWidth) {
                    if (noSet) {
                        layoutParams = new RelativeLayout.LayoutParams(size, -2);
                    } else {
                        ((RelativeLayout.LayoutParams) layoutParams).width = size;
                    }
                } else if (noSet) {
                    layoutParams = new RelativeLayout.LayoutParams(-2, size);
                } else {
                    ((RelativeLayout.LayoutParams) layoutParams).height = size;
                }
            } else if (parent instanceof FrameLayout) {
                if (isWidth) {
                    if (noSet) {
                        layoutParams = new FrameLayout.LayoutParams(size, -2);
                    } else {
                        ((FrameLayout.LayoutParams) layoutParams).width = size;
                    }
                } else if (noSet) {
                    layoutParams = new FrameLayout.LayoutParams(-2, size);
                } else {
                    ((FrameLayout.LayoutParams) layoutParams).height = size;
                }
            } else if (parent instanceof TableLayout) {
                if (isWidth) {
                    if (noSet) {
                        layoutParams = new TableLayout.LayoutParams(size, -2);
                    } else {
                        ((TableLayout.LayoutParams) layoutParams).width = size;
                    }
                } else if (noSet) {
                    layoutParams = new TableLayout.LayoutParams(-2, size);
                } else {
                    ((TableLayout.LayoutParams) layoutParams).height = size;
                }
            }
            // If the parent is none of the four types, new params stay null and nothing is
            // attached. Existing params are left as they were, but a layout is still requested.
            if (noSet) {
                if (layoutParams != null) {
                    view.setLayoutParams(layoutParams);
                }
            } else {
                view.requestLayout();
            }
        }
    }

    /**
     * Existing params are cast to RecyclerView.LayoutParams, so the view must be a RecyclerView
     * item or have no params yet. New params get -2 as their height.
     */
    public static void setRecyclerViewItemWidth(View view, int width) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(width, -2));
            return;
        }
        lp.width = width;
        view.requestLayout();
    }

    /**
     * Returns false for null views and views that are not EditText. Otherwise it compares the
     * event coordinates with the view's bounds from getLocationInWindow. The comparisons are
     * strict, so a touch exactly on an edge counts as outside.
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = new int[]{0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            return !(event.getX() > ((float) left) && event.getX() < ((float) (v.getWidth() + left)) && event.getY() > ((float) top) && event.getY() < ((float) (v.getHeight() + top)));
        } else {
            return false;
        }
    }

    // The same color for pressed, focused, enabled, window-focused and default states
    public static ColorStateList createTextColorStateList(int textColorNormal) {
        return new ColorStateList(new int[][]{new int[]{16842919, 16842910}, new int[]{16842910, 16842908}, new int[]{16842910}, new int[]{16842908}, new int[]{16842909}, new int[0]}, new int[]{textColorNormal, textColorNormal, textColorNormal, textColorNormal, textColorNormal, textColorNormal});
    }

    /**
     * True only when now is later than lastClickTime by more than 0 and less than 500. Equal
     * times, or a later lastClickTime, give false. For example, 1000 and 600 give a delta of 400,
     * so the result is true.
     */
    public static boolean isDoubleClick(long now, long lastClickTime) {
        long delta = now - lastClickTime;
        return delta > 0 && delta < 500;
    }

    /**
     * Returns 0 for a null view; otherwise the layout manager must be a LinearLayoutManager for
     * the cast to succeed.
     */
    public static int getLastVisibleItemPosition(RecyclerView mRecyclerView) {
        if (mRecyclerView == null) {
            return 0;
        }
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }

    /**
     * The resource argument goes straight into ForegroundColorSpan, so it must be a color value,
     * not a resource id. The current text is copied, the span covers start to end, and the result
     * replaces the text; start and end must lie within the text.
     */
    public static void setTextColorSpan(TextView tv, int start, int end, int resource) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(resource);
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(tv.getText());
        spannableStr.setSpan(colorSpan, start, end, 33);
        tv.setText(spannableStr);
    }

    public static void setForegroundColorSpan(TextView tv, int start, int end, int color) {
        setTextColorSpan(tv, start, end, color);
    }

    /**
     * Sums the status bar height and the toolbar_height dimension, both in pixels.
     */
    public static int getToolbarTotalHeight(Context context) {
        return QMUIStatusBarHelper.getStatusbarHeight(context) + getDimensionPixelSize(R.dimen.toolbar_height);
    }

    /**
     * Only FrameLayout params are changed; params of any other type, or none, are left as they
     * are.
     */
    public static void setRightMargin(View rightCover, int rightMargin) {
        if (rightCover != null) {
            ViewGroup.LayoutParams params = rightCover.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).rightMargin = rightMargin;
                rightCover.requestLayout();
            }
        }
    }
}
