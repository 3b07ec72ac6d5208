/*
 * Highlights each occurrence of each configured keyword in the text passed to setText, coloring it
 * and, when the keyword has a listener, making it clickable. setText escapes each keyword with
 * escapeRegex, finds its matches, and records each span as an IntegerInterval, so a match that
 * overlaps one already spanned is skipped. Each instance installs the shared
 * KeywordClickableMovementMethod as its touch listener. That listener maps a touch to a clickable
 * span, fires short taps through the span's onClick, and turns a long hold into a long click on
 * the view or an ancestor.
 */
package com.fenvidor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关键词高亮的多彩TextView
 */
public class HighLightTextView extends TailTextView {

	/**
	 * Read only inside setText, so changing it does not affect text already shown; null or empty
	 * means text is set without any highlighting.
	 */
	private List<Keyword> keywords;

	public HighLightTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HighLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The shared singleton handles taps on clickable keyword spans in place of a movement
		// method.
		setOnTouchListener(KeywordClickableMovementMethod.getInstance());
	}

	/**
	 * The keywords to highlight, from the next setText on.
	 */
	public void setKeywords(List<Keyword> keywords) {
		// The list reference is stored as given; call setText again to apply the new keywords to
		// the current text.
		this.keywords = keywords;
	}

	/**
	 * Equality compares only the word, so keywords with the same text but a different color or
	 * listener are equal, and a keyword with a null word equals nothing.
	 */
	public static class Keyword {
		private CharSequence word;
		private int color;
		private OnClickWordListener listener;

		public Keyword(CharSequence word, int color, OnClickWordListener listener) {
			this.word = word;
			this.color = color;
			this.listener = listener;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Keyword && word != null && word.equals(((Keyword) o).getWord());
		}

		public CharSequence getWord() {
			return word;
		}

		public int getColor() {
			return color;
		}

		OnClickWordListener getListener() {
			return listener;
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (keywords == null || keywords.isEmpty()) {
			super.setText(text, type);
		} else {
			// Wrapping in a SpannableString keeps spans already on the text and allows new ones to
			// be attached.
			SpannableString spannableString = new SpannableString(text);
			String regex;
			Pattern pattern;
			Matcher matcher;
			// Shared across all keywords, so keywords earlier in the list win overlaps: for "abc"
			// with "ab" then "bc", "ab" takes [0,2) and "bc" at [1,3) is skipped.
			List<IntegerInterval> intervals = new ArrayList<>();
			IntegerInterval interval;
			boolean canSet;
			for (Keyword keyword : keywords) {
				regex = escapeRegex(keyword.getWord());
				// A null or empty word escapes to "" and is skipped, so no pattern is built that
				// would match the empty string at every position.
				if (TextUtils.isEmpty(regex)) {
					continue;
				}

				pattern = Pattern.compile(regex);
				matcher = pattern.matcher(spannableString);
				// Each find() resumes after the previous match, so matches of one keyword never
				// overlap: "aa" in "aaa" matches only [0,2).
				while (matcher.find()) {
					int start = matcher.start();
					int end = matcher.end();
					interval = new IntegerInterval(start, end);
					canSet = true;
					for (IntegerInterval tmpInterval : intervals) {
						if (interval.overlaps(tmpInterval)) {
							canSet = false;
							break;
						}
					}

					if (!canSet) {
						continue;
					}

					intervals.add(interval);
					// A keyword without a listener gets only a color span, so only keywords with a
					// listener react to touches.
					spannableString.setSpan(keyword.getListener() == null ? new ForegroundColorSpan(keyword.getColor()) : new KeywordClickableSpan(
							keyword.getWord(), keyword.getColor(), keyword.getListener()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			super.setText(spannableString, type);
		}
	}

	/**
	 * Span that draws the keyword in its color and reports clicks on it
	 */
	private class KeywordClickableSpan extends ClickableSpan {
		private CharSequence text;
		private int color;
		private OnClickWordListener listener;

		KeywordClickableSpan(CharSequence text, int color, OnClickWordListener listener) {
			this.text = text;
			this.color = color;
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null) {
				listener.onWordClick(text);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(color);
			// Runs after super has applied the link color and underline, so the keyword shows in
			// its own color with no underline or shadow.
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
		}

	}

	/**
	 * Escaper util for regex string
	 *
	 * @param text the string to be escaped
	 * @return the escaped string
	 */
	public static String escapeRegex(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		String content = text.toString();
		// The backslash comes first so that backslashes added for later characters are not escaped
		// again; "a.b" becomes "a\.b".
		String[] escapes = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
		for (String escape : escapes) {
			if (content.contains(escape)) {
				content = content.replace(escape, "\\" + escape);
			}
		}
		return content;
	}

	/**
	 * 关键词点击监听
	 */
	public interface OnClickWordListener {
		void onWordClick(CharSequence word);
	}

	/**
	 * 自定义 Integer区间描述, 用于检测SpannableString的Span交集情况
	 */
	public static class IntegerInterval {
		private int start;
		private int end;

		/**
		 * @param start Span的开始位置
		 * @param end   Span的结束位置
		 */
		IntegerInterval(int start, int end) {
			this.start = start;
			this.end = end;
		}

		/**
		 * @param i 待比较的区间
		 * @return 区间是否有交集
		 */
		boolean overlaps(IntegerInterval i) {
			if (i == null) {
				return false;
			}

			// Only the other interval is normalized when its end is not after its start; this
			// interval's own fields are used as given. Adjacent intervals such as [0,2) and [2,4)
			// do not overlap, because 2 > 2 is false.
			int iStart, iEnd;
			if (i.end > i.start) {
				iStart = i.start;
				iEnd = i.end;
			} else {
				iStart = i.end;
				iEnd = i.start;
			}

			// Intervals are half-open [start, end). They overlap when each starts before the other
			// ends, which also covers one interval fully containing the other.
			return start < iEnd && end > iStart;
		}
	}

	/**
	 * A touch listener shared by every view through getInstance. It returns true only when a down
	 * or up lands on a ClickableSpan, so all other touches fall through to the view's normal
	 * handling.
	 */
	public static class KeywordClickableMovementMethod implements OnTouchListener {

		private static KeywordClickableMovementMethod instance;

		private static class LongClickCallback implements Runnable {
			/**
			 * A weak reference, so a pending callback does not keep a view alive.
			 */
			private WeakReference<View> viewRef;

			LongClickCallback(View view) {
				viewRef = new WeakReference<>(view);
			}

			@Override
			public void run() {
				if (viewRef == null || viewRef.get() == null) {
					return;
				}
				View view = viewRef.get();
				boolean handled = view.performLongClick();
				// Walks up the ancestors until one handles the long click, asking only ancestors
				// that have click listeners and a parent of their own; it stops at the first
				// parent that is not a View.
				while (!handled && view.getParent() instanceof View) {
					view = (View) view.getParent();
					if (view.hasOnClickListeners() && view.getParent() != null) {
						handled = view.performLongClick();
					}
				}
			}
		}

		private LongClickCallback longClickCallback;

		/**
		 * Created lazily on the first call and shared from then on.
		 */
		public static KeywordClickableMovementMethod getInstance() {
			if (instance == null) {
				instance = new KeywordClickableMovementMethod();
			}
			return instance;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The shared singleton keeps one callback and recreates it whenever a different view
			// is touched, so it always targets the touched view.
			if (longClickCallback == null || longClickCallback.viewRef.get() != v) {
				longClickCallback = new LongClickCallback(v);
			}
			TextView textView = ((TextView) v);
			// Clearing the movement method keeps the TextView's own link handling from also acting
			// on span touches; this listener handles them instead.
			textView.setMovementMethod(null);
			// Wrapped as a Spannable so getSpans works whatever type of text the view holds.
			Spannable buffer = Spannable.Factory.getInstance().newSpannable(textView.getText());
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_DOWN:
					boolean down = action == MotionEvent.ACTION_DOWN;
					int x = (int) event.getX();
					int y = (int) event.getY();

					// Converts view coordinates to layout coordinates: a touch at x=50 with left
					// padding 10 and scrollX 0 maps to layout x=40.
					x -= textView.getTotalPaddingLeft();
					y -= textView.getTotalPaddingTop();

					x += textView.getScrollX();
					y += textView.getScrollY();

					Layout layout = textView.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);

					// A zero-width query returns the spans covering that character offset; on up,
					// only the first one is clicked.
					ClickableSpan[] clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
					if (clickableSpans.length != 0) {
						if (down) {
							// The long click fires after the long-press timeout unless an up or
							// cancel removes it first.
							v.postDelayed(longClickCallback, ViewConfiguration.getLongPressTimeout());
						} else {
							v.removeCallbacks(longClickCallback);
							// onClick fires only for presses shorter than the timeout, so a press
							// that triggered a long click does not also click.
							if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
								clickableSpans[0].onClick(textView);
							}
						}
						return true;
					}
					// An up away from any span still cancels a long click that is pending from an
					// earlier down on a span.
					if (!down) {
						v.removeCallbacks(longClickCallback);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					v.removeCallbacks(longClickCallback);
					break;
			}
			return false;
		}
	}
}
