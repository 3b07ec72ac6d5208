/*
 * Limits the shown text to maxLine lines. When the text does not fit, it cuts the text and appends
 * ellipsizeText and then tailText, with tailText drawn in tailTextColor; when endType is 1 and a
 * drawable is set, an image goes over the last two characters instead. setText keeps the raw
 * string in text, and the first onDraw after new text runs applyTailText, which measures with
 * StaticLayouts from createLayout and calls setText again with a styled string. The truncated flag
 * guards that inner setText, and onMeasure shrinks the height to the first maxLine lines.
 */
package com.fenvidor.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.fenvidor.library.ui.R;

public class TailTextView extends AppCompatTextView {
    /**
     * Raw text from the last accepted setText; all tail work starts from this rather than from
     * getText().
     */
    private String text;
    /**
     * While true, onDraw skips applyTailText; setText clears it whenever it accepts new text.
     */
    private boolean drawn = false;
    /**
     * Set only between applyTailText's truncating setText and the end of that onDraw.
     */
    private boolean truncated = false;
    /**
     * Copies of the view's spacing so createLayout measures lines the same way the view draws
     * them.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private String ellipsizeText;
    private String tailText;
    private int tailTextColor;
    private ForegroundColorSpan tailSpan;
    private int maxLine;
    private int drawableId = 0;
    private int endType = 0;


    public TailTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TailTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Missing tailText or ellipsizeText become empty strings, maxLine defaults to 0, which
        // turns truncation off, and the tail color defaults to gray.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TailTextView);

        tailText = typedArray.getString(R.styleable.TailTextView_tailText);
        if (tailText == null) {
            tailText = "";
        }

        maxLine = typedArray.getInt(R.styleable.TailTextView_maxLine, 0);

        tailTextColor = typedArray.getColor(R.styleable.TailTextView_tailTextColor, Color.GRAY);
        ellipsizeText = typedArray.getString(R.styleable.TailTextView_ellipsizeText);
        if (ellipsizeText == null) {
            ellipsizeText = "";
        }
        endType = typedArray.getInt(R.styleable.TailTextView_endType, 0);
        tailSpan = new ForegroundColorSpan(tailTextColor);
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();

        typedArray.recycle();
    }

    private boolean isDrawableEnd(){
        return endType == 1 && drawableId > 0;
    }

    @Override
    public void setText(CharSequence charSequence, BufferType bufferType) {
        // While truncated is set and text is non-empty, the styled string is shown without
        // replacing the raw text or clearing drawn.
        if (TextUtils.isEmpty(text) || !truncated) {
            drawn = false;
            // With the drawable ending, empty input becomes one space, so the stored text is never
            // empty.
            if (TextUtils.isEmpty(charSequence)&& endType == 1){
                charSequence = " ";
            }
            text = String.valueOf(charSequence);
        }
        super.setText(charSequence, bufferType);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Kept in step here because the constructor copied the spacing only once.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (maxLine > 0) {
            Layout layout = getLayout();

            // Example: maxLine 3 with 5 laid-out lines takes end as the offset after line index 2,
            // so the height becomes the first three lines plus padding.
            if (maxLine < layout.getLineCount()) {
                int end = layout.getLineEnd(maxLine - 1);

                if (end >= 0) {
                    CharSequence text = getText().subSequence(0, end);
                    Layout truncatedLayout = createLayout(text.toString());
                    setMeasuredDimension(getMeasuredWidth(),
                            truncatedLayout.getHeight() + getPaddingTop() + getPaddingBottom());
                }

            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawn is set only after super.onDraw, so the setText inside applyTailText, which clears
        // drawn, does not trigger a second pass on the next draw.
        if (!drawn) {
            applyTailText();
        }
        super.onDraw(canvas);
        drawn = true;
        truncated = false;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Uses getMeasuredWidth(), so results are only meaningful once the view has been measured. The
     * spacing fields mirror setLineSpacing.
     */
    private Layout createLayout(String text) {
        return new StaticLayout(text, getPaint(), getMeasuredWidth()
                - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true);
    }

    private void applyTailText() {
        // Three spaces reserve room at the end when checking the line count; with the drawable
        // ending the text is checked as is.
        String tailAppendStr = text + (isDrawableEnd() ? "" : "   ");
        Layout layout =  createLayout(tailAppendStr);
        if (maxLine > 0 && layout.getLineCount() > maxLine) {
            SpannableString spannableString = buildTruncatedText(text);
            // Raised before setText so that call leaves text holding the raw string.
            truncated = true;
            setText(spannableString);
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The text fits: it keeps three trailing spaces, and with the drawable ending the
            // image covers the last two of them.
            String textTail = text + "   ";
            SpannableString ss = new SpannableString(textTail);
            if (isDrawableEnd()){
                applyDrawableSpan(textTail, ss);
            }
            setText(ss);
        }
    }

    private void applyDrawableSpan(String textTail, SpannableString ss) {
        // The span covers the last two characters; length 5 gives 3 to 5, and length 1 gives start
        // -1, clamped to 0, so 0 to 1.
        int endStart = textTail.length() - 2;
        int endEnd = textTail.length();
        endStart = endStart < 0 ? 0 : endStart;
        endEnd = endEnd < 0 ? 0 : endEnd;
        endStart = endStart > endEnd ? endEnd : endStart;
        ss.setSpan(new ImageSpan(getContext(), drawableId, ImageSpan.ALIGN_BASELINE),
                endStart, endEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private SpannableString buildTruncatedText(String text) {
        text = findTruncatePosition(text);

        SpannableString ss = new SpannableString(text);

        if (isDrawableEnd()){
            applyDrawableSpan(text, ss);
        }else {
            // The searched string always ends with tailText, so its last tailText.length()
            // characters get the tail color.
            int tailStart = text.length() - tailText.length();
            int tailEnd = text.length();
            ss.setSpan(tailSpan, tailStart, tailEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * Fallback when the binary search finds no exact fit: cuts the text at the
     * end of the last allowed line and searches again on the shorter text.
     */
    private String trimToFit(String text) {
        String fullText = text + this.ellipsizeText + this.tailText;

        Layout layout = createLayout(fullText);

        // If we have more lines than we want, we need to trim the fat
        if (layout.getLineCount() > maxLine) {
            // End of line maxLine in the full string, capped at the raw text length because the
            // suffix may have pushed it past.
            int endPos = layout.getLineEnd(maxLine - 1);
            endPos = text.length() < endPos ? text.length() : endPos;
            // A cut at offset 0 or 1 leaves no usable prefix, so only the suffix is returned.
            if (endPos <= 1) {
                fullText = this.ellipsizeText + this.tailText;
            } else {
                String trimmed;
                if (isDrawableEnd()) {
                    // The drawable ending drops three characters, keeping at least one, otherwise
                    // one. Since endPos never exceeds the text length, each pass gives
                    // findTruncatePosition a strictly shorter string, so the recursion with this
                    // method ends.
                    endPos -= 3;
                    trimmed = text.substring(0, endPos < 1 ? 1 : endPos);
                } else {
                    trimmed = text.substring(0, endPos - 1);
                }
                fullText = findTruncatePosition(trimmed);
            }
        }

        return fullText;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * Uses a binary search to try to find the optimal location to place the
     * ellipsize text.
     */
    private String findTruncatePosition(String text) {
        // Searches cut positions 0 to length-1; length 101 starts at midpoint 50, and a result of
        // 1 moves end to 49. Empty text gives end -1 and midpoint 0, as integer division truncates
        // toward zero, so only position 0 is checked.
        int start = 0;
        int end = text.length() - 1;
        int midPoint = (start + end) / 2;

        int result = compareFit(text, midPoint);
        while (result != 0 && end > start) {
            if (result > 0) {
                end = midPoint - 1;
            } else if (result < 0) {
                start = midPoint + 1;
            }

            midPoint = (start + end) / 2;
            result = compareFit(text, midPoint);
        }

        // The range closed without an exact fit, so trimToFit builds the result.
        if (result != 0) {
            text = trimToFit(text);
        } else {
            if (isDrawableEnd()) {
                // Two more prefix characters are cut, keeping at least one, since
                // applyDrawableSpan puts the image over the final two characters.
                midPoint = midPoint - 2 < 1 ? 1 : midPoint - 2;
                text = text.substring(0, midPoint) + this.ellipsizeText + this.tailText;
            } else {
                text = text.substring(0, midPoint) + this.ellipsizeText + this.tailText;
            }
        }

        return text;
    }

    /**
     * Returns 0 when prefix plus suffix fills exactly maxLine lines and one more character ("A")
     * would wrap onto another line, 1 when there are too many lines, and -1 otherwise. With
     * maxLine 2, two lines that become three with "A" give 0.
     */
    private int compareFit(String text, int position) {
        text = text.substring(0, position) + ellipsizeText + this.tailText;

        Layout layout = createLayout(text);
        Layout layout1 = createLayout(text + "A");

        int lines = layout.getLineCount();
        int lines1 = layout1.getLineCount();

        if (lines == maxLine && lines1 == maxLine + 1) {
            return 0;
        } else if (lines > maxLine) {
            return 1;
        } else {
            return -1;
        }

    }
}
