package com.belronex.customer;

import android.app.Activity;

import com.belronex.customer.service.ChatterBoxService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the replacements up on loopback, the app pointed at them, the launcher
 * activity started as a phone starts it, and the screen reached printed. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.setUp();
        // The chat service the dashboard binds, on the PubNub replacement.
        AppDriver.bindable(ChatterBoxService.class);
        Activity shown = AppDriver.launch();
        AppDriver.advance(3000);
        for (Activity next = AppDriver.next(shown); next != null; next = AppDriver.next(shown)) {
            shown = next;
        }
        System.out.println("Screen reached: " + AppDriver.screen(shown));
    }
}
