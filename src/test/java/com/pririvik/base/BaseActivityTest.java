/*
 * Drives a PrivacyActivity built by Robolectric through its BaseActivity methods and checks three
 * behaviours. Repeat starts of the same screen are throttled for 500 ms. A result reaches the
 * callback given to startActivityForResult only once. Status bar heights and top margins are
 * derived from the framework's status_bar_height dimension. Time is moved forward on the main
 * looper with idleFor, so the throttle is checked without real waiting.
 */
package com.pririvik.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pririvik.MainActivity;
import com.pririvik.ReactNativeFertureActivity;
import com.pririvik.pages.privacy.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own activity and its
     * own throttle state.
     */
    private final BaseActivity act = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

    /**
     * Returns true only if a start of cls was recorded. getNextStartedActivity pops the queued
     * intent, so an earlier start never carries over into the next check. A start that is held
     * back leaves nothing queued, and next is null.
     */
    private boolean starts(Class<? extends Activity> cls) {
        act.startActivity(new Intent(act, cls));
        Intent next = shadowOf(act).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(cls.getName());
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever falls due, so time-based rules
     * see ms pass at once.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void sameScreenNotStartedTwiceWithin500ms() {
        assertTrue(starts(MainActivity.class));
        assertTrue(starts(ReactNativeFertureActivity.class)); // another screen at once
        assertTrue(starts(MainActivity.class));
        later(300);
        // 300 ms after the last accepted start of MainActivity, a new start is still inside the
        // 500 ms window.
        assertFalse(starts(MainActivity.class));
        later(300); // the blocked tap started a new window
        assertFalse(starts(MainActivity.class));
        // The last refused attempt was at 600 ms, and 501 ms later falls just outside its window,
        // so this start goes through.
        later(501);
        assertTrue(starts(MainActivity.class));
    }

    @Test
    public void resultReachesItsCallbackOnce() {
        List<Integer> codes = new ArrayList<>();
        List<Intent> data = new ArrayList<>();
        Intent request = new Intent(act, MainActivity.class);
        // Records each call, so a second delivery would show up as a second entry in codes.
        act.startActivityForResult(request, (code, d) -> {
            codes.add(code);
            data.add(d);
        });
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("k", "v");
        // The same request code is delivered twice. The list must still hold one entry, so the
        // callback has to be dropped after its first use.
        act.onActivityResult(started.requestCode, Activity.RESULT_OK, answer);
        act.onActivityResult(started.requestCode, Activity.RESULT_OK, answer);
        assertEquals(List.of(Activity.RESULT_OK), codes);
        // assertSame requires the very Intent passed to onActivityResult, not a copy.
        assertSame(answer, data.get(0));
    }

    @Test
    public void statusBarHeights() {
        // The framework dimension is the base that the expected values below are computed from.
        int id = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int system = act.getResources().getDimensionPixelSize(id);
        assertTrue(system > 0);
        // Integer division, so an odd system height rounds down. For example, 63 gives 31.
        assertEquals(system / 2, act.getStatusBarHeightWithWebview());
        int title = act.getStatusBarTitle();
        assertTrue(title > system);

        View bar = new View(act);
        bar.setLayoutParams(new ConstraintLayout.LayoutParams(10, 10));
        // With ConstraintLayout params the title height becomes topMargin. The FrameLayout case
        // below keeps a margin of 0, so views with other params are left as they were.
        act.setStatusBarHeight(bar);
        assertEquals(title, ((ConstraintLayout.LayoutParams) bar.getLayoutParams()).topMargin);
        View other = new View(act);
        other.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
        act.setStatusBarHeight(other);
        assertEquals(0, ((FrameLayout.LayoutParams) other.getLayoutParams()).topMargin);
    }
}
