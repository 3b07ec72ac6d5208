/*
 * Shows the daily sign-in screen: a seven-day calendar with connector lines, a rotating light
 * image and a short award message. onCreate binds the views, registers with the default EventBus,
 * starts the light animation, collects the day items and lines into ordered lists, and has a
 * SignInController request the sign-in. The controller's success callback posts a
 * "refresh_sign_in_info" SignInEvent. onEvent handles it on the main thread by drawing the days
 * and, one second later, showing the award text. That text posts "hide_toast" two seconds after it
 * appears, and the same handler hides it.
 */
package com.fenvidor.comic.features.sign;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.SignInEvent;
import com.fenvidor.comic.rest.api.SignInDoResponse;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.ui.BaseActivity;
import com.fenvidor.comic.ui.SignAgainDayView;
import com.fenvidor.comic.ui.animation.ActivityAnimation;
import com.fenvidor.comic.ui.animation.AnimatorUtils;
import com.fenvidor.comic.ui.view.SignInDayItem;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.status_bar_holder) View mStatusBarHolder;
    @BindView(R.id.background_sdv) ImageView bgSDV;
    @BindView(R.id.iv_light) ImageView lightIV;
    @BindView(R.id.sign_close_iv) ImageView closeIV;
    @BindView(R.id.sign_again_day_view) SignAgainDayView signAgainDayView;
    @BindView(R.id.award_tv) TextView awardTextView;

    @BindView(R.id.sign1) SignInDayItem dayItem1;
    @BindView(R.id.sign2) SignInDayItem dayItem2;
    @BindView(R.id.sign3) SignInDayItem dayItem3;
    @BindView(R.id.sign4) SignInDayItem dayItem4;
    @BindView(R.id.sign5) SignInDayItem dayItem5;
    @BindView(R.id.sign6) SignInDayItem dayItem6;
    @BindView(R.id.sign7) SignInDayItem dayItem7;
    @BindView(R.id.line1_2_iv) ImageView line1_2;
    @BindView(R.id.line2_3_iv) ImageView line2_3;
    @BindView(R.id.line3_4_iv) ImageView line3_4;
    @BindView(R.id.line5_6_iv) ImageView line5_6;
    @BindView(R.id.line6_7_iv) ImageView line6_7;

    /**
     * Day items in calendar order, so index i is day i+1 and matches index i of the bonus list.
     */
    private List<SignInDayItem> dayItems;
    /**
     * Holds five connectors, with none between day 4 and day 5, so bindDayItem maps day positions
     * onto these indices with a gap.
     */
    private List<ImageView> lineViews;
    private List<SignInDoResponse.DayBonus> dayBonuses;
    /**
     * Created in loadSignInData. onEvent and showAwardToast read the sign-in result from it, so it
     * must be set before any refresh event arrives.
     */
    SignInController controller = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.initStatusBar(this);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        // Registered before loadSignInData sends the request, so the refresh event posted by the
        // controller has a subscriber; onDestroy undoes this.
        EventBus.getDefault().register(this);
        setupHeader();
        setupListeners();
        loadSignInData();
    }

    private void setupHeader() {
        // Looks the holder up again by id, even though it is already bound, then sizes it to the
        // status bar height.
        mStatusBarHolder = findViewById(R.id.status_bar_holder);
        UIUtils.adjustStatusBarHolder(mStatusBarHolder, QMUIStatusBarHelper.getStatusbarHeight(this), findViewById(R.id.sign_in_root_rl));

        Animation rotateAnimation = AnimatorUtils.createScaleRotateAnimation(400, 8000, lightIV);
        lightIV.setAnimation(rotateAnimation);
    }

    private void setupListeners() {
        closeIV.setOnClickListener(this);
    }

    private void loadSignInData() {
        dayItems = new ArrayList<>(7);
        lineViews = new ArrayList<>(5);
        dayItems.add(dayItem1);
        dayItems.add(dayItem2);
        dayItems.add(dayItem3);
        dayItems.add(dayItem4);
        dayItems.add(dayItem5);
        dayItems.add(dayItem6);
        dayItems.add(dayItem7);
        // Runs only after all seven items are added, since it walks indices 0 to 6.
        resetDayItems();
        lineViews.add(line1_2);
        lineViews.add(line2_3);
        lineViews.add(line3_4);
        lineViews.add(line5_6);
        lineViews.add(line6_7);
        controller = new SignInController(SignInActivity.this);
        controller.requestSignIn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_close_iv:
                this.finish();
                break;
            default:
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is applied on every finish, including the one triggered by the close
        // button.
        overridePendingTransition(ActivityAnimation.FADE.enterAnim, ActivityAnimation.FADE.exitAnim);
    }

    /**
     * MAIN thread mode keeps the view updates on the UI thread, whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SignInEvent signInEvent) {
        switch (signInEvent.getMessage()) {
            case "refresh_sign_in_info":
                if (dayBonuses == null) dayBonuses = new ArrayList<>(7);
                dayBonuses = controller.getDayBonuses();
                int size = Utility.size(dayBonuses);
                // Only a list of exactly seven bonuses updates the repeat-sign count and the days.
                // Any other size leaves the calendar in its reset state but still schedules the
                // award text.
                if (size == 7) { //we should have 7 day bonuses
                    signAgainDayView.setSignCount(controller.getSignCount());
                    for (int i = 0; i < size; i++) {
                        bindDayItem(Utility.getOrNull(dayBonuses, i), i);
                    }
                }
                // The delayed task can run after the screen has closed, so it checks that the
                // activity is not destroyed before touching views.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!UIUtils.isActivityDestroyed(SignInActivity.this))
                            showAwardToast();
                    }
                }, 1000);
                break;
            case "hide_toast":
                // INVISIBLE rather than GONE keeps the text's space in the layout.
                awardTextView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * For a day whose bonus has showImageType 0, colors the connector leading into that day, then
     * fills the day itself. Days 1 and 5 (positions 0 and 4) have no incoming line. Positions 1 to
     * 3 use line index position - 1, and positions 5 and 6 use position - 2 to skip the gap. For
     * example, position 5 gives index 3 (line5_6) and position 6 gives index 4 (line6_7).
     */
    private void bindDayItem(SignInDoResponse.DayBonus dayBonus, int position) {
        SignInDayItem dayItem = Utility.getOrNull(dayItems, position);
        if (dayItem != null) {
            if (position != 0 && position != 4 && dayBonus.getShowImageType() == 0) { //the first and the 5th day should be skipped
                ImageView lineView;
                if (position < 4) {
                    lineView = Utility.getOrNull(lineViews, position - 1);
                } else {
                    lineView = Utility.getOrNull(lineViews, position - 2);
                }
                if (lineView != null)
                    lineView.setBackgroundColor(UIUtils.getColor(R.color.color_FF9F9F));
            }
            // The image and day label are set for every day, whether or not a line was colored.
            dayItem.setImageByData(dayBonus);
            dayItem.setDayTV(dayBonus.getDayIndex());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no further events reach this activity once it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Picks the message from the controller's award type. Type 0 hides the text. Type 1 formats
     * the bonus and colors its first four characters white. Type 2 formats gift bag plus bonus
     * (for example 5 + 20 = 25) and colors its first twelve characters white.
     */
    private void showAwardToast() {
        String awardText = "";
        switch (controller.getAwardType()) {
            case 0:
                awardTextView.setVisibility(View.INVISIBLE);
                break;
            case 1: //normal
                awardText = UIUtils.getFormattedString(R.string.sign_award_normal, controller.getBonus());
                awardTextView.setText(awardText);
                UIUtils.setTextColorSpan(awardTextView, 0, 4, UIUtils.getColor(R.color.white));
                break;
            case 2: //gift bag type
                awardText = UIUtils.getFormattedString(R.string.sign_award_gift, controller.getGiftBag() + controller.getBonus());
                awardTextView.setText(awardText);
                UIUtils.setTextColorSpan(awardTextView, 0, 12, UIUtils.getColor(R.color.white));
                break;
            default:
        }
        // awardText stays empty for type 0 and for any unknown type, so only types 1 and 2 show
        // the text and schedule its hiding.
        if (!awardText.isEmpty()) {
            awardTextView.setVisibility(View.VISIBLE);
            awardTextView.bringToFront();
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hiding goes through the event bus, so it runs in onEvent on the main thread.
                    SignInEvent.create().setMessage("hide_toast").post();
                }
            }, 2000);
        }
    }

    /**
     * Before any data arrives, each day item that is present is raised above its siblings and
     * given the light background; missing items are skipped.
     */
    private void resetDayItems() {
        for (int i = 0; i < 7; i++) {
            SignInDayItem dayItem = Utility.getOrNull(dayItems, i);
            if (dayItem != null) {
                dayItem.bringToFront();
                dayItem.setLightBackground();
            }
        }
    }
}
