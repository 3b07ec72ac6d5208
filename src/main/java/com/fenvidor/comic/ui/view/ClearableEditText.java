/*
 * Turns an EditText into a field with a right-hand clear icon that shows only while the field has
 * focus and text, and that empties the field when tapped. It registers itself as its own touch and
 * focus listener and overrides both setters so that callers' listeners are stored and called after
 * its own handling. Text changes reach it through the inner TextWatcherAdapter, which calls
 * onTextChanged3.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvidor.comic.R;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener,
        TextWatcherListener {
    private static final int[] PRESSED_STATE = {
            android.R.attr.state_enabled, android.R.attr.state_pressed
    };
    /**
     * A negative attribute means that state must be absent, so this set matches enabled and not
     * pressed.
     */
    private static final int[] NOT_PRESSED_STATE = {
            android.R.attr.state_enabled, -android.R.attr.state_pressed
    };
    /**
     * Its bounds are set once in init and kept, because setCompoundDrawables draws the drawable
     * with the bounds as given.
     */
    private Drawable clearIcon;
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusChangeListener;
    private Listener clearListener;

    public void setListener(Listener clearListener) {
        this.clearListener = clearListener;
    }

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.focusChangeListener = onFocusChangeListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right drawable, which is non-null only while the icon is shown, so
        // touches pass to the caller's listener while it is hidden.
        if (getCompoundDrawables()[2] != null) {
            // A touch counts as on the icon when x lies past width minus right padding minus icon
            // width: for a 300 px field with 10 px padding and a 40 px icon, that is x > 250. Only
            // x is checked, so the full height of that strip counts.
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight()
                    - clearIcon.getIntrinsicWidth());
            if (tappedX) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearIcon.setState(PRESSED_STATE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearIcon.setState(NOT_PRESSED_STATE);
                    setText("");

                    if (clearListener != null) {
                        clearListener.onClearClicked();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    clearIcon.setState(NOT_PRESSED_STATE);
                }
                // Every event inside the strip is consumed, so the caller's touch listener never
                // sees it.
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only if there is text; losing focus always hides it.
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged3(EditText editText, String text) {
        // An unfocused field keeps the icon hidden even when its text is set in code.
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(text));
        }
    }

    public interface Listener {
        public void onClearClicked();
    }


    private void init() {
        // Reuses a right drawable set in XML, falling back to the bundled delete icon.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_search_searchbar_delete);
        }
        // The vertical bounds run from zero to the intrinsic height, so the field centres the icon
        // vertically. For a 40 px icon that is 0 to 40.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        // Starts hidden; after this setClearIconVisible only swaps the right slot in and out.
        setClearIconVisible(false);
        // super is needed here because this class's own setters only store caller listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcherAdapter(this, this));
    }


    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The left, top and bottom drawables are read back and kept.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * Adapts TextWatcher to the single onTextChanged3 call, passing the text as a String; the
     * before and after callbacks do nothing.
     */
    public class TextWatcherAdapter implements TextWatcher {
        private final EditText editText;
        private final TextWatcherListener listener;

        public TextWatcherAdapter(EditText editText, TextWatcherListener listener) {
            this.editText = editText;
            this.listener = listener;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            listener.onTextChanged3(editText, s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


}
