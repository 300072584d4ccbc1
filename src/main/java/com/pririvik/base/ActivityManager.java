/*
 * A process-wide singleton that the application registers as its activity lifecycle listener, so
 * platform callbacks keep the ordered activity list current without the activities doing anything.
 * Creation and resume move an activity to the end of the list and destruction removes it. Nothing
 * is tracked until init has registered the callbacks. getTopActivity scans backward past finishing
 * activities, and the finish methods loop over a copy so the list can change during the loop
 * without a ConcurrentModificationException.
 */
package com.pririvik.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the application and the stack of live activities (most recently created or resumed last).
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * A previous application is unregistered first, so calling init again does not leave two
     * registrations feeding the same list. Activities already in the list stay there.
     */
    public void init(Application application) {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * The activity on top of the stack that is not finishing, or null.
     */
    @Nullable
    public Activity getTopActivity() {
        // Scans from the end. For example, with [A, B] where B is finishing, this returns A; an
        // empty list returns null.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void finishActivity(Class<? extends Activity> clazz) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // The runtime class is compared with ==, so instances of subclasses of clazz are left
            // running.
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void moveToTop(Activity activity) {
        // Removing before adding keeps each activity in the list once. Resuming A in [A, B] gives
        // [B, A].
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
    }
}
