package com.example.yinleme.zhuanzhuandashi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the API stand-in, then MainActivity, and prints the texts the screen shows.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // The pause between the two waits gives background replies time to reach the screen
            // before it is read.
            TestSupport.waitFor(() -> true);
            Thread.sleep(500);
            TestSupport.waitFor(() -> true);
            System.out.println("== " + activity.getTitle());
            print(activity.getWindow().getDecorView());
        } finally {
            // The server is stopped even when starting the activity fails.
            server.stop();
        }
    }

    private static void print(View view) {
        // Hidden views and everything under them are skipped. Views are printed depth first, in
        // child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
