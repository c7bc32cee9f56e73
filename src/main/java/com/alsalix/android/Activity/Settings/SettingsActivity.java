/*
 * Builds its content view in code as one FrameLayout with the id R.id.LayoutToReplace, so the
 * screens that the settings menu swaps in can use that id as their container, and the fragment
 * back stack decides whether Back pops a screen or closes the activity.
 */
package com.alsalix.android.Activity.Settings;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Fragments.Settings.FragmentMainSettings;
import com.alsalix.android.R;

/**
 * Hosts the settings menu (FragmentMainSettings) in R.id.LayoutToReplace, where the menu opens the
 * profile, integrations, password and diagnostics screens; Back steps back through them.
 */
public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layoutToReplace = new FrameLayout(this);
        layoutToReplace.setId(R.id.LayoutToReplace);
        setContentView(layoutToReplace);
        setTitle(R.string.settings);
        // The menu is added only on a fresh start, because after recreation the fragment manager
        // restores it and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.LayoutToReplace, new FragmentMainSettings(), "MainSettings").commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // Each pop puts the settings title back, whatever title the popped screen showed.
            setTitle(R.string.settings);
        } else {
            finish();
        }
    }
}
