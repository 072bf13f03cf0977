/*
 * Hosts the app interactively from a terminal. main sets the app.host property and runs the single
 * test through JUnitCore, and the exit status follows the result. The test starts a daemon thread
 * that queues trimmed standard-input lines, then launches the launcher activity in an AppHarness.
 * Each pass of its loop runs at most one queued command, advances the harness by the wall time
 * since the previous pass, and prints the rendered screen only when its text has changed. The loop
 * ends on quit, when no screen is left open, or when the time limit runs out, and then every
 * remaining screen is torn down.
 */
package com.eltara;

import android.content.Intent;
import android.location.LocationManager;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the app under Robolectric, its host here: launches the launcher activity and prints the
 * screen whenever it changes. Commands on standard input act as the user:
 * tap TEXT | type ID [TEXT] | menu ID | back | fix LAT LON [gps|network] | quit.
 * Runs only with -Dapp.host=true; -Dapp.seconds limits how long (0: until quit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for every item of the main and settings screens
public class AppHost {

    public static void main(String[] args) {
        // The property must be set before runClasses, or the Assume in run skips the test; a
        // skipped test is no failure, so the exit code would still be 0.
        System.setProperty("app.host", "true");
        Result r = JUnitCore.runClasses(AppHost.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Assume.assumeTrue("set -Dapp.host=true to host the app", Boolean.getBoolean("app.host"));
        // 0 means no limit; for example -Dapp.seconds=30 ends the loop once 30 000 ms have passed
        // since start.
        long seconds = Long.getLong("app.seconds", 0L);
        LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
        // Reads until end of input; any exception just ends reading, and commands already queued
        // still run.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) commands.add(line.trim());
            } catch (Exception ignored) {
            }
        });
        // As a daemon the reader cannot keep the JVM alive while standard input stays open after
        // the test returns.
        reader.setDaemon(true);
        reader.start();

        AppHarness device = new AppHarness();
        device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        String last = null;
        // lastTick holds the time of the previous advance, so each pass advances by the real
        // elapsed time, roughly the 200 ms sleep plus the work done.
        long start = System.currentTimeMillis(), lastTick = start;
        while (seconds == 0 || System.currentTimeMillis() < start + seconds * 1000) {
            String command = commands.poll();
            if (command != null) {
                if (command.equals("quit")) break;
                System.out.println("[host] " + command + ": " + (execute(device, command) ? "done" : "not possible here"));
                // A back on the last screen leaves nothing to render, so the session ends here
                // instead of printing an empty screen.
                if (device.top() == null) {
                    System.out.println("[host] no screen is open");
                    break;
                }
            }
            long now = System.currentTimeMillis();
            device.advance(now - lastTick);
            lastTick = now;
            String screen = device.screen();
            // Comparing whole screen texts keeps an unchanged screen from being reprinted on every
            // pass.
            if (!screen.equals(last)) {
                System.out.print(screen);
                System.out.flush();
                last = screen;
            }
            // Sleeps only when nothing more is queued, so a pasted batch of commands runs back to
            // back.
            if (commands.isEmpty()) Thread.sleep(200);
        }
        while (!device.screens.isEmpty()) device.screens.pop().pause().stop().destroy();
        System.out.println("[host] stopped");
    }

    private static boolean execute(AppHarness device, String command) {
        // A limit of three words lets the text given to type contain spaces.
        String[] words = command.split(" ", 3);
        switch (words[0]) {
            // Everything after "tap " is the text, so labels with spaces can be tapped.
            case "tap": return device.tap(command.substring(4));
            // type with an ID but no text types the empty string.
            case "type": return words.length >= 2 && device.type(words[1], words.length == 3 ? words[2] : "");
            case "menu": return words.length == 2 && device.menu(words[1]);
            case "back": device.back(); return true;
            case "fix":
                // fix needs up to four words, so it splits again without a limit; for example "fix
                // 55.75 37.61 network" uses the network provider, and GPS is the default.
                String[] f = command.split(" ");
                device.fix(Double.parseDouble(f[1]), Double.parseDouble(f[2]), f.length > 3 ? f[3] : LocationManager.GPS_PROVIDER);
                return true;
            default: return false;
        }
    }
}
