/*
 * Callback that relays an activity's request code, result code and data.
 */
package com.fenvidor.comic.listener;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
