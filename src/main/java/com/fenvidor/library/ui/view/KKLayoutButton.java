/*
 * A FrameLayout-based button that inflates an icon, a text label and an overlay mask view, then
 * styles four states (pressed, selected, normal, disabled). Each state's look comes from its own
 * GradientDrawable, and these are grouped into one StateListDrawable for the view background and
 * another for the mask. The constructor reads the XML attributes once and writes colors, radii and
 * strokes into those drawables. It may then apply a preset Style at once and a preset Size after
 * the first global layout. Later setters change the same drawable objects, so the state lists show
 * new values without being rebuilt. Touch and enable changes show or hide the mask, and the state
 * setters forward pressed, selected and enabled to the children so their own state-dependent
 * colors follow the button.
 */
package com.fenvidor.library.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.library.ui.R;

/**
 * Both constructors end in initAttributes, so every instance has its child views inflated and all
 * eight GradientDrawables created before any public setter can run.
 */
public class KKLayoutButton extends FrameLayout {

    /**
     * The integer size attribute indexes this array, so code 0 gives SIZE_XS and code 4 gives
     * SIZE_XL; any code outside 0 to 4, including the -1 used when the attribute is absent, is
     * ignored.
     */
    private static final Size[] SIZES = {Size.SIZE_XS, Size.SIZE_S, Size.SIZE_M, Size.SIZE_L, Size.SIZE_XL};
    /**
     * The integer bgStyle attribute indexes this array; each entry sits at the position equal to
     * its Style index, so code 6 gives ICON_STROKE_ELLIPSE, which applyTo handles in case 6.
     */
    private static final Style[] STYLES = {Style.YELLOW_ELLIPSE, Style.YELLOW_SQUARE, Style.STROKE_ELLIPSE, Style.STROKE_SQUARE, Style.DARK_STROKE_ELLIPSE, Style.DARK_STROKE_SQUARE, Style.ICON_STROKE_ELLIPSE,
            Style.ICON_SOLID_ELLIPSE};
    private TextView textView;
    private ImageView iconView;
    /**
     * Overlay shown while the button is touched or disabled and GONE otherwise; showMask resizes
     * it to the button each time it becomes visible.
     */
    private View maskView;
    private Size size;
    private Style style;
    /**
     * When true, every onMeasure pass recomputes the corner radius as half the measured height,
     * replacing any radius set earlier.
     */
    private boolean round;

    /**
     * Per-state text colors; updateTextColors combines them into one ColorStateList, so changing a
     * field directly has no visible effect until that method runs.
     */
    private int normalTextColor = 0;
    private int pressedTextColor = 0;
    private int selectedTextColor = 0;
    private int disabledTextColor = 0;

    /**
     * Fade time in milliseconds used when the state lists switch drawables; the default 0 switches
     * at once.
     */
    private int animationDuration = 0;

    /**
     * Last radius given to setRadius(float); setRadius(float[]) leaves this field unchanged.
     */
    private float radius = 0f;
    /**
     * Dash length and gap in pixels passed to every setStroke call; a dash width of 0 draws a
     * solid stroke.
     */
    private float strokeDashWidth = 0f;
    private float strokeDashGap = 0f;

    /**
     * Stroke widths in pixels; each width is paired with the same state's stroke color and applied
     * only to that state's background drawable, never to the mask drawables.
     */
    private int normalStrokeWidth = 0;
    private int pressedStrokeWidth = 0;
    private int selectedStrokeWidth = 0;
    private int disabledStrokeWidth = 0;

    private int normalStrokeColor = 0;
    private int pressedStrokeColor = 0;
    private int selectedStrokeColor = 0;
    private int disabledStrokeColor = 0;

    /**
     * Fill colors for the background drawables; 0, the default when an attribute is absent, is
     * fully transparent.
     */
    private int normalBackgroundColor = 0;
    private int pressedBackgroundColor = 0;
    private int selectedBackgroundColor = 0;
    private int disabledBackgroundColor = 0;

    /**
     * Fill colors for the mask drawables, which cover the content only while maskView is visible.
     */
    private int maskNormalBackgroundColor = 0;
    private int maskPressedBackgroundColor = 0;
    private int maskSelectedBackgroundColor = 0;
    private int maskDisabledBackgroundColor = 0;

    /**
     * Content container from the inflated layout; the inner padding attributes are applied to it,
     * not to this view.
     */
    private View buttonArea;
    /**
     * These four are added once to backgroundDrawable, and every setter changes these same objects
     * in place, which is how later changes reach the state list.
     */
    private GradientDrawable normalBackground;
    private GradientDrawable pressedBackground;
    private GradientDrawable selectedBackground;
    private GradientDrawable disabledBackground;
    private GradientDrawable maskNormalBackground;
    private GradientDrawable maskPressedBackground;
    private GradientDrawable maskSelectedBackground;
    private GradientDrawable maskDisabledBackground;
    /**
     * Four state specs shared by both state lists and the text ColorStateList: 0 is enabled and
     * pressed, 1 is enabled and selected, 2 is enabled, 3 is not enabled. The colors array in
     * updateTextColors must follow the same index order.
     */
    private int[][] stateSets;
    /**
     * View background; this is either the StateListDrawable already set from the XML background,
     * with the four states appended to it, or a new list.
     */
    StateListDrawable backgroundDrawable;
    StateListDrawable maskDrawable;
    /**
     * Holds either the label's inflated colors or the list last built by updateTextColors.
     */
    ColorStateList textColors;

    public KKLayoutButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public KKLayoutButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the state specs and drawables and inflates the children. Only when attrs is non-null
     * does it read every attribute, fill the drawables, register them in both state lists and then
     * apply size, style, icon, text and padding. With null attrs the drawables exist but are never
     * added to a state list or set as a background.
     */
    private void initAttributes(final AttributeSet attrs) {
        Context context = getContext();
        stateSets = new int[4][];

        // A StateListDrawable background from XML is reused so its own states stay and the four
        // below are added after them; any other background is replaced by a new empty list.
        Drawable bgDrawable = getBackground();

        if (bgDrawable != null && bgDrawable instanceof StateListDrawable) {
            backgroundDrawable = (StateListDrawable) bgDrawable;
        } else {
            backgroundDrawable = new StateListDrawable();
        }

        normalBackground = new GradientDrawable();
        pressedBackground = new GradientDrawable();
        selectedBackground = new GradientDrawable();
        disabledBackground = new GradientDrawable();
        // A spec matches when the view has every listed state and none of the negated ones, so
        // spec 3 matches any disabled view and spec 2 matches any enabled one, including pressed
        // or selected.
        stateSets[0] = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed };
        stateSets[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_selected };
        stateSets[3] = new int[] { -android.R.attr.state_enabled };
        stateSets[2] = new int[] { android.R.attr.state_enabled };

        // The children must be attached before the lookups below, which rely on the ids in
        // kk_button_layout.
        inflate(context, R.layout.kk_button_layout, this);

        buttonArea = findViewById(R.id.button_area);
        iconView = (ImageView) findViewById(R.id.button_icon);
        textView = (TextView) findViewById(R.id.button_text);

        maskView = findViewById(R.id.button_mask);
        // The mask starts hidden and only showMask makes it visible.
        maskView.setVisibility(View.GONE);
        // Same reuse rule as the view background: an existing StateListDrawable is kept and
        // extended.
        Drawable maskBgDrawable = maskView.getBackground();

        if (maskBgDrawable != null && maskBgDrawable instanceof StateListDrawable) {
            maskDrawable = (StateListDrawable) maskBgDrawable;
        } else {
            maskDrawable = new StateListDrawable();
        }

        maskNormalBackground = new GradientDrawable();
        maskPressedBackground = new GradientDrawable();
        maskSelectedBackground = new GradientDrawable();
        maskDisabledBackground = new GradientDrawable();

        if (attrs != null) {
            // Both default-style arguments are 0, so values come from the tag's attributes; each
            // read below supplies its own fallback when an attribute is absent.
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.KKLayoutButton, 0, 0);
            /* TextView */
            ColorStateList textColor = attributes.getColorStateList(R.styleable.KKLayoutButton_allTextColor);

            // The color list given for allTextColor takes priority, then a single allTextColor
            // value, then the per-state colors.
            if (textColor != null) {
                setTextColor(textColor);
            } else {
                // Integer.MIN_VALUE marks an absent attribute here and in the background, stroke
                // width and stroke color reads below.
                int textAllColor = attributes.getColor(R.styleable.KKLayoutButton_allTextColor, Integer.MIN_VALUE);

                if (textAllColor == Integer.MIN_VALUE) {
                    // Per-state fallbacks come from the label's colors in the inflated layout,
                    // each resolved for one state spec with the label's current color as the
                    // fallback.
                    textColors = textView.getTextColors();
                    final int textNormalColor = textColors.getColorForState(stateSets[2], textView.getCurrentTextColor());
                    final int textPressedColor = textColors.getColorForState(stateSets[0], textView.getCurrentTextColor());
                    final int textDisabledColor = textColors.getColorForState(stateSets[3], textView.getCurrentTextColor());

                    normalTextColor = attributes.getColor(R.styleable.KKLayoutButton_normalTextColor, textNormalColor);
                    pressedTextColor = attributes.getColor(R.styleable.KKLayoutButton_pressedTextColor, textPressedColor);
                    // No selected color is read from the label, so an absent selectedTextColor
                    // falls back to the pressed color.
                    selectedTextColor = attributes.getColor(R.styleable.KKLayoutButton_selectedTextColor, textPressedColor);
                    disabledTextColor = attributes.getColor(R.styleable.KKLayoutButton_disabledTextColor, textDisabledColor);
                    // Builds the label's ColorStateList from the four fields just set.
                    updateTextColors();
                } else {
                    setTextColor(textAllColor);
                }
            }

            /* Animation */
            animationDuration = attributes.getInteger(R.styleable.KKLayoutButton_animationDuration, animationDuration);
            // Both fades take the same duration, so a state change cross-fades the old and new
            // backgrounds over that many milliseconds.
            backgroundDrawable.setEnterFadeDuration(animationDuration);
            backgroundDrawable.setExitFadeDuration(animationDuration);
            maskDrawable.setEnterFadeDuration(animationDuration);
            /* Background */
            int bgAllColor = attributes.getColor(R.styleable.KKLayoutButton_allBackgroundColor, Integer.MIN_VALUE);

            // A single allBackgroundColor fills all four states; otherwise each state is read on
            // its own and defaults to transparent 0.
            if (bgAllColor == Integer.MIN_VALUE) {
                normalBackgroundColor = attributes.getColor(R.styleable.KKLayoutButton_normalBackgroundColor, 0);
                pressedBackgroundColor = attributes.getColor(R.styleable.KKLayoutButton_pressedBackgroundColor, 0);
                selectedBackgroundColor = attributes.getColor(R.styleable.KKLayoutButton_selectedBackgroundColor, 0);
                disabledBackgroundColor = attributes.getColor(R.styleable.KKLayoutButton_disabledBackgroundColor, 0);
            } else {
                normalBackgroundColor = bgAllColor;
                pressedBackgroundColor = bgAllColor;
                selectedBackgroundColor = bgAllColor;
                disabledBackgroundColor = bgAllColor;
            }

            // These drawables are added to backgroundDrawable below, so their colors are in place
            // before the first draw.
            normalBackground.setColor(normalBackgroundColor);
            pressedBackground.setColor(pressedBackgroundColor);
            selectedBackground.setColor(selectedBackgroundColor);
            disabledBackground.setColor(disabledBackgroundColor);
            // The mask has no all-states shortcut, and each color defaults to 0, so the mask stays
            // invisible unless the XML or a Style sets these colors.
            maskNormalBackgroundColor = attributes.getColor(R.styleable.KKLayoutButton_maskNormalBackgroundColor, 0);
            maskPressedBackgroundColor = attributes.getColor(R.styleable.KKLayoutButton_maskPressedBackgroundColor, 0);
            maskSelectedBackgroundColor = attributes.getColor(R.styleable.KKLayoutButton_maskSelectedBackgroundColor, 0);
            maskDisabledBackgroundColor = attributes.getColor(R.styleable.KKLayoutButton_maskDisabledBackgroundColor, 0);
            maskNormalBackground.setColor(maskNormalBackgroundColor);
            maskPressedBackground.setColor(maskPressedBackgroundColor);
            maskSelectedBackground.setColor(maskSelectedBackgroundColor);
            maskDisabledBackground.setColor(maskDisabledBackgroundColor);
            /* Radius */
            this.radius = (float) attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_bgRadius, 0);
            // Only stored here; the radius override for round buttons happens in onMeasure once a
            // measured height exists.
            this.round = attributes.getBoolean(R.styleable.KKLayoutButton_round, false);
            normalBackground.setCornerRadius(radius);
            pressedBackground.setCornerRadius(radius);
            selectedBackground.setCornerRadius(radius);
            disabledBackground.setCornerRadius(radius);
            maskNormalBackground.setCornerRadius(radius);
            maskPressedBackground.setCornerRadius(radius);
            maskSelectedBackground.setCornerRadius(radius);
            maskDisabledBackground.setCornerRadius(radius);
            /* Dash */

            this.strokeDashWidth = (float) attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_strokeDashWidth, 0);
            this.strokeDashGap = (float) attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_strokeDashWidth, 0);
            /* Stroke width */
            int strokeAllWidth = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_allStrokeWidth, Integer.MIN_VALUE);

            if (strokeAllWidth == Integer.MIN_VALUE) {
                normalStrokeWidth = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_normalStrokeWidth, 0);
                pressedStrokeWidth = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_pressedStrokeWidth, 0);
                selectedStrokeWidth = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_selectedStrokeWidth, 0);
                disabledStrokeWidth = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_disabledStrokeWidth, 0);
            } else {
                normalStrokeWidth = strokeAllWidth;
                pressedStrokeWidth = strokeAllWidth;
                selectedStrokeWidth = strokeAllWidth;
                disabledStrokeWidth = strokeAllWidth;
            }

            /* Stroke color */
            int strokeAllColor = attributes.getColor(R.styleable.KKLayoutButton_allStrokeColor, Integer.MIN_VALUE);

            // One allStrokeColor sets every state, otherwise each state color defaults to 0.
            if (strokeAllColor == Integer.MIN_VALUE) {
                normalStrokeColor = attributes.getColor(R.styleable.KKLayoutButton_normalStrokeColor, 0);
                pressedStrokeColor = attributes.getColor(R.styleable.KKLayoutButton_pressedStrokeColor, 0);
                selectedStrokeColor = attributes.getColor(R.styleable.KKLayoutButton_selectedStrokeColor, 0);
                disabledStrokeColor = attributes.getColor(R.styleable.KKLayoutButton_disabledStrokeColor, 0);
            } else {
                normalStrokeColor = strokeAllColor;
                pressedStrokeColor = strokeAllColor;
                selectedStrokeColor = strokeAllColor;
                disabledStrokeColor = strokeAllColor;
            }

            // Strokes go only onto the four background drawables; the mask drawables never get a
            // stroke.
            applyStrokes();
            // A StateListDrawable uses the first entry whose spec matches. Pressed is therefore
            // checked before selected, and the plain enabled spec comes last because it would
            // otherwise match every enabled view. For example, a view that is both pressed and
            // selected shows pressedBackground.
            backgroundDrawable.addState(stateSets[0], pressedBackground);
            backgroundDrawable.addState(stateSets[1], selectedBackground);
            backgroundDrawable.addState(stateSets[3], disabledBackground);
            backgroundDrawable.addState(stateSets[2], normalBackground);
            setBackgroundDrawable(backgroundDrawable);

            // The mask list uses the same order, so it picks its pressed color before its selected
            // one.
            maskDrawable.addState(stateSets[0], maskPressedBackground);
            maskDrawable.addState(stateSets[1], maskSelectedBackground);
            maskDrawable.addState(stateSets[3], maskDisabledBackground);
            maskDrawable.addState(stateSets[2], maskNormalBackground);
            maskView.setBackgroundDrawable(maskDrawable);
            /* Size */
            final int sizeCode = attributes.getInt(R.styleable.KKLayoutButton_size, -1);

            if (sizeCode >= 0 && sizeCode < SIZES.length) {
                final Size selectedSize = SIZES[sizeCode];
                // setSize changes the height only when layout params exist, and they are not yet
                // assigned while the constructor runs, so the size is applied on the first global
                // layout. The listener then removes itself so it runs only once.
                final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        KKLayoutButton.this.setSize(selectedSize);
                        KKLayoutButton.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }

            /* Style */
            final int typeCode = attributes.getInt(R.styleable.KKLayoutButton_bgStyle, -1);

            // applyTo goes through the same public setters, so a valid style overwrites the text,
            // background, mask colors and radius read above from attributes.
            if (typeCode >= 0 && typeCode < STYLES.length) {
                Style type = STYLES[typeCode];
                setStyle(type);
            } else {
                // style is still null here, so this hides the icon; a leftIcon attribute below can
                // show it again.
                updateIconVisibility();
            }

            /* Text */
            Drawable leftDrawable = attributes.getDrawable(R.styleable.KKLayoutButton_leftIcon);

            // The icon is read after the style, so an explicit icon is shown even for a style
            // whose showsIcon is false.
            if (leftDrawable != null) {
                setLeftIcon(leftDrawable);
            }

            String text = attributes.getString(R.styleable.KKLayoutButton_android_text);

            if (text != null) {
                setText(text);
            }

            // The size is in pixels; an absent or 0 value falls back to 16dp, for example 16dp at
            // density 2.0 gives 32px.
            int textSize = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_android_textSize, 0);

            if (textSize > 0) {
                setTextSize(textSize);
            } else {
                setTextSize(dpToPx(context, 16));
            }

            // -1 marks an absent value, so an explicit 0 is still applied and clears the label's
            // left padding.
            int drawablePadding = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_android_drawablePadding, -1);

            if (drawablePadding > -1) {
                setDrawablePadding(drawablePadding);
            }

            /* Padding */
            int paddingLeft = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_innerPaddingLeft, buttonArea.getPaddingLeft());
            int paddingTop = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_innerPaddingTop, buttonArea.getPaddingTop());
            int paddingRight = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_innerPaddingRight, buttonArea.getPaddingRight());
            int paddingBottom = attributes.getDimensionPixelSize(R.styleable.KKLayoutButton_innerPaddingBottom, buttonArea.getPaddingBottom());
            buttonArea.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            /* Recycle */
            attributes.recycle();
        }
    }

    /**
     * Sizes the mask to the button's current width and height, shows it, and moves it last among
     * its siblings so it draws over the content. The visibility guard makes repeated calls, such
     * as one per ACTION_MOVE, do nothing while the mask is shown.
     */
    private void showMask() {
        if (maskView.getVisibility() != View.VISIBLE) {
            maskView.getLayoutParams().width = KKLayoutButton.this.getWidth();
            maskView.getLayoutParams().height = KKLayoutButton.this.getHeight();
            maskView.setVisibility(View.VISIBLE);
            maskView.bringToFront();
        }
    }

    /**
     * The guard makes repeated hides do nothing; after hiding, the label is moved to the last
     * drawing position among its parent's children.
     */
    private void hideMask() {
        if (maskView.getVisibility() != View.GONE) {
            maskView.setVisibility(View.GONE);
            textView.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so that setRound reads this pass's measured height; for example, a
        // height of 88px gives a radius of 44px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setRound(round);
    }

    @Override
    public void setSelected(boolean selected) {
        // The label's text color and the mask's state list resolve against the children's own
        // states, so the button's state is copied to each child.
        super.setSelected(selected);
        textView.setSelected(selected);
        iconView.setSelected(selected);
        maskView.setSelected(selected);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        textView.setPressed(pressed);
        iconView.setPressed(pressed);
        maskView.setPressed(pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled button keeps the mask shown until it is enabled again, painted with the
        // mask's disabled color.
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        iconView.setEnabled(enabled);
        maskView.setEnabled(enabled);

        if (enabled) {
            hideMask();
        } else {
            showMask();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches leave the mask alone, so the mask shown by setEnabled(false)
        // stays visible.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showMask();
                    break;

                case MotionEvent.ACTION_MOVE:
                    showMask();
                    break;

                // Both the end of a gesture and a cancel hide the mask, so it is not left showing
                // after an aborted touch.
                case MotionEvent.ACTION_UP:
                    hideMask();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    hideMask();
                    break;

                default:
                    break;
            }
        }

        // The event always continues to FrameLayout, so clicks and the pressed state are still
        // handled; the mask logic never consumes an event.
        return super.onTouchEvent(event);
    }

    /**
     * Set text content
     *
     * @param textResource{@link String} resource id
     */
    public void setText(int textResource) {
        textView.setText(textResource);
    }

    /**
     * Set text content
     *
     * @param text the text to show
     */
    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * @return the text
     */
    public String getText() {
        // Returns an empty string when the label has no text, never null.
        return textView.getText() != null ? textView.getText().toString() : "";
    }

    /**
     * @param color text color
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * @param colorStateList{@link ColorStateList} for the text
     */
    public void setTextColor(ColorStateList colorStateList) {
        textView.setTextColor(colorStateList);
    }

    /**
     * Set the text size
     *
     * @param size pixel size
     */
    public void setTextSize(int size) {
        // The size is taken as raw pixels, unlike TextView.setTextSize(float), which expects
        // scaled pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * set left icon {@link Drawable}
     *
     * @param drawable
     */
    public void setLeftIcon(Drawable drawable) {
        // Setting an icon always makes it visible, even under a style whose showsIcon is false.
        setLeftIconVisible(true);
        iconView.setImageDrawable(drawable);
    }

    /**
     * set left icon visibility
     *
     * @param visible true:visible false:gone
     */
    public void setLeftIconVisible(boolean visible) {
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set left icon resource drawable
     *
     * @param resource int resource id
     */
    public void setLeftIcon(int resource) {
        setLeftIconVisible(true);
        iconView.setImageResource(resource);
    }

    /**
     * @param padding Padding between the left side and the text
     */
    public void setDrawablePadding(int padding) {
        // Only the label's left padding changes, which sets the gap after the icon; the other
        // three sides keep their current values.
        textView.setPadding(padding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
    }

    /**
     * Throws on null and does nothing when the size is already stored. A size stored while the
     * layout params were still null changes no height, and a later call with that same size stays
     * a no-op.
     */
    public void setSize(Size theSize) {
        if (theSize == null) {
            throw new NullPointerException();
        }

        if (size == null || size != theSize) {
            size = theSize;

            if (getLayoutParams() != null) {
                // Height in pixels from the enum's dp value; for example, SIZE_L is 44dp, so at
                // density 3.0 it becomes 132px.
                getLayoutParams().height = size.toPixels(getContext());
                requestLayout();
                invalidate();
            }
        }
    }

    /**
     * Throws on null. An unchanged style is not applied again, so setter changes made after
     * applyTo survive a repeat call, but the icon visibility is refreshed on every call.
     */
    public void setStyle(Style theStyle) {
        if (theStyle == null) {
            throw new NullPointerException();
        }

        if (style != theStyle) {
            style = theStyle;
            // applyTo calls the public setters, which change the shared drawables in place and
            // rebuild the text colors.
            style.applyTo(this);
            invalidate();
        }

        updateIconVisibility();
    }

    private void updateIconVisibility() {
        if (style == null) {
            iconView.setVisibility(View.GONE);
        } else {
            // Without a style the icon is hidden; with one, only ICON_STROKE_ELLIPSE and
            // ICON_SOLID_ELLIPSE show it.
            iconView.setVisibility(style.showsIcon() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds 0.5 before the int cast so positive results round to the nearest pixel: 30dp at density
     * 1.5 gives 45.5, which becomes 45, and 55dp at 1.75 gives 96.75, which becomes 96.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * set normal status stroke color
     * @param color
     */
    public void setNormalStrokeColor(int color) {
        normalStrokeColor = color;
        // Restrokes only the normal-state drawable, keeping its width and the current dash
        // settings.
        applyStroke(normalBackground, normalStrokeColor, normalStrokeWidth);
    }

    /**
     * set pressed status stroke color
     * @param color
     */
    public void setPressedStrokeColor(int color) {
        pressedStrokeColor = color;
        applyStroke(pressedBackground, pressedStrokeColor, pressedStrokeWidth);
    }

    /**
     * set selected status stroke color
     * @param color
     */
    public void setSelectedStrokeColor(int color) {
        selectedStrokeColor = color;
        applyStroke(selectedBackground, selectedStrokeColor, selectedStrokeWidth);
    }

    /**
     * set disabled status stroke color
     * @param color
     */
    public void setDisabledStrokeColor(int color) {
        this.disabledStrokeColor = color;
        applyStroke(disabledBackground, this.disabledStrokeColor, disabledStrokeWidth);
    }

    /**
     * set all status stroke color
     * @param normalColor
     * @param pressedColor
     * @param selectedColor
     * @param disabledColor
     */
    public void setStrokeColors(int normalColor, int pressedColor, int selectedColor, int disabledColor) {
        // Stores all four colors and then restrokes every state with its current width.
        this.normalStrokeColor = normalColor;
        this.pressedStrokeColor = pressedColor;
        this.selectedStrokeColor = selectedColor;
        this.disabledStrokeColor = disabledColor;
        applyStrokes();
    }

    /**
     * set normal status stroke width
     *
     * @param width int pixel
     */
    public void setNormalStrokeWidth(int width) {
        normalStrokeWidth = width;
        applyStroke(normalBackground, normalStrokeColor, normalStrokeWidth);
    }

    /**
     * set pressed status stroke width
     *
     * @param width int pixel
     */
    public void setPressedStrokeWidth(int width) {
        pressedStrokeWidth = width;
        applyStroke(pressedBackground, pressedStrokeColor, pressedStrokeWidth);
    }

    /**
     * set selected status stroke width
     *
     * @param width int pixel
     */
    public void setSelectedStrokeWidth(int width) {
        selectedStrokeWidth = width;
        applyStroke(selectedBackground, selectedStrokeColor, selectedStrokeWidth);
    }

    /**
     * set disabled status stroke width
     *
     * @param width int pixel
     */
    public void setDisabledStrokeWidth(int width) {
        disabledStrokeWidth = width;
        applyStroke(disabledBackground, disabledStrokeColor, disabledStrokeWidth);
    }

    /**
     * set the stroke width of all status
     * @param normalWidth
     * @param pressedWidth
     * @param selectedWidth
     * @param disabledWidth
     */
    public void setStrokeWidths(int normalWidth, int pressedWidth, int selectedWidth, int disabledWidth) {
        // Stores all four widths and then restrokes every state with its current color.
        normalStrokeWidth = normalWidth;
        pressedStrokeWidth = pressedWidth;
        selectedStrokeWidth = selectedWidth;
        disabledStrokeWidth = disabledWidth;
        applyStrokes();
    }

    /**
     * Reapplies each state's width and color pair to its own background drawable.
     */
    private void applyStrokes() {
        applyStroke(normalBackground, normalStrokeColor, normalStrokeWidth);
        applyStroke(pressedBackground, pressedStrokeColor, pressedStrokeWidth);
        applyStroke(selectedBackground, selectedStrokeColor, selectedStrokeWidth);
        applyStroke(disabledBackground, disabledStrokeColor, disabledStrokeWidth);
    }

    private void applyStroke(GradientDrawable background, int color, int width) {
        // The dash fields are read on every call, so later strokes use whatever dash values the
        // fields hold at that time.
        background.setStroke(width, color, strokeDashWidth, strokeDashGap);
    }

    /**
     * set the same corner radius for all status backgrounds and masks
     *
     * @param radius pixel
     */
    public void setRadius(float radius) {
        // The mask drawables get the same radius so the overlay keeps the background's shape.
        this.radius = radius;
        normalBackground.setCornerRadius(this.radius);
        pressedBackground.setCornerRadius(this.radius);
        selectedBackground.setCornerRadius(this.radius);
        disabledBackground.setCornerRadius(this.radius);
        maskNormalBackground.setCornerRadius(this.radius);
        maskPressedBackground.setCornerRadius(this.radius);
        maskSelectedBackground.setCornerRadius(this.radius);
        maskDisabledBackground.setCornerRadius(this.radius);
    }

    /**
     * Stores the flag and, when it is true, sets the radius to half the measured height, so a
     * height of 120px gives 60px. Before the first measure the height is 0, so the radius becomes
     * 0. When the flag is false, the current radius is kept as it is.
     */
    public void setRound(boolean round) {
        this.round = round;
        final int height = getMeasuredHeight();

        if (this.round) {
            this.setRadius(height / 2.0f);
        }
    }

    /**
     * set radius
     *
     * @param radii individual corner, first pair for top-left, second pair for
     *              top-right, third pair for bottom-right, and fourth pair for
     *              bottom-left
     */
    public void setRadius(float[] radii) {
        // Takes eight values, one x and y pair per corner, and gives them to all eight drawables.
        // The radius field is not updated, and while round is true the next onMeasure applies a
        // single radius through setRadius(float).
        normalBackground.setCornerRadii(radii);
        pressedBackground.setCornerRadii(radii);
        selectedBackground.setCornerRadii(radii);
        disabledBackground.setCornerRadii(radii);
        maskNormalBackground.setCornerRadii(radii);
        maskPressedBackground.setCornerRadii(radii);
        maskSelectedBackground.setCornerRadii(radii);
        maskDisabledBackground.setCornerRadii(radii);
    }

    /**
     * Changes only the four background fills in place; the mask colors and strokes are untouched.
     */
    public void setBackgroundColors(int normalColor, int pressedColor, int selectedColor, int disableColor) {
        this.normalBackgroundColor = normalColor;
        this.pressedBackgroundColor = pressedColor;
        this.selectedBackgroundColor = selectedColor;
        this.disabledBackgroundColor = disableColor;

        normalBackground.setColor(this.normalBackgroundColor);
        pressedBackground.setColor(this.pressedBackgroundColor);
        selectedBackground.setColor(this.selectedBackgroundColor);
        disabledBackground.setColor(this.disabledBackgroundColor);
    }

    /**
     * set background of normal status
     *
     * @param color int
     */
    public void setNormalBackgroundColor(int color) {
        normalBackgroundColor = color;
        normalBackground.setColor(normalBackgroundColor);
    }

    /**
     * set background of pressed status
     *
     * @param color int
     */
    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
        pressedBackground.setColor(pressedBackgroundColor);
    }

    /**
     * set background of selected status
     *
     * @param color int
     */
    public void setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
        selectedBackground.setColor(selectedBackgroundColor);
    }

    /**
     * set background of disabled status
     *
     * @param color int
     */
    public void setDisableBackgroundColor(int color) {
        disabledBackgroundColor = color;
        disabledBackground.setColor(disabledBackgroundColor);
    }

    /**
     * Changes only the four mask fills in place; the label and background are unaffected.
     */
    public void setMaskBackgroundColors(int normalColor, int pressedColor, int selectedColor, int disableColor) {
        this.maskNormalBackgroundColor = normalColor;
        this.maskPressedBackgroundColor = pressedColor;
        this.maskSelectedBackgroundColor = selectedColor;
        this.maskDisabledBackgroundColor = disableColor;

        maskNormalBackground.setColor(this.maskNormalBackgroundColor);
        maskPressedBackground.setColor(this.maskPressedBackgroundColor);
        maskSelectedBackground.setColor(this.maskSelectedBackgroundColor);
        maskDisabledBackground.setColor(this.maskDisabledBackgroundColor);
    }

    /**
     * set mask background of normal status
     *
     * @param color int
     */
    public void setMaskNormalBackgroundColor(int color) {
        maskNormalBackgroundColor = color;
        maskNormalBackground.setColor(maskNormalBackgroundColor);
    }

    /**
     * set mask background of pressed status
     *
     * @param color int
     */
    public void setMaskPressedBackgroundColor(int color) {
        maskPressedBackgroundColor = color;
        maskPressedBackground.setColor(maskPressedBackgroundColor);
    }

    /**
     * set mask background of selected status
     *
     * @param color int
     */
    public void setMaskSelectedBackgroundColor(int color) {
        maskSelectedBackgroundColor = color;
        maskSelectedBackground.setColor(maskSelectedBackgroundColor);
    }

    /**
     * set mask background of disabled status
     *
     * @param color int
     */
    public void setMaskDisableBackgroundColor(int color) {
        maskDisabledBackgroundColor = color;
        maskDisabledBackground.setColor(maskDisabledBackgroundColor);
    }

    /**
     * set the background switching animation time
     *
     * @param duration int ms
     */
    public void setAnimationDuration(int duration) {
        // Both background fades are updated, but for the mask list only the enter fade is set.
        this.animationDuration = duration;
        backgroundDrawable.setEnterFadeDuration(this.animationDuration);
        backgroundDrawable.setExitFadeDuration(this.animationDuration);
        maskDrawable.setEnterFadeDuration(this.animationDuration);
    }

    private void updateTextColors() {
        // The colors must line up with the stateSets indexes: pressed for 0, selected for 1,
        // normal for 2 and disabled for 3. The first matching spec wins, so an enabled pressed
        // label gets pressedTextColor and a disabled label skips spec 2 and gets the disabled
        // color.
        final int[] colors = {pressedTextColor, selectedTextColor, normalTextColor, disabledTextColor};
        this.textColors = new ColorStateList(stateSets, colors);
        this.setTextColor(textColors);
    }

    /**
     * Replaces any color list set from allTextColor, because updateTextColors builds a new list
     * from these four fields.
     */
    public void setTextColors(int normalColor, int pressedColor, int selectedColor, int disableColor) {
        this.normalTextColor = normalColor;
        this.pressedTextColor = pressedColor;
        this.selectedTextColor = selectedColor;
        this.disabledTextColor = disableColor;
        updateTextColors();
    }

    /**
     * set normal status text color
     *
     * @param color int
     */
    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
        updateTextColors();
    }

    /**
     * set pressed status text color
     *
     * @param color int
     */
    public void setPressedTextColor(int color) {
        this.pressedTextColor = color;
        updateTextColors();
    }

    /**
     * set selected status text color
     *
     * @param color int
     */
    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        updateTextColors();
    }

    /**
     * set disabled status text color
     *
     * @param color int
     */
    public void setDisableTextColor(int color) {
        this.disabledTextColor = color;
        updateTextColors();
    }

    /**
     * Preset heights in dp, converted with the given context's density each time toPixels runs.
     */
    public static enum Size {
        SIZE_XS(24), SIZE_S(30), SIZE_M(40), SIZE_L(44), SIZE_XL(55);
        final int dp;

        Size(int dp) {
            this.dp = dp;
        }

        public int toPixels(Context context) {
            return dpToPx(context, dp);
        }
    }

    /**
     * index is the switch key in applyTo and the showsIcon test, and it equals each constant's
     * position in STYLES.
     */
    public static enum Style {
        YELLOW_ELLIPSE(0), YELLOW_SQUARE(1), STROKE_ELLIPSE(2), STROKE_SQUARE(3), DARK_STROKE_ELLIPSE(4), DARK_STROKE_SQUARE(5), ICON_STROKE_ELLIPSE(6), ICON_SOLID_ELLIPSE(7);
        final int index;

        Style(int index) {
            this.index = index;
        }

        private int resolveColor(Context context, int colorId) {
            return context.getResources().getColor(colorId);
        }

        private int resolveDimension(Context context, int dimen) {
            return context.getResources().getDimensionPixelSize(dimen);
        }

        /**
         * Apply design-defined style onto the KKLayoutButton instance.
         */
        public void applyTo(KKLayoutButton theButton) {
            // Paired cases share all colors and differ only in the corner radius resource, where
            // the odd index, the square variant, takes dimens_3dp and the even index takes
            // dimens_55dp. Cases 0, 1 and 7 call no stroke setter, so they keep whatever stroke
            // widths and colors were already set.
            switch (index) {
                case 0:
                // The first three states share one text and fill color, and only the disabled
                // state differs.
                case 1: {
                    final int normatTextColor = resolveColor(theButton.getContext(), R.color.color_442509);
                    theButton.setTextColors(normatTextColor, normatTextColor, normatTextColor, resolveColor(theButton.getContext(), R.color.color_FFFFFF));
                    final int backgroundColor = resolveColor(theButton.getContext(), R.color.color_FDE23D);
                    theButton.setBackgroundColors(backgroundColor, backgroundColor, backgroundColor, resolveColor(theButton.getContext(), R.color.color_EAEEF0));
                    final int radius = index == 1 ? R.dimen.dimens_3dp : R.dimen.dimens_55dp;
                    theButton.setRadius(resolveDimension(theButton.getContext(), radius));
                    final int maskColor = resolveColor(theButton.getContext(), R.color.color_kkbtn_pressed_mask);
                    theButton.setMaskBackgroundColors(maskColor, maskColor, maskColor, maskColor);
                }
                break;

                case 2:
                case 3: {
                    final int normatTextColor = resolveColor(theButton.getContext(), R.color.color_808080);
                    theButton.setTextColors(normatTextColor, normatTextColor, normatTextColor, resolveColor(theButton.getContext(), R.color.color_CCCCCC));
                    // The same literal fill is used for all four states, so only the mask and the
                    // stroke change on press or disable.
                    final int backgroundColor = 0xFFFFFFFF;
                    theButton.setBackgroundColors(backgroundColor, backgroundColor, backgroundColor, backgroundColor);
                    final int radius = index == 3 ? R.dimen.dimens_3dp : R.dimen.dimens_55dp;
                    theButton.setRadius(resolveDimension(theButton.getContext(), radius));
                    final int maskColor = resolveColor(theButton.getContext(), R.color.color_14808080);
                    theButton.setMaskBackgroundColors(maskColor, maskColor, maskColor, maskColor);
                    // The stroke width is one raw pixel, not dp, so it is not scaled by screen
                    // density.
                    final int strokeWidth = 1;// 1 pixel
                    final int strokeColor = resolveColor(theButton.getContext(), R.color.color_E5E5E5);
                    final int strokeDisabledColor = resolveColor(theButton.getContext(), R.color.color_EAEEF0);
                    theButton.setStrokeWidths(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                    theButton.setStrokeColors(strokeColor, strokeColor, strokeColor, strokeDisabledColor);
                }
                break;

                case 4:
                case 5: {
                    theButton.setTextColors(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, resolveColor(theButton.getContext(), R.color.color_CCCCCC));
                    // Only the pressed state gets a fill, and the rest stay transparent, so the
                    // stroke alone outlines the button at rest.
                    theButton.setBackgroundColors(0, resolveColor(theButton.getContext(), R.color.color_14FFFFFF), 0, 0);
                    final int radius = index == 5 ? R.dimen.dimens_3dp : R.dimen.dimens_55dp;
                    theButton.setRadius(resolveDimension(theButton.getContext(), radius));
                    final int maskColor = resolveColor(theButton.getContext(), R.color.color_kkbtn_disabled_mask);
                    theButton.setMaskBackgroundColors(maskColor, maskColor, maskColor, maskColor);
                    final int strokeWidth = 1;// 1 pixel
                    final int strokeColor = resolveColor(theButton.getContext(), R.color.color_E5E5E5);
                    final int strokeDisabledColor = resolveColor(theButton.getContext(), R.color.color_EAEEF0);
                    theButton.setStrokeWidths(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                    theButton.setStrokeColors(strokeColor, strokeColor, strokeColor, strokeDisabledColor);
                }
                break;

                // Unlike the stroke styles, the disabled state changes the text color and uses its
                // own fill; the stroke follows the same pattern as cases 2 to 5.
                case 6: {
                    final int normatTextColor = resolveColor(theButton.getContext(), R.color.color_CCCCCC);
                    theButton.setTextColors(normatTextColor, normatTextColor, normatTextColor, resolveColor(theButton.getContext(), R.color.color_FFAE00));
                    final int backgroundColor = 0xFFFFFFFF;
                    theButton.setBackgroundColors(backgroundColor, backgroundColor, backgroundColor, resolveColor(theButton.getContext(), R.color.color_EAEEF0));
                    final int radius = R.dimen.dimens_55dp;
                    theButton.setRadius(resolveDimension(theButton.getContext(), radius));
                    final int maskColor = resolveColor(theButton.getContext(), R.color.color_14FFAE00);
                    theButton.setMaskBackgroundColors(maskColor, maskColor, maskColor, maskColor);
                    final int strokeWidth = 1;// 1 pixel
                    final int strokeColor = resolveColor(theButton.getContext(), R.color.color_FFAE00);
                    final int strokeDisabledColor = resolveColor(theButton.getContext(), R.color.color_EAEEF0);
                    theButton.setStrokeWidths(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                    theButton.setStrokeColors(strokeColor, strokeColor, strokeColor, strokeDisabledColor);
                }
                break;

                // The text stays the same color in all states, including disabled, and only the
                // fill and mask mark a disabled button.
                case 7: {
                    theButton.setTextColors(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF);
                    final int backgroundColor = resolveColor(theButton.getContext(), R.color.color_FFAE00);
                    theButton.setBackgroundColors(backgroundColor, backgroundColor, backgroundColor, resolveColor(theButton.getContext(), R.color.color_EAEEF0));
                    final int radius = R.dimen.dimens_55dp;
                    theButton.setRadius(resolveDimension(theButton.getContext(), radius));
                    final int maskColor = resolveColor(theButton.getContext(), R.color.color_kkbtn_pressed_mask);
                    theButton.setMaskBackgroundColors(maskColor, maskColor, maskColor, maskColor);
                }
                break;

                default:
                    break;
            }
        }

        /**
         * True only for indexes 6 and 7, which updateIconVisibility uses to show or hide the icon.
         */
        public boolean showsIcon() {
            return index == 6 || index == 7;
        }
    }
}
