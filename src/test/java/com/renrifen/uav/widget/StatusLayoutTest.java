/*
 * Checks under Robolectric that a StatusPageHelper backed by a StatusLayout shows the error page.
 * Tapping that page hands the layout to the retry listener, and dismissStatus hides the page
 * again.
 */
package com.renrifen.uav.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.StatusPageHelper;

/** The error page of a StatusPageHelper screen and its retry. */
@RunWith(RobolectricTestRunner.class)
public class StatusLayoutTest {

    @Test
    public void tappingTheErrorPageCallsTheRetryListenerUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusLayout layout = new StatusLayout(activity);
        activity.setContentView(layout);
        // The lambda compiles, so StatusPageHelper has one abstract method, and here it returns
        // the layout; showErrorAdaptive and dismissStatus then act on that layout.
        StatusPageHelper page = () -> layout;
        // A one-element array lets the lambda record which layout the retry received.
        StatusLayout[] retried = {null};

        page.showErrorAdaptive(l -> retried[0] = l);
        assertTrue(layout.isShow());
        // The tap goes to the last child, which the test takes to be the error page added above
        // the content.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertSame(layout, retried[0]);

        page.dismissStatus();
        assertFalse(layout.isShow());
    }
}
