/*
 * Drives the settings screens the way a user does: it grants permissions, launches the main
 * screen, taps labels and types into fields, then checks what reached the app's preference file
 * and how the running tracking service reacted. Some tests talk to local tracking servers and poll
 * in real time, because a server receives the device profile off the test thread. The settings
 * singleton and the service outlive each test, so every test ends by marking tracking stopped and
 * stopping the service.
 */
package com.eltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.eltara.stubs.TrackingServer;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings screens, reached from the main screen as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for every settings entry to be laid out
public class SettingsScreensTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh harness
     * with its own screens and shadows.
     */
    private final AppHarness device = new AppHarness();
    /**
     * The process-wide singleton the app also uses; it keeps its state from one test to the next,
     * which is why stopTracking resets it.
     */
    private final ServiceSettings settings = ServiceSettings.Companion.instance();

    private String s(int id) { return device.app.getString(id); }

    /**
     * Reads the text of a view on whichever screen is on top, so it only works once the screen
     * under test is showing.
     */
    private String text(int viewId) { return ((TextView) device.top().findViewById(viewId)).getText().toString(); }

    /**
     * The app's own preference file; assertions read saved values from here rather than from the
     * views.
     */
    private SharedPreferences prefs() { return device.app.getSharedPreferences("NavitelTrackerSettings", Context.MODE_PRIVATE); }

    /** The main screen with the permissions held (so tracking runs), its first-start dialogs closed, then Settings. */
    private void openSettings() {
        // Both permission sets are granted before launch so the main screen starts tracking
        // instead of asking for them.
        device.shadowApp.grantPermissions(settings.getRequiredPermissions());
        device.shadowApp.grantPermissions(settings.getRequiredLocationPermissions());
        device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
        // First-start dialogs are closed so the tap on the Settings entry reaches the screen
        // underneath.
        for (Dialog d : device.dialogs()) d.dismiss();
        assertTrue(device.tap(s(R.string.service_settings_title)));
    }

    /**
     * The location requests the shadow LocationManager recorded for one provider, which show
     * whether and how the service subscribed.
     */
    private List<LocationRequest> requests(String provider) {
        return shadowOf((LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE)).getLocationRequests(provider);
    }

    /**
     * Polls every 20 ms in real time for up to 5 seconds and does not pump the main looper, so it
     * waits for work done on other threads, such as a server receiving a message; past the
     * deadline the assertion fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    /** Tracking state lives in statics that outlive a test: stop it the way the app does. */
    @After
    public void stopTracking() {
        // The stopped mark is set first; then the service is stopped and the looper pumped so its
        // shutdown runs before the next test.
        settings.setStopped();
        device.app.stopService(new Intent(device.app, EltaRaService.class));
        device.pump();
    }

    /**
     * Opens connection settings from the settings list, fills both fields and leaves with Back,
     * which is the point where the screen checks and saves them.
     */
    private void enterConnection(String address, String port) {
        assertTrue(device.tap(s(R.string.connection_settings_title)));
        device.type("addressEdit", address);
        device.type("portEdit", port);
        device.back();
    }

    @Test
    public void connectionSettingsRefuseAPortOutOfRangeAndMoveTheSenderToTheNewServer() throws Exception {
        // Port 0 lets each server take a free port, which the test reads back with getPort.
        TrackingServer first = new TrackingServer(0), second = new TrackingServer(0);
        first.start();
        second.start();
        try {
            openSettings();
            enterConnection("127.0.0.1", "" + first.getPort());
            // A device profile arriving at the first server shows the sender connected to the
            // address and port just saved.
            await(() -> first.getReceived().stream().anyMatch(TrackerProtocol.EltaraClientMessage::hasDeviceProfile));

            // 70000 lies above the range 1..65535, so the saved port must stay the first server's.
            enterConnection("127.0.0.1", "70000");
            assertEquals(first.getPort(), prefs().getInt("serverPort", 0));

            enterConnection("127.0.0.1", "" + second.getPort());
            // The sender has to leave the first server and connect to the second, which then
            // receives a profile of its own.
            await(() -> second.getReceived().stream().anyMatch(TrackerProtocol.EltaraClientMessage::hasDeviceProfile));

            // Reopening the screen shows the stored values, proving the refused 70000 never
            // replaced them.
            assertTrue(device.tap(s(R.string.connection_settings_title)));
            assertEquals("127.0.0.1", text(R.id.addressEdit));
            assertEquals("" + second.getPort(), text(R.id.portEdit));
        } finally {
            first.stop();
            second.stop();
        }
    }

    /** Address: a domain name or four dotted groups of digits; port 1..65535; each field is kept or taken on its own. */
    @Test
    public void connectionAddressAndPortRules() {
        String[][] entries = { // address, port typed -> address, port saved
            { "tracker-1.example.com", "1", "tracker-1.example.com", "1" },
            { "127.0.0.1", "65535", "127.0.0.1", "65535" },
            { "-bad.example.com", "0", "127.0.0.1", "65535" },
            { "bad_name.example.com", "", "127.0.0.1", "65535" },
            { "127.0.1", "8080", "127.0.0.1", "8080" },
            { "tracker.example.org", "65536", "tracker.example.org", "8080" },
        };
        for (String[] e : entries) {
            // Each row launches a new connection screen directly, so it starts from the values
            // saved so far.
            device.launch(ActivityConnectionSettings.class, new Intent(device.app, ActivityConnectionSettings.class));
            device.type("addressEdit", e[0]);
            device.type("portEdit", e[1]);
            device.back();
            // The failure message is the typed address here and address:port below, naming the row
            // that broke.
            assertEquals(e[0], e[2], prefs().getString("serverAddress", null));
            assertEquals(e[0] + ":" + e[1], Integer.parseInt(e[3]), prefs().getInt("serverPort", 0));
        }
    }

    /**
     * Steps the send-interval bar from 0 up to its maximum until the value label reads the wanted
     * text. This relies on the screen relabelling on every progress change, and it fails when no
     * step matches.
     */
    private void moveSeekBarTo(String label) {
        SeekBar bar = device.top().findViewById(R.id.sendIntervalSeekBar);
        for (int i = 0; i <= bar.getMax(); i++) {
            bar.setProgress(i);
            if (text(R.id.sendIntervalSeekBarValue).equals(label)) return;
        }
        throw new AssertionError("no " + label + " on the seek bar");
    }

    @Test
    public void workModeOnBatterySavesItsValuesAndRestartsLocation() {
        openSettings();
        assertTrue(device.tap(s(R.string.work_mode_battery_title)));
        device.type("updateMinDistanceEdit", "50");
        device.type("updateTimeoutEdit", "30");
        // The 5 minutes label is saved as 300 seconds.
        moveSeekBarTo(s(R.string.minutes5));
        device.back();
        assertEquals(50, prefs().getInt("updateDistanceUnpluggedM", 0));
        assertEquals(30, prefs().getInt("updatePeriodUnpluggedSec", 0));
        assertEquals(300, prefs().getInt("sendIntervalUnplugged", 0));
        // The running service subscribed again with the new distance and period.
        LocationRequest gps = requests(LocationManager.GPS_PROVIDER).get(0);
        // The 30-second period turns into a 30_000 ms request interval and the 50 m distance into
        // the request's minimum distance; only the first recorded GPS request is checked.
        assertEquals(50f, gps.getMinUpdateDistanceMeters(), 0f);
        assertEquals(30_000, gps.getIntervalMillis());

        // The reopened battery screen must show the saved values in its fields and on the bar's
        // label.
        assertTrue(device.tap(s(R.string.work_mode_battery_title)));
        assertEquals("50", text(R.id.updateMinDistanceEdit));
        assertEquals("30", text(R.id.updateTimeoutEdit));
        assertEquals(s(R.string.minutes5), text(R.id.sendIntervalSeekBarValue));
    }

    /** Plugged in: intervals up to 8 hours; a number left empty or out of range keeps its old value, the others are still saved. */
    @Test
    public void workModeKeepsTheOldValueOfABadNumber() {
        // Launched directly with the plugged extra, so the screen reads and writes the Plugged
        // keys.
        device.launch(ActivityWorkMode.class, new Intent(device.app, ActivityWorkMode.class).putExtra("plugged", true));
        // Unchanged plugged settings open at the send-immediately label, with 8 hours shown as the
        // bar's maximum.
        assertEquals(s(R.string.send_immediately), text(R.id.sendIntervalSeekBarValue));
        assertEquals(s(R.string.hours8), text(R.id.sendIntervalSeekBarMax));
        // An empty distance and a 90000-second period are both refused, so each keeps its old
        // value 1, while the 2-minute interval is still saved as 120.
        device.type("updateMinDistanceEdit", "");
        device.type("updateTimeoutEdit", "90000");
        moveSeekBarTo(s(R.string.minutes2));
        device.back();
        assertEquals(1, prefs().getInt("updateDistancePluggedM", 0));
        assertEquals(1, prefs().getInt("updatePeriodPluggedSec", 0));
        assertEquals(120, prefs().getInt("sendIntervalPlugged", 0));
    }

    @Test
    public void sourceSelectionSavesTheSourceAndRestartsTracking() {
        openSettings();
        assertTrue(device.tap(s(R.string.work_mode_battery_title)));
        assertTrue(device.tap(s(R.string.location_provider)));
        // Kept to show that the service was replaced by a new instance rather than reconfigured in
        // place.
        EltaRaService before = device.service();
        // Choosing the network source saves both source flags for the unplugged mode and restarts
        // tracking.
        assertTrue(device.tap(s(R.string.networkSource)));
        assertTrue(prefs().getBoolean("useNetworkSourceUnplugged", false));
        assertFalse(prefs().getBoolean("useGpsSourceUnplugged", true));
        // Stopped while still marked running, the service was started again and uses the network only.
        assertTrue(EltaRaService.isRunning());
        assertNotSame(before, device.service());
        // After the restart only the network provider has recorded requests; GPS has none.
        assertFalse(requests(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertTrue(requests(LocationManager.GPS_PROVIDER).isEmpty());
        device.back();
        // Back on the work-mode screen, the source entry's subtitle names the chosen source.
        assertEquals(s(R.string.networkSource), text(R.id.source_setting_subtitle));
    }

    @Test
    public void deviceIdIsTwelveNativeCharactersStableForTheDevice() {
        openSettings();
        assertTrue(device.tap(s(R.string.device_id_title)));
        String id = text(R.id.device_id_value);
        // The id is kept in the default preferences, not in the app's own settings file.
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(device.app);
        // Must be twelve upper-case hexadecimal characters; the failure message shows the id
        // found.
        assertTrue(id, id.matches("[0-9A-F]{12}"));
        assertEquals(id, defaults.getString("deviceId", null));
        // Forgotten, it is made again the same from the same device.
        defaults.edit().remove("deviceId").commit();
        device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(id, defaults.getString("deviceId", null));
    }

    @Test
    public void settingsEntriesOpenTheirScreensAndTheIconSwitchReachesTheService() {
        openSettings();
        // Each row pairs an entry's title with the screen class it must open; only the plugged
        // work-mode entry must also pass plugged=true.
        Object[][] entries = {
            { R.string.connection_settings_title, ActivityConnectionSettings.class },
            { R.string.work_mode_battery_title, ActivityWorkMode.class },
            { R.string.work_mode_plugged_title, ActivityWorkMode.class },
            { R.string.pin_title, ActivityPin.class },
            { R.string.device_id_title, ActivityDeviceId.class },
            { R.string.battery_stats_title, ActivityBatteryStats.class },
        };
        for (Object[] e : entries) {
            assertTrue(device.tap(s((Integer) e[0])));
            Activity screen = device.top();
            assertEquals(e[1], screen.getClass());
            if (e[0].equals(R.string.work_mode_plugged_title)) assertTrue(screen.getIntent().getBooleanExtra("plugged", false));
            // Back returns to the settings list before the next entry is tapped.
            device.back();
        }
        // Message 11: the service hides or shows its icon as the switch is saved.
        NotificationManager notifications = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first tap turns the icon off and relabels the switch with the hidden text, which the
        // next tap looks for.
        assertTrue(device.tap(s(R.string.service_icon_title)));
        assertFalse(prefs().getBoolean("showServiceIcon", true));
        // Turning the icon on saves true and posts notification 100055; tapping the shown label
        // then removes that notification.
        assertTrue(device.tap(s(R.string.service_icon_hidden)));
        assertTrue(prefs().getBoolean("showServiceIcon", false));
        assertNotNull(shadowOf(notifications).getNotification(100055));
        assertTrue(device.tap(s(R.string.service_icon_shown)));
        assertNull(shadowOf(notifications).getNotification(100055));
    }
}
