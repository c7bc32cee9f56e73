/*
 * One test seeds a workspace on the service and syncs it, then builds SettingsActivity. It moves
 * from the main settings to the profile, back again, and then to the diagnostics list. Each label
 * checked there is a string resource followed directly by a number. shown() reads the fragment in
 * R.id.LayoutToReplace, and text() reads a TextView's text.
 */
package com.alsalix.android.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alsalix.android.Activity.Settings.SettingsActivity;
import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.Fragments.Settings.FragmentDiagnosticList;
import com.alsalix.android.Fragments.Settings.FragmentMainSettings;
import com.alsalix.android.Fragments.Settings.FragmentUserProfile;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Settings: the menu opens the user's profile and the diagnostics of the sync.
 */
@RunWith(AlsalixTestRunner.class)
public class SettingsShellTest {

    @Before
    public void setUp() {
        AlsalixService.reset();
    }

    @Test
    public void profileShowsTheUserAndDiagnosticsShowTheSyncCounts() throws Exception {
        TestSupport.signUp("ann@example.com");
        MainShellTest.addWorkspaceOnService("Budget", "carl@example.com");
        // The sync fills the local change counters that the diagnostics screen shows.
        MainShellTest.syncFromService();
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(shown(settings) instanceof FragmentMainSettings);

        // Each click is followed by an immediate assert, so the fragment switch must happen
        // without idling the looper.
        settings.findViewById(R.id.txtUserProfile).performClick();
        assertTrue(shown(settings) instanceof FragmentUserProfile);
        assertEquals("Test User", text(settings, R.id.txtUserName));
        assertEquals("ann@example.com", text(settings, R.id.txtEmailId));
        settings.onBackPressed();
        // Idling runs the back-stack pop, so the main settings fragment is shown again before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(settings) instanceof FragmentMainSettings);

        // the service fed 1 user change (carl's contact card) and 2 workspace changes
        settings.findViewById(R.id.txtDiagnosticList).performClick();
        assertTrue(shown(settings) instanceof FragmentDiagnosticList);
        // The expected text is the resource prefix with the number appended, for example the
        // table_change_id string followed by "1".
        assertEquals(settings.getString(R.string.table_change_id) + 1, text(settings, R.id.txtTableChangeId));
        assertEquals(settings.getString(R.string.actual_count) + 3, text(settings, R.id.lblActualCount));
        assertEquals(settings.getString(R.string.by_next_changes) + 3, text(settings, R.id.lblByNextChanges));
        assertEquals(settings.getString(R.string.by_socket) + 0, text(settings, R.id.lblBySocket));
        assertTrue(text(settings, R.id.settingTableLog).contains("CCSync :: "));
        // Only the service change id is polled, for up to 10 s, so this label may be filled after
        // the screen first shows.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (settings.getString(R.string.service_change_id) + 1).equals(text(settings, R.id.lblServiceChangeId));
            }
        }, 10000);
    }

    private static Fragment shown(SettingsActivity activity) {
        // R.id.LayoutToReplace is where the settings screen keeps its current fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.LayoutToReplace);
    }

    private static String text(SettingsActivity activity, int id) {
        // The id must belong to a TextView in the activity's current views, or the cast or the
        // null view fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
