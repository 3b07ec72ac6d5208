/*
 * Lets the web page add a button to the right side of the native ActionBar. process dispatches on
 * 'show_type': 'tip_msg_btn' adds an image button with an optional unread-count badge,
 * 'show_menu_btn' adds a plain image button, and any other value is reported as unsupported. The
 * setup result goes back through the process callback. A later tap on the button runs
 * dispatchClick, which tracks the click and then either opens the 'forward' target as a hybrid
 * page or calls 'forward' as a page callback.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.tracker.manager.KKTrackAgent;
import com.fenvidor.library.util.log.Log;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class SetNavRightViews extends Event {

    public SetNavRightViews(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callback, final JSONObject params) {
        // Without an ActionBar nothing can be added, so the page gets result 1 and no further
        // params are read.
        if (processor.getActionBar() == null) {
            callback(callback, buildResult(null, 1, "not get ActionBar!"));
            return;
        }
        String clickCallback = callback;
        // This preset failure reply is what gets sent if a Throwable that is not an Exception
        // escapes.
        String resultModel = buildResult(null, 1, "fail");
        try {
            String showType = params.getString("show_type");
            if ("tip_msg_btn".equals(showType)) {//消息小按钮
                resultModel = addTipButton(params);
            } else if ("show_menu_btn".equals(showType)) {//native弹出菜单
                resultModel = addMenuButton(params);
            } else {
                resultModel = buildError(showType + " not support!!!");
            }
        } catch (Exception e) {
            resultModel = buildError(e.toString());
            if (Log.isDebugEnabled()) {
                e.printStackTrace();
            }
        } finally {
            // The finally block sends one reply per call, whether a helper returned a result,
            // reported a problem or threw.
            callback(clickCallback, resultModel);
        }

    }


    @Override
    public boolean isParamRequired() {
        // Returns true, since show_type and the button keys are all read from params.
        return true;
    }


    /**
     * 解析出Gravity
     */
    private int parseGravity(String grav) {
        //默认处于右上角
        int gravity = Gravity.TOP | Gravity.RIGHT;
        // Matching ignores case and accepts either order of a pair, so 'Bottom|Left' becomes
        // BOTTOM|LEFT; an empty string or an unlisted value such as 'top' keeps the TOP|RIGHT
        // default.
        if (!TextUtils.isEmpty(grav)) {
            switch (grav.toLowerCase()) {
                case "left|top":
                case "top|left":
                    gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case "right|top":
                case "top|right":
                    gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case "bottom":
                    gravity = Gravity.BOTTOM;
                    break;
                case "left|bottom":
                case "bottom|left":
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case "right|bottom":
                case "bottom|right":
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case "center":
                    gravity = Gravity.CENTER;
                    break;
                case "left":
                    gravity = Gravity.LEFT;
                    break;
                case "right":
                    gravity = Gravity.RIGHT;
                    break;
                case "left|center_vertical":
                case "center_vertical|left":
                    gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    break;
                case "right|center_vertical":
                case "center_vertical|right":
                    gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    break;
                case "top|center_horizontal":
                case "center_horizontal|top":
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    break;
                case "bottom|center_horizontal":
                case "center_horizontal|bottom":
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    break;
            }
        }
        return gravity;
    }

    /**
     * Runs when the added button or its badge is tapped; ud is the full params object of the
     * process call, and callback is its 'forward' value.
     */
    private void dispatchClick(final String clickType, final JSONObject ud, final String callback) {
        if ("hybrid".equals(clickType)) {
            trackClick(ud);

            if (TextUtils.isEmpty(callback)) {
                Toast.makeText(processor.getContext(), "the forward is empty!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                LaunchHybrid.of(callback).launch(processor.getContext());
            }
            // Opening the target also removes the unread badge by its id, so the count disappears
            // after the tap.
            processor.getActionBar().removeRightView(R.id.set_nav_right_views_msg_tip);
        } else if ("hybrid_callback".equals(clickType)) {
            trackClick(ud);
            callback(callback,
                    buildEmptySuccess());
        } else {
            Toast.makeText(processor.getContext(), "the click_action_type '" + clickType + "' not support!!!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void trackClick(JSONObject params) {
        // Tracking needs a non-empty 'track' object at the top level of params, holding a
        // non-empty 'track_event' and a non-empty 'track_values'; if any of these is missing, the
        // click is not tracked.
        JSONObject track = params.optJSONObject("track");
        if (track != null && track.length() != 0) {
            String trackEvent = track.optString("track_event");
            if (!TextUtils.isEmpty(trackEvent)) {
                JSONObject trackEventValues = track.optJSONObject("track_values");
                if (trackEventValues != null && trackEventValues.length() > 0) {
                    KKTrackAgent.getInstance().track(trackEvent, trackEventValues);
                }
            }
        }
    }

    private String addTipButton(final JSONObject params) throws Exception {
        // A missing view_info throws and process reports it as an error; an empty one gets result
        // 1.
        final JSONObject actionButton = params.getJSONObject("view_info");
        if (actionButton.length() == 0) {
            return buildResult(null, 1, "view_info param illegal!");
        }
        // Every required key is read before the ActionBar is touched, so a missing one throws and
        // leaves the bar unchanged.
        String url = actionButton.getString("btn_img_url");
        final long msgNum = actionButton.getLong("msg_count");
        final String msgGravity = actionButton.getString("msg_gravity");
        final String clickType = params.getString("click_action_type");
        final String forward = params.getString("forward");
        processor.getActionBar().setShowMode(ActionBar.ShowMode.CUSTOM);
        processor.getActionBar().setRightContainerVisible(true);
        processor.getActionBar().setRightContainerMarginRight(0);
        final ImageView view = new ImageView(processor.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The button is 20dp square, sits 16dp from the right edge and is centred vertically.
        int imgButtonSize = UIUtils.getDimensionPixelSize(R.dimen.dimens_20dp);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(imgButtonSize, imgButtonSize);
        params2.rightMargin = UIUtils.getDimensionPixelSize(R.dimen.dimens_16dp);
        params2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        view.setLayoutParams(params2);
        processor.getActionBar().addRightView(view);
        // The image and the badge share one listener, so tapping either one dispatches the same
        // click.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(clickType, params, forward);
            }
        };
        view.setOnClickListener(listener);
        // Picasso loads the image asynchronously; the badge is updated whether the load succeeds
        // or fails, so a broken image still shows the count.
        Picasso.with(processor.getContext()).load(url).into(view, new Callback() {
            @Override
            public void onSuccess() {
                updateMsgTip();
            }

            @Override
            public void onError() {
                updateMsgTip();
            }

            private void updateMsgTip() {
                // A count of zero or less removes any badge with this id instead of adding one.
                if (msgNum > 0L) {
                    TextView msgTip = new TextView(processor.getContext());
                    msgTip.setId(R.id.set_nav_right_views_msg_tip);
                    int msgTipWidth = UIUtils.getDimensionPixelSize(R.dimen.dimens_18dp);
                    int msgTipHeight = UIUtils.getDimensionPixelSize(R.dimen.dimens_14dp);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(msgTipWidth, msgTipHeight);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

                    params.rightMargin = UIUtils.getDimensionPixelSize(R.dimen.dimens_7dp);
                    // The top margin reuses the 7dp right margin.
                    params.topMargin = params.rightMargin;

                    // The parsed msg_gravity overrides the CENTER_VERTICAL|RIGHT set above.
                    int gravity = parseGravity(msgGravity);
                    params.gravity = gravity;

                    msgTip.setLayoutParams(params);
                    msgTip.setBackgroundResource(R.drawable.bg_rounded_hybrid_msg_notice);
                    msgTip.setTextColor(Color.WHITE);
                    msgTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F);
                    processor.getActionBar().addRightView(msgTip);
                    msgTip.setOnClickListener(listener);
                    msgTip.setGravity(Gravity.CENTER);
                    // Counts above 99 are capped in the text: 150 shows '99+', while 5 shows '5'.
                    if (msgNum > 99L) {
                        msgTip.setText("99+");
                    } else {
                        msgTip.setText("" + msgNum);
                    }
                } else {
                    processor.getActionBar().removeRightView(R.id.set_nav_right_views_msg_tip);
                }
            }
        });
        // Success is returned before the image or badge appears, so this reply does not reflect
        // how the load turns out.
        return buildResult(null, 0, "success");
    }

    /**
     * Uses the same layout as the tip button but has no badge and no load callback; its reply is
     * the empty success rather than result 0 with 'success'.
     */
    private String addMenuButton(final JSONObject params) throws Exception {
        final JSONObject actionButton = params.getJSONObject("view_info");
        if (actionButton.length() == 0) {
            return buildResult(null, 1, "view_info param illegal!");
        }
        final String url = actionButton.getString("btn_img_url");
        final String clickType = params.getString("click_action_type");
        final String forward = params.getString("forward");
        processor.getActionBar().setShowMode(ActionBar.ShowMode.CUSTOM);
        processor.getActionBar().setRightContainerVisible(true);
        processor.getActionBar().setRightContainerMarginRight(0);
        final ImageView view = new ImageView(processor.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int imgButtonSize = UIUtils.getDimensionPixelSize(R.dimen.dimens_20dp);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(imgButtonSize, imgButtonSize);
        params2.rightMargin = UIUtils.getDimensionPixelSize(R.dimen.dimens_16dp);
        params2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        view.setLayoutParams(params2);
        processor.getActionBar().addRightView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(clickType, params, forward);
            }
        });
        Picasso.with(processor.getContext()).load(url).into(view);
        return buildEmptySuccess();
    }
}
