package com.alsalix.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appRuns() {
        assertEquals("com.alsalix.android", RuntimeEnvironment.getApplication().getPackageName());
    }
}
