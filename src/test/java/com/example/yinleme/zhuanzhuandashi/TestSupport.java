package com.example.yinleme.zhuanzhuandashi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Helpers of the tests: the API stand-in on the app's address, and waiting for the app's threads. */
public final class TestSupport {
    public static final int PORT = 8765;

    private TestSupport() {
    }

    /** Starts the API stand-in on a new data folder. */
    public static ApiServer startServer() throws Exception {
        File dir = Files.createTempDirectory("api-data").toFile();
        ApiServer server = new ApiServer(PORT, dir);
        server.start(5000, false);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
