// Device stand-in: the start. `mvn -q test-compile exec:java -Dexec.classpathScope=test
// -Dexec.mainClass=com.pelrorex.big.device.DeviceMain` runs DeviceSession under Robolectric.
package com.pelrorex.big.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.PrintStream;

/**
 * Runs DeviceSession's one JUnit test with System.out sent to standard error, prints each
 * failure's message on the real output, and exits 1 on any failure.
 */
public class DeviceMain {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        PrintStream out = System.out;
        System.setOut(System.err);
        Result r = JUnitCore.runClasses(DeviceSession.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
            out.println("device stopped: " + f.getMessage());
        }
        out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
