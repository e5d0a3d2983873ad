/*
 * Robolectric tests for AppActivity's start-up, run with shadows of JNIManager and CrossManager
 * whose static calls lists record what the activity passes on. The first test expects a plain
 * start to hand CrossManager one entry marked 1 with the default notification URL, and a start
 * whose intent carries a push_url extra to hand one entry marked 0 with that URL. The second test
 * drives a second activity that is not the task root through an activity result and a full
 * lifecycle, expecting _googlePlay to stay null and no further CrossManager entry.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evvolia.utils.ShadowCrossManager;
import com.evvolia.utils.ShadowJNIManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJNIManager.class, ShadowCrossManager.class})
public class AppActivityStartTest {
    @Before
    public void clear() {
        // The lists are static and outlive each test, so without this an earlier test's entries
        // would break the exact-list and size checks below.
        ShadowCrossManager.calls.clear();
        ShadowJNIManager.calls.clear();
    }

    @Test
    public void startHandsTheCrossUrlToNativeCode() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(Arrays.asList("1 http://notification.example/Game_Notification/game_notification.json"),
                ShadowCrossManager.calls);

        ShadowCrossManager.calls.clear();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("push_url", "http://localhost/cross.json");
        Robolectric.buildActivity(AppActivity.class, push).setup();
        assertEquals(Arrays.asList("0 http://localhost/cross.json"), ShadowCrossManager.calls);
    }

    @Test
    public void lifecycleRunsForAnActivityThatIsNotTheTaskRoot() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertNull(second.get()._googlePlay);
        shadowOf(second.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        second.pause().resume().pause().stop().destroy();
        assertEquals(1, ShadowCrossManager.calls.size());
    }
}
