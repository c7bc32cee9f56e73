package com.alsalix.android.Home;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.MainActivity;
import com.alsalix.android.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AlsalixTestRunner.class)
public class TmpProbeTest {
    @Before
    public void setUp() { AlsalixService.reset(); }

    @Test
    public void probe() throws Exception {
        TestSupport.signUp("probe@example.com");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("DBG0 winvis=" + activity.getWindow().getDecorView().getWindowVisibility());
    }
}
