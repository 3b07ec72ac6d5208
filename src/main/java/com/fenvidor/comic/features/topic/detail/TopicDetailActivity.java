/*
 * Hosts TopicDetailFragment for a topic described by LaunchTopicDetail parameters read from the
 * starting intent, and closes before inflating any layout when those parameters are absent.
 * Otherwise it makes the status bar translucent, inflates the single-fragment layout, places the
 * fragment and exposes the parameters through getLaunchParams.
 */
package com.fenvidor.comic.features.topic.detail;

import android.os.Bundle;

import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.ui.GestureBaseActivity;
import com.fenvidor.comic.util.FragmentUtils;
import com.fenvidor.comic.util.UIUtils;

public class TopicDetailActivity extends GestureBaseActivity {

    private LaunchTopicDetail launchParams;

    private TopicDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchParams = (LaunchTopicDetail) LaunchTopicDetail.fromIntent(getIntent());
        if (launchParams == null) {
            // finish() does not return, so stop here rather than set up the layout and fragment
            // with null parameters.
            finish();
            return;
        }

        UIUtils.setTranslucentStatusBar(this);

        setContentView(R.layout.activity_with_single_fragment);
        fragment = new TopicDetailFragment();
        FragmentUtils.replaceFragment(this, fragment);
    }

    /**
     * Null before onCreate has run, or when the intent carried no parameters and the activity is
     * finishing.
     */
    public LaunchTopicDetail getLaunchParams() {
        return launchParams;
    }
}
