package com.example.yinleme.zhuanzhuandashi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Helpers of the tests: the API stand-in on the app's address, and waiting for the app's threads. */
public final class TestSupport {
    /**
     * Must match the port the app calls; a second server started while one is still running cannot
     * bind it.
     */
    public static final int PORT = 8765;

    private TestSupport() {
    }

    /** Starts the API stand-in on a new data folder. */
    public static ApiServer startServer() throws Exception {
        return startServer(Files.createTempDirectory("api-data").toFile());
    }

    /** Starts the API stand-in on the data folder dir. */
    public static ApiServer startServer(File dir) throws Exception {
        ApiServer server = new ApiServer(PORT, dir);
        // 5000 ms socket read timeout; false makes the listener thread non-daemon.
        server.start(5000, false);
        return server;
    }

    /** The visible text view showing exactly text under root, or null. */
    public static TextView findText(View root, String text) {
        // A view that is invisible or gone hides its whole subtree, so the search skips it.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly; the first match in depth-first child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the visible view showing text. */
    public static void clickText(View root, String text) {
        TextView view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        // Runs the tasks the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first picture of the album screen select. */
    public static void tapFirstPicture(Activity select) {
        // Assumes the grid is the first child of the content view.
        RecyclerView grid = (RecyclerView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        // The grid creates item views only on layout, so it is measured and laid out by hand at
        // 320 by 400 px before child 0 is read.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 400);
        grid.getChildAt(0).performClick();
    }

    /** Taps a button of the newest alert dialog. */
    public static void clickButton(int which) {
        // which takes a DialogInterface BUTTON_ constant such as BUTTON_POSITIVE.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check lets results the app's threads have already posted reach
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more after each idle, so a result that arrives just
            // before the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
