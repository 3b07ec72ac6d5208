/*
 * Shows a spinning radar while the gender and tags picked in the guide are submitted, then moves
 * on to the home screen. newIntent packs the choices as extras, and onCreate reads them back, sets
 * the gender image and prepares the rotation. It then schedules a first check 2 s later and starts
 * the upload. Each check goes to the home screen once the upload callback has set loaded, and
 * otherwise re-posts itself 2 s later. The skip button and onDestroy both remove pending checks,
 * so navigation happens at most once and never after teardown.
 */
package com.fenvidor.comic.features.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.NavToHomepageEvent;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.ui.BaseActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.util.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuideLoadingActivity extends BaseActivity {

    @BindView(R.id.iv_radar)
    ImageView ivRadar;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.btn_skip)
    TextView btnSkip;

    /**
     * The handler is static and holds the activity only weakly, so delayed messages still in the
     * queue do not keep a finished activity in memory; the activity is fetched again for each
     * message.
     */
    private static class MyHandler extends Handler {
        private WeakReference<GuideLoadingActivity> activityRef;

        public MyHandler(GuideLoadingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuideLoadingActivity activity = activityRef.get();
            if (UIUtils.isActivityDestroyed(activity)) {
                return;
            }
            switch (msg.what) {
                // Message 1 is the polling check. Example: if the upload completes at 3 s, the
                // check at 2 s re-posts and the check at 4 s navigates. The screen therefore stays
                // at least 2 s, and up to about 2 s past completion.
                case 1:
                    if (activity.loaded) {
                        activity.goToHomepage();
                        activity.finish();
                    } else {
                        sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
            }
        }
    }

    private Handler handler;
    private ObjectAnimator rotateAnimator;
    /**
     * Set by the upload callback and read by the handler's check, which only leaves for the home
     * screen once it is true.
     */
    private boolean loaded;

    /**
     * The tags must be an ArrayList so they travel as a Serializable extra; initViews reads them
     * back under the same key with getSerializableExtra.
     */
    public static Intent newIntent(Context context, String gender, ArrayList<String> tags) {
        Intent intent = new Intent(context, GuideLoadingActivity.class);
        intent.putExtra("flag_gender", gender);
        intent.putExtra("flag_tags", tags);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_loading);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        String gender = intent.getStringExtra("flag_gender");
        // The cast is unchecked, and the result is null when the extra was not supplied.
        List<String> tagList = (List<String>) intent.getSerializableExtra("flag_tags");
        // TextUtils.equals tolerates null, so any gender other than exactly "male", including a
        // missing one, shows the female image.
        ivGender.setBackgroundResource(TextUtils.equals(gender, "male") ?
                R.drawable.ic_guide_male : R.drawable.ic_guide_female);

        // One full turn every 2000 ms, repeated without end. The linear interpolator keeps the
        // speed constant, so there is no easing pause where one turn meets the next.
        rotateAnimator = ObjectAnimator.ofFloat(ivRadar, "rotation", 0f, 360f)
                .setDuration(2000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        handler = new MyHandler(this);
        // The first check is delayed rather than immediate, which gives the loading screen a
        // minimum display time of 2 s.
        handler.sendEmptyMessageDelayed(1, 2000);

        submitGuideInfo(gender, tagList);
    }

    private void submitGuideInfo(String gender, List<String> tagList) {
        APIRestClient.getInstance()
                .setGuideTags(gender, tagList, new SimpleCallback<EmptyDataResponse>(this) {
                    @Override
                    protected void onLoadingChanged(boolean isLoading) {
                        // The flag is set on any loading-state change the callback reports; the
                        // isLoading argument is not read.
                        loaded = true;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started in onResume and ended in onStop, so the animation only runs while the screen is
        // visible.
        rotateAnimator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        rotateAnimator.end();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending check before teardown, so the handler stops re-posting itself.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.btn_skip)
    public void onViewClicked() {
        // The poll is cancelled first so the handler cannot also navigate and start the home
        // screen a second time.
        handler.removeCallbacksAndMessages(null);
        goToHomepage();
        finish();
    }

    private void goToHomepage() {
        MainActivity.start(this);
        // Besides starting MainActivity, this posts a NavToHomepageEvent for any subscribers.
        new NavToHomepageEvent().post();
    }
}
