/*
 * Hosts a single EditUserFragment under a translucent status bar; the activity keeps the fragment
 * reference so that activity results and permission results it receives are passed on to it.
 */
package com.fenvidor.comic.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.fragment.EditUserFragment;
import com.fenvidor.comic.ui.GestureBaseActivity;
import com.fenvidor.comic.util.FragmentUtils;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;

public class EditUserActivity extends GestureBaseActivity {

    private EditUserFragment userFragment;

    /**
     * A null context is ignored; a context that is not an Activity, such as the application, needs
     * FLAG_ACTIVITY_NEW_TASK for startActivity to be allowed.
     */
    public static void start(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, EditUserActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.status_bar_activity_with_single_fragment);
        // The placeholder view takes the status bar's height, because the translucent status bar
        // lets the layout draw underneath it.
        UIUtils.setViewHeight(findViewById(R.id.status_bar_holder), SysUtils.getStatusBarHeight((Context) this), findViewById(R.id.single_fragment_activity));

        userFragment = new EditUserFragment();
        FragmentUtils.replaceFragment(this, userFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity and are handed on here so the fragment can act on them;
        // permission results below are handled the same way.
        if (userFragment != null) {
            userFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (userFragment != null) {
            userFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
