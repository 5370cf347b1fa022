// Device stand-in: the interactive session. Runs inside Robolectric (started by DeviceMain through
// JUnitCore), launches the app and answers commands read from standard input.
package com.pelrorex.big.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class DeviceSession {
    @Test
    public void session() throws Exception {
        // Answers go to the real standard output; the app's own prints go to standard error.
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Device d = Device.launch();
        out.print(d.screen());
        out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        boolean finished = false;
        while ((line = in.readLine()) != null) {
            String command = line.trim();
            if (command.equals("quit")) break;
            if (command.equals("restart")) { // the app launched again as a new process (stored preferences and server state stay)
                d = Device.launch();
                out.print(d.screen());
            } else {
                out.print(d.command(line));
            }
            if (d.isFinished() && !finished) out.println("app finished (restart starts it again, quit ends the session)");
            finished = d.isFinished();
            out.println(".");
        }
    }
}
