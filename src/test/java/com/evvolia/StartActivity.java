/*
 * Runs as a Robolectric test that takes an activity through create, start and resume. It prints
 * the activity's title and first content view, checks that the view is a Cocos2dxGLSurfaceView,
 * then takes the activity down again.
 */
package com.evvolia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The program's start here: the host starts an activity (-Dactivity=..., AppActivity by default). */
@RunWith(RobolectricTestRunner.class)
public class StartActivity {
    @Test
    public void start() throws Exception {
        // The name must be a fully qualified Activity subclass; otherwise Class.forName or
        // asSubclass throws and the test fails.
        String name = System.getProperty("activity", "org.cocos2dx.cpp.AppActivity");
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup();
        Activity activity = controller.get();
        // The first child of the content frame is the view the activity put there first.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println(name + " created and resumed: " + activity.getTitle()
                + ", content " + content.getClass().getSimpleName()
                + ", focused " + content.isFocused());
        assertTrue(content instanceof Cocos2dxGLSurfaceView);
        // Pause, stop and destroy run in lifecycle order, undoing what setup started.
        controller.pause().stop().destroy();
    }
}
