package com.fenvidor.comic.web.hybrid.listener;

public interface OnResumeListener {
    /**
     * Called when the host resumes.
     */
    void onResume();
}
