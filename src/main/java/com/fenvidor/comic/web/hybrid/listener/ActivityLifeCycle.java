/*
 * Combines the create, start, resume, pause, stop, destroy and activity-result listener interfaces
 * into one type.
 */
package com.fenvidor.comic.web.hybrid.listener;

import com.fenvidor.comic.listener.OnActivityResultListener;

public interface ActivityLifeCycle extends OnCreateListener, OnResumeListener, OnPauseListener,
        OnStartListener, OnStopListener, OnDestroyListener, OnActivityResultListener {
}
