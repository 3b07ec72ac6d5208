/*
 * Shell screen for the task center. The base activity hosts the TaskCenterFragment returned by
 * createFragment, and onCreate adds a back button that finishes the activity and sets the title.
 * newIntent only builds the explicit intent that starts this activity.
 */
package com.fenvidor.comic.features.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.DefaultFragmentActivity;

public class TaskCenterActivity extends DefaultFragmentActivity {


    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because it uses the inherited topBar straight away.
        initNavBar();
    }

    private void initNavBar() {
        topBar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setTitle(getString(R.string.task_center));
    }

    @Override
    protected boolean shouldHandleGesture(MotionEvent ev) {
        // Returning false here takes this screen out of the base activity's swipe-to-close handling.
        return false;
    }

    @Override
    protected Fragment createFragment() {
        return new TaskCenterFragment();
    }

}
