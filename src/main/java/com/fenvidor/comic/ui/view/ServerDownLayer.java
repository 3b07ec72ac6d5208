/*
 * Full-screen error overlay with a message and a confirm button, attached on demand to an
 * activity's content view. show looks for an existing overlay by its tag and reuses it, so
 * repeated calls update one overlay instead of stacking new ones; the confirm button removes the
 * overlay and then notifies the dismiss listener. While shown, the overlay consumes all touches.
 */
package com.fenvidor.comic.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class ServerDownLayer extends FrameLayout {
    /**
     * Used as the view tag that show searches for to find an overlay already attached.
     */
    private static final String TAG = ServerDownLayer.class.getSimpleName();
    private TextView messageView;

    public ServerDownLayer(Context context) {
        this(context, null);
    }

    public ServerDownLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServerDownLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.server_down_layer, this);
        setBackgroundColor(0);
        messageView = ((TextView) findViewById(R.id.error_message));
        // Returning true consumes every touch, so views underneath receive none while the overlay
        // is up.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setMessage(CharSequence message) {
        // Null or empty messages fall back to the default server-down string.
        message = TextUtils.isEmpty(message) ? getResources().getString(R.string.server_down_default_message) : message;
        messageView.setText(message);
    }

    public static void show(Activity context, String errorMsg, final PopupWindow.OnDismissListener dismissListener) {
        final ViewGroup content = (ViewGroup) context.findViewById(android.R.id.content);
        View serverDownView = content.findViewWithTag(TAG);
        ServerDownLayer downLayer = null;
        // On reuse only the message changes; the confirm handler and dismiss listener from the
        // first call stay in place.
        if (serverDownView instanceof ServerDownLayer) {
            downLayer = (ServerDownLayer) serverDownView;
        } else {
            final ServerDownLayer newLayer = new ServerDownLayer(context);
            View confirmView = newLayer.findViewById(R.id.confirm_button);
            confirmView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.removeView(newLayer);
                    if (dismissListener != null) dismissListener.onDismiss();
                }
            });
            newLayer.setTag(TAG);
            // The new child takes the content view's own layout parameters.
            content.addView(newLayer, content.getLayoutParams());
            downLayer = newLayer;
        }
        downLayer.setMessage(errorMsg);
    }


}
