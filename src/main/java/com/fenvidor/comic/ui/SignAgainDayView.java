/*
 * Draws a number of days as a horizontal row of images: a start image, one digit image per decimal
 * digit, then an end image. setSignCount builds the row, and a count of zero or less hides the view
 * instead.
 */
package com.fenvidor.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvidor.comic.R;

/**
 * 补签成功，显示签到天数
 */
public class SignAgainDayView extends LinearLayout {

	public SignAgainDayView(Context context) {
		this(context, null);
	}

	public SignAgainDayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignAgainDayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setSignCount(int signDays) {
		if (signDays <= 0) {
			this.setVisibility(GONE);
			return;
		}
		{
			// beginSign
			ImageView beginSign = new ImageView(this.getContext());
			beginSign.setImageResource(R.drawable.ic_sign_begin);
			this.addView(beginSign);
		}
		// i starts at the digit count minus one, so the loop stops when the digits run out.
		// Example: 125 yields 5, then 2, then 1.
		int i = String.valueOf(signDays).length() - 1;
		while (signDays > 0 && i >= 0) {
			addDigitView(signDays % 10);
			signDays = signDays / 10;
			i--;
		}
		{
			// last sign
			ImageView last = new ImageView(this.getContext());
			last.setImageResource(R.drawable.ic_sign_last);
			this.addView(last);
		}
	}

	private void addDigitView(int num) {
		ImageView digitView = new ImageView(this.getContext());
		int picRes = 0;
		switch (num) {
		case 0:
			picRes = R.drawable.ic_sign_num0;
			break;
		case 1:
			picRes = R.drawable.ic_sign_num1;
			break;
		case 2:
			picRes = R.drawable.ic_sign_num2;
			break;
		case 3:
			picRes = R.drawable.ic_sign_num3;
			break;
		case 4:
			picRes = R.drawable.ic_sign_num4;
			break;
		case 5:
			picRes = R.drawable.ic_sign_num5;
			break;
		case 6:
			picRes = R.drawable.ic_sign_num6;
			break;
		case 7:
			picRes = R.drawable.ic_sign_num7;
			break;
		case 8:
			picRes = R.drawable.ic_sign_num8;
			break;
		case 9:
			picRes = R.drawable.ic_sign_num9;
			break;
		}
		digitView.setImageResource(picRes);
		// 每个更高位数字插在起始图之后，最终按从高到低排列
		this.addView(digitView, 1);
	}

}
