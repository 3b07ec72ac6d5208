/*
 * Builds a top bar from an inflated layout holding a navigation icon and a center title, plus a
 * right-hand area that exists only after setShowMode inflates a stub into a FrameLayout and fills
 * it with a text view, an image view or views the caller adds. The constructor wires clicks first,
 * then, when XML attributes are given, reads them by index and applies them through the same
 * public setters callers use. Title clicks report position 1 and right-area clicks report 2, both
 * to the single deprecated listener and to every listener in the list. Setters aimed at the
 * right-hand views do nothing until setShowMode has created those views.
 */
package com.fenvidor.comic.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.comic.R;

import java.util.ArrayList;

public class ActionBar extends FrameLayout {

    /**
     * Compares a raw int with IMAGE's ordinal, so 2 returns true and 0, 1 or 3 return false; it
     * matches the int ordinals read from attributes in initAttrs.
     */
    public static boolean isImageMode(int showMode){
        return showMode == ShowMode.IMAGE.ordinal();
    }

    /**
     * Receives 1 for a title click and 2 for a right-container click.
     */
    public interface OnStubClickListener {
        void onStubClick(int position);
    }

    public enum ShowMode {
        NONE,//无右侧
        TEXT,//右侧显示文字
        IMAGE,//右侧显示图片
        CUSTOM;//自定义布局
    }

    private ImageView navIcon;
    private TextView title;

    /**
     * Null until setShowMode inflates the right stub; every right-side setter checks it or the
     * views inside it before use.
     */
    private FrameLayout rightContainer;
    /**
     * rightText and rightIcon are each non-null only while their mode is current: TEXT drops the
     * icon, IMAGE drops the text, and CUSTOM drops both.
     */
    private TextView rightText;
    private ImageView rightIcon;

    /**
     * Holds one listener only; each call to the deprecated setter replaces the previous one.
     */
    private OnStubClickListener stubClickListener;
    private View.OnClickListener navButtonClickListener;
    /**
     * Created on the first addStubClickListener call and null until then, which notifyStubClick
     * tolerates.
     */
    private ArrayList<OnStubClickListener> stubClickListeners;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every other constructor ends here, so initAttrs runs once per instance; the four-argument
     * form does not pass defStyleRes on.
     */
    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the bar layout into this view, hooks up clicks, then maps styled attributes onto
     * setters. The order matters: the setters need navIcon and title looked up first, and the
     * right-side setters need the views that setShowMode creates.
     */
    private void initAttrs(AttributeSet attrs) {
        final Context context = getContext();
        inflate(context, R.layout.action_bar_layout, this);

        navIcon = findViewById(R.id.toolbar_nav_icon);
        title = findViewById(R.id.toolbar_center_title);

        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both views and tells them apart by id.
                switch (v.getId()) {
                    case R.id.toolbar_nav_icon:
                        if (navButtonClickListener != null) {
                            navButtonClickListener.onClick(v);
                        } else {
                            if (context instanceof Activity) {
                                ((Activity) context).onBackPressed();
                            }
                        }
                        break;
                    case R.id.toolbar_center_title:
                        // The deprecated single listener and the list both fire, so a listener
                        // registered both ways hears the same click twice.
                        if (stubClickListener != null) {
                            stubClickListener.onStubClick(1);
                        }
                        notifyStubClick(1);
                        break;
                }
            }
        };
        navIcon.setOnClickListener(onClickListener);
        title.setOnClickListener(onClickListener);

        // A bar built in code has no attributes, so the click wiring still happens but every
        // styled value below is skipped.
        if (null == attrs) return;

        // Values are read by fixed index into R.styleable.ActionBar, so each number must match
        // that array's position for the attribute meant.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionBar, 0, 0);

        Drawable navDrawable = array.getDrawable(21);
        if (null != navDrawable) {
            setNavIcon(navDrawable);
        }

        // Each side takes the attribute only when it is above zero; otherwise the padding already
        // on navIcon stays. For example, 12 px at index 23 sets the left padding to 12, while a
        // missing or 0 value keeps the layout's left padding, so zero cannot be forced from XML.
        int padding = array.getDimensionPixelSize(23, 0);
        int paddingLeft = padding > 0 ? padding : navIcon.getPaddingLeft();

        padding = array.getDimensionPixelSize(25, 0);
        int paddingTop = padding > 0 ? padding : navIcon.getPaddingTop();

        padding = array.getDimensionPixelSize(24, 0);
        int paddingRight = padding > 0 ? padding : navIcon.getPaddingRight();

        padding = array.getDimensionPixelSize(22, 0);
        int paddingBottom = padding > 0 ? padding : navIcon.getPaddingBottom();

        setNavPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        String titleStr = array.getString(42);
        if (null != titleStr) {
            setTitle(titleStr);
        }

        int titleSize = array.getDimensionPixelSize(49, 0);
        if (titleSize > 0) {
            setTitleSize(titleSize);
        }

        // Integer.MIN_VALUE marks a missing color, so any color read, including 0, is still
        // applied.
        int titleTextColor = array.getColor(43, Integer.MIN_VALUE);
        if (titleTextColor != Integer.MIN_VALUE) {
            setTitleColor(titleTextColor);
        }

        // Bold is set on every inflation from XML, to false when the attribute is absent.
        boolean titleBold = array.getBoolean(45, false);
        setTitleFakeBoldText(titleBold);

        // Only true is applied; false or absent leaves the TextView's own single-line setting in
        // place.
        boolean titleSingle = array.getBoolean(48, false);
        if (titleSingle) {
            setTitleSingleLine(titleSingle);
        }

        // A positive value replaces the title's input filters with one length filter; 0 or absent
        // leaves the filters alone.
        int maxTextLength = array.getInt(47, 0);
        if (maxTextLength > 0) {
            setTitleTextMaxLength(maxTextLength);
        }

        int ellipsize = array.getInt(44, 0);
        // Null comes back for anything outside 1 to 4, which leaves ellipsizing as the layout set
        // it.
        TextUtils.TruncateAt truncateAt = toTruncateAt(ellipsize);
        if (null != truncateAt) {
            setTitleEllipsize(truncateAt);
        }

        // MIN_VALUE is the missing marker here so that 0 and negative margins from XML are still
        // applied.
        int titleMarginRight = array.getDimensionPixelSize(46, Integer.MIN_VALUE);
        if (titleMarginRight != Integer.MIN_VALUE) {
            setTitleMarginRight(titleMarginRight);
        }

        // Ordinals follow ShowMode's order (NONE 0, TEXT 1, IMAGE 2, CUSTOM 3), and the range
        // check admits only 1 and 2; a value of 0 or 3 leaves the right side uninflated and skips
        // every right-side attribute.
        int showModeOrdinal = array.getInt(38, 0);
        if (showModeOrdinal > ShowMode.NONE.ordinal() && showModeOrdinal <= ShowMode.IMAGE.ordinal()) {
            if (showModeOrdinal == ShowMode.TEXT.ordinal()) {
                // setShowMode must come first because it creates rightText, and the text setters
                // below are no-ops while rightText is null.
                setShowMode(ShowMode.TEXT);

                String rightTextStr = array.getString(34);
                if (null != rightTextStr) {
                    setRightText(rightTextStr);
                }

                int rightTextSize = array.getDimensionPixelSize(37, 0);
                if (rightTextSize > 0) {
                    setRightTextSize(rightTextSize);
                }

                // A color state list is tried first so state-dependent colors work; a plain color
                // is the fallback, with MIN_VALUE marking absence.
                ColorStateList rightTextColor = array.getColorStateList(36);
                if (null == rightTextColor) {
                    int rightTextColorInt = array.getColor(36, Integer.MIN_VALUE);
                    if (rightTextColorInt != Integer.MIN_VALUE) {
                        setRightTextColor(rightTextColorInt);
                    }
                } else {
                    setRightTextColor(rightTextColor);
                }

                Drawable rightTextBackground = array.getDrawable(35);
                if (null != rightTextBackground) {
                    setRightTextBackground(rightTextBackground);
                }

                boolean rightTextBold = array.getBoolean(30, false);
                setRightFakeBoldText(rightTextBold);

            } else if (showModeOrdinal == ShowMode.IMAGE.ordinal()) {
                setShowMode(ShowMode.IMAGE);

                Drawable rightImage = array.getDrawable(31);
                if (null != rightImage) {
                    setRightImageDrawable(rightImage);
                }
            }

            // These apply in both modes; the container stays visible unless the attribute says
            // false.
            boolean rightContainerVisible = array.getBoolean(39, true);
            setRightContainerVisible(rightContainerVisible);

            int rightContainerMarginRight = array.getDimensionPixelSize(32, Integer.MIN_VALUE);
            if (rightContainerMarginRight != Integer.MIN_VALUE) {
                setRightContainerMarginRight(rightContainerMarginRight);
            }

            // Goes to rightText in TEXT mode or rightIcon in IMAGE mode, on all four sides alike.
            int rightPadding = array.getDimensionPixelSize(33, Integer.MIN_VALUE);
            if (rightPadding != Integer.MIN_VALUE){
                setRightPadding(rightPadding);
            }

        }

        // Releases the TypedArray; nothing reads it after this point.
        array.recycle();
    }

    /**
     * 设置NavigationIcon的OnClickListener
     *
     * @param listener OnClickListener
     */
    public void setOnNavButtonClickListener(OnClickListener listener) {
        // Replaces the default back behaviour; passing null restores it.
        navButtonClickListener = listener;
    }

    /**
     * 设置中心TextView的OnStubViewClick
     * 只设置最后一次的
     *
     * @param listener OnStubViewClick
     */
    @Deprecated
    public void setOnStubViewClickListener(OnStubClickListener listener) {
        this.stubClickListener = listener;
    }

    /**
     * 添加点击事件（右侧容器，中间文字）
     *
     * @param listener OnStubViewClick
     */
    public void addStubClickListener(OnStubClickListener listener) {
        // Null is ignored, and a listener already in the list (by equals) is not added again, so
        // each registered listener is called once per click.
        if (listener != null) {
            if (null == stubClickListeners) {
                stubClickListeners = new ArrayList<OnStubClickListener>();
            }
            if (!stubClickListeners.contains(listener)) {
                stubClickListeners.add(listener);
            }
        }
    }

    /**
     * 清空OnStubViewClick
     */
    public void clearStubClickListeners() {
        // Empties the list but keeps it allocated; the deprecated single listener is untouched.
        if (null != stubClickListeners) {
            stubClickListeners.clear();
        }
    }

    /**
     * Calls listeners in the order they were added; stubViewId is 1 for the title and 2 for the
     * right container.
     */
    private void notifyStubClick(int stubViewId) {
        if (null != stubClickListeners) {
            for (OnStubClickListener listener : stubClickListeners) {
                listener.onStubClick(stubViewId);
            }
        }
    }

    /**
     * 设置NavigationIcon资源ID
     *
     * @param resId 资源ID
     */
    public void setNavIcon(int resId) {
        navIcon.setImageResource(resId);
    }

    /**
     * 设置NavigationIcon 的 drawable
     *
     * @param drawable drawable
     */
    public void setNavIcon(Drawable drawable) {
        navIcon.setImageDrawable(drawable);
    }

    /**
     * 设置NavigationIcon ImageView的Padding
     *
     * @param left   左边距
     * @param top    上边距
     * @param right  右边距
     * @param bottom 底部边距
     */
    public void setNavPadding(int left, int top, int right, int bottom) {
        navIcon.setPadding(left, top, right, bottom);
    }

    /**
     * 设置NavigationIcon ImageView的LeftPadding
     *
     * @param leftPadding 左边距
     */
    public void setNavPaddingLeft(int leftPadding) {
        // Changes one side and reads the other three back from the view so they are kept; the next
        // three setters work the same way.
        navIcon.setPadding(leftPadding, navIcon.getPaddingTop(), navIcon.getPaddingRight(), navIcon.getPaddingBottom());
    }

    /**
     * 设置NavigationIcon ImageView的TopPadding
     *
     * @param topPadding 上边距
     */
    public void setNavPaddingTop(int topPadding) {
        navIcon.setPadding(navIcon.getPaddingLeft(), topPadding, navIcon.getPaddingRight(), navIcon.getPaddingBottom());
    }

    /**
     * 设置NavigationIcon ImageView的RightPadding
     *
     * @param rightPadding 右边距
     */
    public void setNavPaddingRight(int rightPadding) {
        navIcon.setPadding(navIcon.getPaddingLeft(), navIcon.getPaddingTop(), rightPadding, navIcon.getPaddingBottom());
    }

    /**
     * 设置NavigationIcon ImageView的BottomPadding
     *
     * @param bottomPadding 底部边距
     */
    public void setNavPaddingBottom(int bottomPadding) {
        navIcon.setPadding(navIcon.getPaddingLeft(), navIcon.getPaddingTop(), navIcon.getPaddingRight(), bottomPadding);
    }

    /**
     * 设置中间TextView的文本
     *
     * @param resId 文本resId
     */
    public void setTitle(int resId) {
        title.setText(resId);
    }

    /**
     * 设置中间TextView的文本
     *
     * @param title 文本
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * 设置中间TextView是否以单行显示
     *
     * @param singleLine 是否以单行显示
     */
    public void setTitleSingleLine(boolean singleLine) {
        title.setSingleLine(singleLine);
    }

    /**
     * 设置中间TextView的省略方式
     *
     * @param where 省略位置
     */
    public void setTitleEllipsize(TextUtils.TruncateAt where) {
        title.setEllipsize(where);
    }

    /**
     * 设置中间TextView文件颜色
     *
     * @param color 颜色值
     */
    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    /**
     * 设置中间TextView文件大小
     *
     * @param size 文字大小
     */
    public void setTitleSize(int size) {
        // The size is in pixels, matching the getDimensionPixelSize value passed from initAttrs;
        // an sp number passed here renders smaller on screens denser than one pixel per dp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 设置中间TextView的MarginRight
     *
     * @param marginRight MarginRight
     */
    public void setTitleMarginRight(int marginRight) {
        // Rewrites only the right margin of the title's layout params, through setViewRightMargin.
        setViewRightMargin(title, marginRight);
    }

    /**
     * 设置右侧TextView
     *
     * @param resId TextView文本
     */
    public void setRightText(int resId) {
        // Ignored until setShowMode(TEXT) has created rightText, and again after a switch to IMAGE
        // or CUSTOM drops it; the other right-text setters follow the same rule.
        if (null != rightText) {
            rightText.setText(resId);
        }
    }

    /**
     * 设置右侧TextView背景
     *
     * @param drawable TextView的drawable
     */
    public void setRightTextBackground(Drawable drawable) {
        if (null != rightText) {
            rightText.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置右侧TextView
     *
     * @param charSequence TextView文本
     */
    public void setRightText(CharSequence charSequence) {
        if (null != rightText) {
            rightText.setText(charSequence);
        }
    }

    /**
     * 设置右侧TextView颜色
     *
     * @param color TextView颜色
     */
    public void setRightTextColor(int color) {
        if (null != rightText) {
            rightText.setTextColor(color);
        }
    }

    /**
     * 设置右侧TextView颜色
     *
     * @param colorStateList TextView颜色列表
     */
    public void setRightTextColor(ColorStateList colorStateList) {
        if (null != rightText) {
            rightText.setTextColor(colorStateList);
        }
    }

    /**
     * 设置右侧TextView 字体大小
     *
     * @param size 字体大小
     */
    public void setRightTextSize(int size) {
        if (null != rightText) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * 设置右侧容器是否可见
     *
     * @param visible 是否可见
     */
    public void setRightContainerVisible(boolean visible) {
        if (null != rightContainer) {
            rightContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置右侧TextView或者右侧ImageView Padding
     *
     * @param padding Padding
     */
    public void setRightPadding(int padding) {
        // Text takes priority over the icon, but only one of them can be set at a time because
        // each mode switch drops the other.
        if (null != rightText) {
            rightText.setPadding(padding, padding, padding, padding);
        } else if (null != rightIcon) {
            rightIcon.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * 设置右侧ImageView的资源图
     *
     * @param resId 图标
     */
    public void setRightIcon(int resId) {
        if (null != rightIcon) {
            rightIcon.setImageResource(resId);
        }
    }

    /**
     * 设置中间TextView字体加粗
     *
     * @param fakeBoldText 是否加粗
     */
    public void setTitleFakeBoldText(boolean fakeBoldText) {
        if (null != title) {
            // Fake bold is drawn by the paint, so it works with fonts that have no bold face.
            title.getPaint().setFakeBoldText(fakeBoldText);
        }
    }

    /**
     * 设置右侧TextView字体加粗
     *
     * @param fakeBoldText 是否加粗
     */
    public void setRightFakeBoldText(boolean fakeBoldText) {
        if (null != rightText) {
            rightText.getPaint().setFakeBoldText(fakeBoldText);
        }
    }

    /**
     * 设置中间TextView 的文字长度
     *
     * @param maxLength 最大文字个数
     */
    public void setTitleTextMaxLength(int maxLength) {
        if (null != title) {
            // Replaces every existing filter with a single length filter. TextView also filters
            // text passed to setText, so with a limit of 5 a title of "ABCDEFGH" shows as "ABCDE",
            // with no ellipsis.
            title.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }
    }

    /**
     * 设置RightContainer的MaginRight
     *
     * @param marginRight MarginRight
     */
    public void setRightContainerMarginRight(int marginRight) {
        if (null != rightContainer) {
            setViewRightMargin(rightContainer, marginRight);
        }
    }

    /**
     * 设置Title是否可以点击
     *
     * @param clickable true 可以点击false 不可以点击
     */
    public void setTitleClickable(boolean clickable) {
        // Changes clickability only; setTitleEnable changes the enabled state instead.
        title.setClickable(clickable);

    }

    /**
     * 设置右边可以点击
     *
     * @param clickable true 可以点击false 不可以点击
     */
    public void setRightContainerClickable(boolean clickable) {
        // Applies to the container and to whichever text or icon exists. A clickable child takes
        // the touch itself, so the container's position-2 callback does not fire for taps on it.
        if (rightContainer != null)
            rightContainer.setClickable(clickable);
        if (rightText != null)
            rightText.setClickable(clickable);
        if (rightIcon != null)
            rightIcon.setClickable(clickable);
    }

    /**
     * 设置右侧图标
     *
     * @param drawable drawable
     */
    public void setRightImageDrawable(Drawable drawable) {
        if (null != rightIcon) {
            rightIcon.setImageDrawable(drawable);
        }
    }

    /**
     * 设置title是否可点击
     *
     * @param clickable true 可以触发点击 false 不可触发点击
     */
    public void setTitleEnable(boolean clickable) {
        title.setEnabled(clickable);
    }

    /**
     * 设置右边是否可点击
     *
     * @param clickable true 可以触发点击 false 不可触发点击
     */
    public void setRightEnable(boolean clickable) {
        // Updates only the right views that currently exist.
        if (rightContainer != null) {
            rightContainer.setEnabled(clickable);
        }
        if (rightText != null) {
            rightText.setEnabled(clickable);
        }
        if (rightIcon != null) {
            rightIcon.setEnabled(clickable);
        }

    }

    /**
     * 设置View的RightMargin
     *
     * @param marginRight MarginRight
     */
    private void setViewRightMargin(View view, int marginRight) {
        // Reuses the view's params when present, casting them to FrameLayout's params and editing
        // them in place, which needs requestLayout to take effect. A view without params gets new
        // wrap-content params, and setLayoutParams triggers the layout itself.
        LayoutParams params;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        boolean setNewParams = null == layoutParams;
        if (setNewParams) {
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = (LayoutParams) layoutParams;
        }
        params.rightMargin = marginRight;
        if (setNewParams) {
            view.setLayoutParams(params);
        } else {
            view.requestLayout();
        }
    }

    /**
     * 设置右侧显示模式
     *
     * @param showMode 右侧显示模式：
     *                 {@link ShowMode#NONE}
     *                 {@link ShowMode#CUSTOM}
     *                 {@link ShowMode#TEXT}
     *                 {@link ShowMode#IMAGE}
     */
    public void setShowMode(ShowMode showMode) {
        // Null and NONE return at once and leave any existing right content showing; hiding goes
        // through setRightContainerVisible.
        if (null == showMode || ShowMode.NONE.equals(showMode)) return;

        // The stub is inflated only once; after inflation it leaves the hierarchy, so later calls
        // rely on the saved rightContainer instead of finding the stub again.
        if (null == rightContainer) {
            ViewStub rightStub = findViewById(R.id.toolbar_right_stub);
            if (null == rightStub) return;
            rightContainer = (FrameLayout) rightStub.inflate();
            if (null == rightContainer) return;
            // The container carries the right-side click, reported as position 2.
            rightContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stubClickListener != null) {
                        stubClickListener.onStubClick(2);
                    }
                    notifyStubClick(2);
                }
            });
        }

        switch (showMode) {
            case CUSTOM:
                // CUSTOM empties the container and forgets both built-in views so addRightView can
                // fill it; the text and image setters become no-ops.
                rightContainer.removeAllViews();
                releaseRightIcon();
                releaseRightText();
                break;

            case TEXT:
                rightContainer.removeAllViews();
                releaseRightIcon();
                // An existing rightText is reused with its text and styling, but a switch to IMAGE
                // drops it, so TEXT then IMAGE then TEXT yields a fresh, unstyled TextView.
                if (null == rightText) {
                    rightText = new TextView(getContext());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    rightText.setLayoutParams(params);
                    // Kept unclickable so taps fall through to the container's position-2
                    // listener.
                    rightText.setClickable(false);
                    rightText.setGravity(Gravity.CENTER);
                }
                rightContainer.addView(rightText);
                break;

            case IMAGE:
                rightContainer.removeAllViews();
                releaseRightText();
                if (null == rightIcon) {
                    // Added without explicit params, so it takes the container's default layout
                    // params, unlike the vertically centered text view.
                    rightIcon = new ImageView(getContext());
                }
                rightContainer.addView(rightIcon);
                break;

            default:
                break;
        }
    }

    /**
     * 添加自定义View
     *
     * @param view View
     */
    public void addRightView(View view) {
        // Needs the container from an earlier setShowMode call other than NONE; before that the
        // view is dropped. Views stack on whatever is already there, so setShowMode(CUSTOM) first
        // gives an empty container.
        if (null != view && null != rightContainer) {
            rightContainer.addView(view);
        }

    }

    /**
     * 移除自定义View
     *
     * @param id ViewId
     */
    public void removeRightView(int id) {
        if (null != rightContainer) {
            // A missing container or an id not found inside it does nothing.
            View view = rightContainer.findViewById(id);
            if (null != view) {
                rightContainer.removeView(view);
            }
        }
    }

    /**
     * Only drops the reference; setShowMode has already taken the view out with removeAllViews.
     */
    private void releaseRightText() {
        if (null != rightText) {
            rightText = null;
        }
    }

    private void releaseRightIcon() {
        if (null != rightIcon) {
            rightIcon = null;
        }
    }

    /**
     * Anything outside 1 to 4, including 0, returns null, which initAttrs treats as leaving
     * ellipsizing unchanged.
     */
    private TextUtils.TruncateAt toTruncateAt(int ellipsize) {
        TextUtils.TruncateAt where = null;
        switch (ellipsize) {
            case 1://setting the ellipsize to start
                where = TextUtils.TruncateAt.START;
                break;
            case 2://setting the ellipsize to middle
                where = TextUtils.TruncateAt.MIDDLE;
                break;
            case 3://setting the ellipsize to marquee
                where = TextUtils.TruncateAt.MARQUEE;
                break;
            case 4://setting the ellipsize to end
                where = TextUtils.TruncateAt.END;
                break;
            default:
                break;
        }
        return where;
    }
}
