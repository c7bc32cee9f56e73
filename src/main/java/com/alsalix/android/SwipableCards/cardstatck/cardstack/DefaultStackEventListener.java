package com.alsalix.android.SwipableCards.cardstatck.cardstack;

import android.support.v4.app.Fragment;

import com.alsalix.android.Fragments.Home.HomeFragment;
import com.alsalix.android.Fragments.Home.ReminderDialogFragment;

/**
 * Decides the end of a drag and acts on a discarded card of the home card stack. A card let go
 * farther than the threshold (in pixels) from where it was picked up is discarded; nearer, it
 * goes back. A card discarded to the left (direction 0: a swipe left or the card's ignore button)
 * is ignored through HomeFragment.onIgnore(); to the right (direction 1: a swipe right or the
 * remind button) opens the reminder dialog of the HomeFragment on screen.
 */
public class DefaultStackEventListener {

    private static final String TAG = "DefaultStackEventListener";

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final int mThreshold;

    public DefaultStackEventListener(int threshold) {
        mThreshold = threshold;
    }

    /** @return true when the card let go at this distance is to be discarded. */
    boolean swipeEnd(int direction, float distance) {
        return distance > mThreshold;
    }

    void discarded(int index, int direction) {
        HomeFragment homeFragment = findHomeFragment();
        if (homeFragment == null) {
            return;
        }
        if (direction == DIRECTION_LEFT) {
            homeFragment.onIgnore();
        } else {
            new ReminderDialogFragment(homeFragment).show(HomeFragment.fragmentManager, "ReminderDialogFragment");
        }
    }

    /** The HomeFragment that holds the stack: the one added to the manager HomeFragment keeps. */
    private HomeFragment findHomeFragment() {
        if (HomeFragment.fragmentManager == null) {
            return null;
        }
        for (Fragment fragment : HomeFragment.fragmentManager.getFragments()) {
            if (fragment instanceof HomeFragment && fragment.isAdded()) {
                return (HomeFragment) fragment;
            }
        }
        return null;
    }
}
