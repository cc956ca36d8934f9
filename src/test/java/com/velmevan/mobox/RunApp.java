package com.velmevan.mobox;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs AppTour (stub server + launcher activity under Robolectric) from a plain JVM main. */
public final class RunApp {
    public static void main(String[] args) {
        // Runs AppTour only. Each failure prints its header and trace to stderr.
        Result r = new JUnitCore().run(Request.aClass(AppTour.class));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        // The exit code is 0 only when every test passed, so a calling script can tell the
        // outcomes apart.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
