/*
 * Keeps an ordered list of live activities and their last lifecycle state, fed by the lifecycle
 * callbacks. Other code uses it to find the top activity, to check for or count an activity class,
 * and to hear about foreground and background changes. Records are appended on creation, updated
 * in place by identity on start, resume, pause and stop, and removed on destroy, so the last
 * record is the newest live activity. Listeners are kept through weak references in a lazily
 * created set, and notifyListeners fires only when its argument matches whether any record is
 * currently resumed.
 */
package com.fenvidor.comic.manager;

import android.app.Activity;

import com.fenvidor.comic.util.Algorithms;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>提供Activity生命周期变化相关的查询功能
 * <li>管理正在运行的activity</li>
 * <li>查看栈顶的activity</li>
 */
public final class ActivityRecordMgr {

    private static final String tag = ActivityRecordMgr.class.getSimpleName();

    /**
     * Ordered oldest to newest and guarded by this object's lock in the synchronized methods. It
     * never holds a null activity, because addActivity rejects null.
     */
    private final List<ActivityRecord> records = new ArrayList<>();

    /**
     * Null until the first addListener; the weak references let registered listeners be collected
     * without unregistering.
     */
    private CopyOnWriteArraySet<WeakReference<OnAppBehaviorListener>> listeners;

    /**
     * Starts true. It becomes false when an activity resumes while it is true, and true again when
     * a stop leaves no record resumed.
     */
    private boolean inForeground = true;

    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * Passing true means listeners hear onForegroundChanged only if a record is resumed at that
     * moment.
     */
    private void updateForeground(boolean foreground) {
        inForeground = foreground;
        notifyListeners(true);
    }

    private ActivityRecordMgr() {

    }

    /**
     * Logs the whole list from top to bottom, and runs after every add and every state update.
     */
    private synchronized void dumpStack() {
        Log.d(tag, "-----------------Activity stack begin---------------------");
        for (int i = records.size() - 1; i >= 0; i--) {
            ActivityRecord record = records.get(i);
            Log.d(tag, "Activity Stack[" + i + "]" + record.activity
                    + " # lifeState=" + record.state);
        }
        Log.d(tag, "-----------------Activity stack end-----------------------");
    }

    private synchronized boolean hasResumedActivity() {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).state == ActivityState.onResume) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches from the top and matches by reference, so an activity that was never added is
     * ignored and a duplicate updates only its newest record.
     */
    private synchronized void updateState(Activity activity, ActivityState state) {
        for (int i = records.size() - 1; i >= 0; i--) {
            ActivityRecord record = records.get(i);
            if (record.activity == activity) {
                record.state = state;
                break;
            }
        }

        dumpStack();
    }

    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        final ActivityRecord record = new ActivityRecord(activity, ActivityState.onCreate);
        records.add(record);

        dumpStack();
    }

    public void onActivityStarted(Activity activity) {
        updateState(activity, ActivityState.onStart);
    }

    public void onActivityResumed(Activity activity) {
        if (activity == null) return;

        updateState(activity, ActivityState.onResume);
        // Trace: with the flag true, a resume sets it to false and notifies with true; a record is
        // now resumed, so listeners get onForegroundChanged(false).
        if (isInForeground()) {
            updateForeground(false);
        }
    }

    public void onActivityPaused(Activity activity) {
        if (activity == null) return;

        updateState(activity, ActivityState.onPause);
    }

    public void onActivityStopped(Activity activity) {
        if (activity == null) return;

        updateState(activity, ActivityState.onStop);

        // Trace on the last stop: no record is resumed, so the flag becomes true, but
        // notifyListeners(true) returns early. The call below with false then reaches each
        // listener's onBackground.
        if (!hasResumedActivity()) {
            updateForeground(true);
        }

        notifyListeners(false);
    }

    public void onActivityDestroyed(Activity activity) {
        if (activity == null) return;

        // A destroyed activity leaves the list instead of taking the onDestroy state.
        removeRecord(activity);
    }

    private synchronized void removeRecord(Activity activity) {
        for (int i = records.size() - 1; i >= 0; i--) {
            ActivityRecord record = records.get(i);
            if (record.activity == activity) {
                Log.d(tag, "remove Activity stack[" + i + "]" + record.activity);
                records.remove(i);
                break;
            }
        }
    }


    /**
     * <p>如果栈中不存在实例，返回{@code null}
     *
     * @return current top activity or {@code null}
     */
    public Activity getTopActivity() {
        // Reads the last record, the most recently added activity still alive, which is not
        // necessarily the resumed one.
        int index = records.size();

        if (index > 0) {
            ActivityRecord record = records.get(index - 1);
            if (record != null) {
                return record.activity;
            }
        }

        return null;
    }

    /**
     * 判断activity栈中是否存在该类型的实例
     */
    public boolean hasActivity(Class<? extends Activity> type) {
        for (int i = records.size() - 1; i >= 0; i--) {
            ActivityRecord record = records.get(i);
            // Compares exact classes, so an instance of a subclass of type doesn't count;
            // countActivities uses the same rule and returns 0 for a null type.
            if (record.activity.getClass() == type) {
                return true;
            }
        }

        return false;
    }

    public int countActivities(Class<? extends Activity> type) {
        int count = 0;

        if (type != null) {
            for (int i = records.size() - 1; i >= 0; i--) {
                ActivityRecord record = records.get(i);
                if (record.activity != null && type.equals(record.activity.getClass())) {
                    count++;
                }
            }
        }

        return count;
    }

    public enum ActivityState {
        onCreate(10),
        onStart(8),
        onResume(6),
        onPause(4),
        onStop(2),
        onDestroy(0);

        int rank = -1;

        ActivityState(int rank) {

        }
    }

    public static class ActivityRecord {
        Activity activity;
        ActivityState state;

        public ActivityRecord(Activity activity, ActivityState state) {
            this.activity = activity;
            this.state = state;
        }

        /**
         * Equality and hash follow the wrapped activity, which addActivity guarantees is not null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ActivityRecord that = (ActivityRecord) o;

            return activity.equals(that.activity);
        }

        @Override
        public int hashCode() {
            return activity.hashCode();
        }

        @Override
        public String toString() {
            return "ActivityRecord{" +
                    "activity=" + activity +
                    ", state=" + state +
                    '}';
        }
    }

    public static ActivityRecordMgr getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class defers creating the singleton until getInstance first loads it, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static ActivityRecordMgr instance = new ActivityRecordMgr();
    }

    public synchronized void addListener(OnAppBehaviorListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new CopyOnWriteArraySet<>();
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    public synchronized void removeListener(OnAppBehaviorListener listener) {
        if (listener != null) {
            Algorithms.removeWeakReference(listeners, listener);
        }
    }

    private void notifyListeners(boolean inForeground) {
        // Returns unless the argument matches whether any record is resumed: true goes out only
        // while something is resumed, and false only while nothing is.
        if (inForeground != hasResumedActivity()) {
            return;
        }

        if (Utility.isEmpty(listeners)) {
            return;
        }

        for (WeakReference<OnAppBehaviorListener> ref : listeners) {
            OnAppBehaviorListener listener = ref.get();
            if (listener == null) continue;

            if (hasResumedActivity()) {
                if (inForeground) {
                    // Passes the field, not the argument, so listeners see the current flag value.
                    listener.onForegroundChanged(this.inForeground);
                }
            } else {
                if (!inForeground) {
                    listener.onBackground();
                }
            }
        }
    }

    public interface OnAppBehaviorListener {
        public void onForegroundChanged(boolean inForeground);

        public void onBackground();
    }
}
