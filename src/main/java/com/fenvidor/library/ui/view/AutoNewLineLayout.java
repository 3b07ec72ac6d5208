/*
 * Arranges child views left to right in rows, starting a new row when the next child would
 * overflow the available width, like a tag cloud. onMeasure walks the visible children to find the
 * widest row and the summed row heights, and onLayout repeats a similar walk to place each child.
 * Both passes read the two spacing fields and cast each child's params to MarginLayoutParams,
 * which the generateLayoutParams overrides guarantee. Children marked GONE take no space.
 */
package com.fenvidor.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.library.ui.R;

/*
*
* Description:		Tag 流式布局
*
**/
@SuppressWarnings("unused")
public class AutoNewLineLayout extends ViewGroup {

	/**
	 * Gaps in pixels: horizontal between neighbours on one row, vertical between rows; both
	 * default to 0 when the attribute is absent.
	 */
	protected float horizontalSpace = 0;
	protected float verticalSpace = 0;

	public AutoNewLineLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoNewLineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoNewLineLayout);
		horizontalSpace = typedArray.getDimension(R.styleable.AutoNewLineLayout_horizontalSpace, 0);
		verticalSpace = typedArray.getDimension(R.styleable.AutoNewLineLayout_verticalSpace, 0);
		// The TypedArray must be recycled after the values are read out.
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int selfWidth = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int selfHeight = MeasureSpec.getSize(heightMeasureSpec);

		int contentWidth = 0;
		int contentHeight = 0;

		int lineWidth = 0;
		int lineHeight = 0;
		int lineViewIndex = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			// A GONE child is skipped, but if it is the last child the open row still has to be
			// added to the totals here, because the flush below is never reached.
			if (childView.getVisibility() == View.GONE) {
				if (i == count - 1) {
					contentWidth = Math.max(contentWidth, lineWidth);
					contentHeight += lineHeight;
				}
				continue;
			}
			// Passing 0 as used width and height lets each child measure against the full spec
			// minus this layout's padding and its own margins.
			measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
			int viewWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int viewHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The first child on a row never wraps, even if wider than the space. Example: space
			// 200, lineWidth 120, viewWidth 70, horizontalSpace 16 gives 206 > 200, so the child
			// starts a new row.
			if (lineViewIndex > 0 && lineWidth + viewWidth + horizontalSpace > (selfWidth - getPaddingRight() - getPaddingLeft())) {
				contentWidth = Math.max(contentWidth, lineWidth);
				// The float gap is added to the int total through compound assignment, so the
				// fraction is dropped; rows of 40 and 30 with gap 8 give 40 + 8 + 30 = 78.
				contentHeight += (lineHeight + verticalSpace);

				lineViewIndex = 0;
				lineWidth = viewWidth;
				lineHeight = viewHeight;
			} else {
				lineWidth += viewWidth;
				if (lineViewIndex > 0) {
					lineWidth += horizontalSpace;
				}
				lineHeight = Math.max(lineHeight, viewHeight);
			}
			lineViewIndex++;

			// After the last child the open row is closed and added to the totals.
			if (i == count - 1) {
				contentWidth = Math.max(lineWidth, contentWidth);
				contentHeight += lineHeight;
			}
		}

		// An EXACTLY spec keeps its given size; any other mode uses the content size plus padding.
		setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? selfWidth : contentWidth + getPaddingRight() + getPaddingLeft(),
				(heightMode == MeasureSpec.EXACTLY) ? selfHeight : contentHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l;
		int curWidth = getPaddingLeft();
		int maxHeight = 0;
		int curHeight = getPaddingTop();
		int lineViewIndex = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
			int addWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// Here the wrap test compares the child's right edge plus right padding against the
			// full width, with no horizontal gap in the sum.
			if (lineViewIndex > 0 && curWidth + addWidth + getPaddingRight() > maxWidth) {
				curWidth = getPaddingLeft();
				// The new row starts below the tallest child of the previous row, including its
				// margins, plus the vertical gap.
				curHeight += maxHeight + verticalSpace;
				lineViewIndex = 0;
				maxHeight = 0;
			}
			// Children are placed at their measured size, shifted by their left and top margins
			// inside the slot.
			childView.layout(curWidth + lp.leftMargin, curHeight + lp.topMargin,
					curWidth + lp.leftMargin + childView.getMeasuredWidth(), curHeight + lp.topMargin + childView.getMeasuredHeight());
			curWidth += addWidth;
			if (lineViewIndex != count - 1) {
				curWidth += horizontalSpace;
			}
			int addHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			maxHeight = Math.max(maxHeight, addHeight);
			lineViewIndex++;
		}
	}

	/**
	 * The new value is only stored; it affects the next measure and layout pass.
	 */
	public void setHorizontalSpace(float horizontalSpace) {
		this.horizontalSpace = horizontalSpace;
	}

	public void setVerticalSpace(float verticalSpace) {
		this.verticalSpace = verticalSpace;
	}

	/**
	 * Each of these overrides produces MarginLayoutParams, which the casts in onMeasure and
	 * onLayout depend on.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}


}
