/*
 * Routes a bridge action name to an Event instance and forwards activity lifecycle callbacks to
 * the events it holds. handleEvent gets its event from createEvent, which lazily builds one
 * instance per recognised action and caches it in an ArrayMap. Later calls with the same action
 * therefore reuse the same object and any state it keeps. The lifecycle methods walk the cached
 * events and call each one that implements the matching listener interface; events not yet created
 * receive nothing. Every created event shares the controller's processor.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.fenvidor.comic.listener.OnActivityResultListener;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.comic.web.hybrid.listener.ActivityLifeCycle;
import com.fenvidor.comic.web.hybrid.listener.OnCreateListener;
import com.fenvidor.comic.web.hybrid.listener.OnDestroyListener;
import com.fenvidor.comic.web.hybrid.listener.OnPauseListener;
import com.fenvidor.comic.web.hybrid.listener.OnResumeListener;
import com.fenvidor.comic.web.hybrid.listener.OnStartListener;
import com.fenvidor.comic.web.hybrid.listener.OnStopListener;

import java.util.Collection;

/**
 * 事件控制器
 */
public final class EventController implements ActivityLifeCycle {
    public static final String TAG = EventController.class.getSimpleName();
    /**
     * 事件处理器
     */
    private EventProcessor processor;
    /**
     * 所有事件的集合
     */
    private ArrayMap<String, Event> events;

    /**
     * The processor is handed to every event built in createEvent and is also used directly for
     * the unknown-action reply.
     */
    public EventController(EventProcessor processor) {
        this.processor = processor;
    }

    /**
     * 根据事件类型去处理事件
     *
     * @param action   事件类型
     * @param host     回调标识
     * @param data
     * @return
     */
    public boolean handleEvent(final String action, final String host, final String data) {
        Event event = createEvent(action);
        // An unrecognised action yields null and gets an error result with errno 1 naming the
        // action, sent straight through the processor.
        if (event == null) {
            processor.sendCallback(host, Event.buildResult(null, 1, "can not recognise the host: " + action));
        } else {
            // dispatch URL-decodes and parses the raw data string, checks whether parameters are
            // required, then calls the event's process.
            event.dispatch(host, data);
        }
        // Always true, whether or not the action was recognised or handled without error.
        return true;
    }

    /**
     * 根据事件类型构造响应事件
     *
     * @param action 事件类型
     * @return
     */
    private Event createEvent(String action) {
        Event event = null;
        // The map is created on the first call, and that call skips the lookup and goes straight
        // to construction.
        if (events == null) {
            events = new ArrayMap<>();
        } else {
            event = events.get(action);
        }
        // Cache miss: build from the fixed action table. Names are case-sensitive, e.g.
        // "uploadFile" matches but "uploadfile" does not.
        if (event == null) {
            switch (action) {
                case "common":
                    event = new Common(processor);
                    break;
                case "thirdlogin":
                    event = new ThirdLoginEvent(processor);
                    break;
                case "login_result":
                    event = new LoginResult(processor);
                    break;
                case "login_win":
                    event = new LoginWin(processor);
                    break;
                case "logout":
                    event = new Logout(processor);
                    break;
                case "share":
                    event = new Share(processor);
                    break;
                case "uploadFile":
                    event = new UploadFile(processor);
                    break;
                case "forward":
                    event = new Forward(processor);
                    break;
                case "sys":
                    event = new Sys(processor);
                    break;
                case "set_action_bar_share":
                    event = new ActionBarShare(processor);
                    break;
                case "header":
                    event = new Header(processor);
                    break;
                case "setNavRightViews":
                    event = new SetNavRightViews(processor);
                    break;
                case "requestapi":
                    event = new RequestAPI(processor);
                    break;
                case "camera":
                    event = new Camera(processor);
                    break;
                case "album":
                    event = new Album(processor);
                    break;
                case "finish":
                    event = new Finish(processor);
                    break;
                case "linkDesk":
                    event = new Shortcut(processor);
                    break;
                case "registViewStatus":
                    event = new RegistViewStatus(processor);
                    break;
                case "locations":
                    event = new Locations(processor);
                    break;
                case "checkinmessageupdate":
                    event = new CheckInMessageUpdateEvent(processor);
                    break;
                case "onBrowserClose":
                    event = new OnBrowserClose(processor);
                    break;
                case "cameraUpload":
                    event = new CameraUpload(processor);
                    break;
                case "exampass":
                    event = new ExamPass(processor);
                    break;
                case "nativetoh5reload":
                    event = new ReloadEvent(processor);
                    break;
                // Unknown actions leave event null and are not cached, so each repeat request runs
                // the switch again.
                default:
            }
            if (event != null) {
                events.put(action, event);
                // A new event gets onCreate right away, since onCreate() below only reaches events
                // already in the map; start, resume and the other callbacks are not replayed.
                if (event instanceof OnCreateListener) {
                    ((OnCreateListener) event).onCreate();
                }
            }
        }
        return event;
    }

    /**
     * Calls onCreate on cached OnCreateListener events. With the call in createEvent, an event
     * built before this runs receives onCreate twice.
     */
    @Override
    public void onCreate() {
        if (events != null) {
            // The local name shadows the field and holds the map's value view.
            Collection<Event> events = this.events.values();
            if (events != null) {
                for (Event event : events) {
                    if (event instanceof OnCreateListener) {
                        ((OnCreateListener) event).onCreate();
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (events != null) {
            Collection<Event> events = this.events.values();
            if (events != null) {
                for (Event event : events) {
                    if (event instanceof OnStartListener) {
                        ((OnStartListener) event).onStart();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (events != null) {
            Collection<Event> events = this.events.values();
            if (events != null) {
                for (Event event : events) {
                    if (event instanceof OnResumeListener) {
                        ((OnResumeListener) event).onResume();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (events != null) {
            Collection<Event> events = this.events.values();
            if (events != null) {
                for (Event event : events) {
                    if (event instanceof OnPauseListener) {
                        ((OnPauseListener) event).onPause();
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        if (events != null) {
            Collection<Event> events = this.events.values();
            if (events != null) {
                for (Event event : events) {
                    if (event instanceof OnStopListener) {
                        ((OnStopListener) event).onStop();
                    }
                }
            }
        }
    }

    /**
     * Events stay cached after this walk; the map is not cleared here.
     */
    @Override
    public void onDestroy() {
        if (events != null) {
            Collection<Event> events = this.events.values();
            if (events != null) {
                for (Event event : events) {
                    if (event instanceof OnDestroyListener) {
                        ((OnDestroyListener) event).onDestroy();
                    }
                }
            }
        }
    }

    /**
     * resultCode and requestCode are passed on in the order received. Every cached
     * OnActivityResultListener gets every result, so deciding whether a result concerns it is left
     * to each event.
     */
    @Override
    public void onActivityResult(int resultCode, int requestCode, Intent data) {
        if (events != null) {
            Collection<Event> events = this.events.values();
            if (events != null) {
                for (Event event : events) {
                    if (event instanceof OnActivityResultListener) {
                        ((OnActivityResultListener) event).onActivityResult(resultCode, requestCode, data);
                    }
                }
            }
        }
    }
}
