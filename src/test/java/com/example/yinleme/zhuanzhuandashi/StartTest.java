/*
 * Launches the main activity under Robolectric and checks tab switching. Home shows first and my
 * is hidden. Tapping the my tab reverses that, and tapping home restores it. Fragments are found
 * by class among those the activity's fragment manager holds.
 */
package com.example.yinleme.zhuanzhuandashi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsHomeAndSwitchesTabs() {
        // setupActivity takes the activity through create, start and resume, so its fragments are
        // attached before the lookups below.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment home = find(activity, HomePageFragment.class);
        Fragment my = find(activity, MyFragment.class);
        assertFalse(home.isHidden());
        assertTrue(my.isHidden());

        activity.findViewById(R.id.main_tab_my).performClick();
        assertTrue(home.isHidden());
        assertFalse(my.isHidden());

        activity.findViewById(R.id.main_tab_home).performClick();
        assertFalse(home.isHidden());
        assertTrue(my.isHidden());
    }

    static Fragment find(MainActivity activity, Class<?> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Throwing here, instead of returning null, makes a missing fragment fail with its class
        // named rather than as a later NullPointerException.
        throw new AssertionError("no " + type);
    }
}
