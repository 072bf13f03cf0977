/*
 * Runs the tracking service against a local tracking server and checks the whole path. Positions
 * fed to the location shadow become track points; queued packages leave the database once acked;
 * settings pushed by the server are saved, or refused when malformed; and the service starts and
 * stops from the main screen. Each test starts with a server on a free port whose address, port
 * and zero send interval are saved before the service starts, and each ends by stopping both.
 * Waits advance the harness clock so the app's timers fire. The last tests check the wire framing,
 * the CRC and a database migration directly.
 */
package com.eltara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcel;
import com.eltara.db.DAOSettingsHistoryItem;
import com.eltara.db.DBHelper;
import com.eltara.db.PluggedStatus;
import com.eltara.db.SettingsHistoryItem;
import com.eltara.stubs.TrackingServer;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private AppHarness device;
    private TrackingServer server;
    private ServiceSettings settings;

    @Before
    public void setUp() throws Exception {
        device = new AppHarness();
        // The singleton keeps its state across tests, so it is reloaded from storage before this
        // test's values are set on top.
        settings = ServiceSettings.Companion.instance();
        device.shadowApp.grantPermissions(settings.getRequiredPermissions());
        device.shadowApp.grantPermissions(settings.getRequiredLocationPermissions());
        server = new TrackingServer(0);
        server.start();
        // What the connection-settings screen saves, before the service starts.
        settings.restoreSettingsFromRegistry();
        settings.setServerAddress("127.0.0.1");
        settings.setServerPort(server.getPort());
        // An unplugged send interval of 0 is saved together with the address and port before any
        // screen starts the service.
        settings.setSendIntervalSec(false, 0);
        settings.saveSettings(true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Stopped only when running, through the controller the app uses, then the looper is
        // pumped so the shutdown finishes before the next test.
        if (EltaRaService.isRunning()) ControllerStartStopService.stopService(device.top());
        device.pump();
    }

    /**
     * Advances the harness 50 ms per round until the condition holds, so the app's timers fire;
     * the 90-second limit is counted in real time, not harness time.
     */
    private void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            device.advance(50);
        }
    }

    private void fix(double lat, double lon) {
        device.fix(lat, lon, LocationManager.GPS_PROVIDER);
    }

    /**
     * Counts matching points across every message received so far, to within 1e-6 degrees; tests
     * expect exactly 1, so a duplicate sent again would fail them.
     */
    private int pointsAt(double lat, double lon) {
        int n = 0;
        for (TrackerProtocol.EltaraClientMessage m : server.getReceived())
            for (TrackerProtocol.TrackData.TrackPointInfo p : m.getTrackPointInfoList())
                if (Math.abs(p.getNavInfo().getLatDeg() - lat) < 1e-6 && Math.abs(p.getNavInfo().getLonDeg() - lon) < 1e-6) n++;
        return n;
    }

    /**
     * True once any client message acknowledges the given server message id.
     */
    private boolean acked(long id) {
        return server.getReceived().stream().anyMatch(m -> m.hasAck() && m.getAck().getMessageId() == id);
    }

    @Test
    public void trackingStartsAndStopsFromTheMainScreen() {
        device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
        String on = device.app.getString(R.string.button_service_started), off = device.app.getString(R.string.button_service_stopped);
        EltaRaService first = device.service();
        // The service runs in the foreground under notification id 1.
        assertEquals(1, shadowOf(first).getLastForegroundNotificationId());
        device.advance(11 * 60 * 1000); // tracking for a while: the service's 10-minute wake lock has expired
        assertTrue(device.tap(on));
        // Tapping the started label stops tracking: the foreground state ends, no service instance
        // remains and the static running flag clears.
        assertTrue(shadowOf(first).isForegroundStopped());
        assertNull(device.service());
        assertFalse(EltaRaService.isRunning());
        // The screen dump must contain the stopped label and both stopped-state images.
        assertTrue(device.screen(), shows(off, "[ic_start]", "[tracker_logo_d]"));
        // Tapping the stopped label starts a new service, which gets a client for its status
        // messages.
        assertTrue(device.tap(off));
        EltaRaService second = device.service();
        assertEquals(1, shadowOf(second).getLastForegroundNotificationId());
        assertNotNull(shadowOf(second).getLastForegroundNotification());
        assertNotNull(second.getClient());
        assertTrue(device.screen(), shows(on, "[ic_pause]", "[tracker_logo]"));
    }

    /**
     * True only when the screen dump contains every part.
     */
    private boolean shows(String... parts) {
        String screen = device.screen();
        for (String p : parts) if (!screen.contains(p)) return false;
        return true;
    }

    @Test
    public void positionsReachTheServerAndAreResentAfterAnOutage() throws Exception {
        device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
        waitFor("device profile", () -> server.getReceived().stream().anyMatch(TrackerProtocol.EltaraClientMessage::hasDeviceProfile));
        fix(55.75, 37.61);
        fix(55.76, 37.62);
        // Each point must arrive exactly once.
        waitFor("both points", () -> pointsAt(55.75, 37.61) == 1 && pointsAt(55.76, 37.62) == 1);
        // An empty package table means every sent package was acknowledged and removed.
        waitFor("acks", () -> DBHelper.db().daoPackages().getNumPackages() == 0);

        int port = server.getPort();
        // A position taken while the server is down must stay queued; a new server on the same
        // port receives it once the sender reconnects.
        server.stop();
        fix(55.77, 37.63);
        server = new TrackingServer(port);
        server.start();
        waitFor("third point", () -> pointsAt(55.77, 37.63) == 1);
        waitFor("its ack", () -> DBHelper.db().daoPackages().getNumPackages() == 0);
    }

    @Test
    public void settingsFromTheServerAreSavedAppliedAndAcked() throws Exception {
        device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
        waitFor("device profile", () -> server.getReceived().stream().anyMatch(TrackerProtocol.EltaraClientMessage::hasDeviceProfile));
        // Pushes days flag 31, a schedule from 8:30 to 18:00 and unplugged parameters;
        // pushSettings returns the message id the app must ack.
        long id = server.pushSettings(TrackerProtocol.Settings.newBuilder()
                .setSchedule(TrackerProtocol.Schedule.newBuilder().setUseSchedule(true).setDaysFlag(31).setFromH(8).setFromMin(30).setToH(18).setToMin(0))
                .setTrackerParamsUnplugged(TrackerProtocol.TrackerParams.newBuilder().setSendInterval(300).setUpdateDistance(5)
                        .setUpdatePeriod(5).setUseGPS(true).setUseNetwork(false)).build());
        waitFor("ack of the settings", () -> acked(id));
        SharedPreferences saved = device.app.getSharedPreferences("NavitelTrackerSettings", Context.MODE_PRIVATE);
        assertEquals(300, saved.getInt("sendIntervalUnplugged", -1));
        assertTrue(saved.getBoolean("useSchedule", false));
        assertEquals(31, saved.getInt("scheduleDaysFlag", -1));
        // Hours and minutes are compared as minutes of the day: 8 * 60 + 30 = 510.
        assertEquals(8 * 60 + 30, saved.getInt("fromHour", -1) * 60 + saved.getInt("fromMinute", -1));
        assertEquals(18 * 60, saved.getInt("toHour", -1) * 60 + saved.getInt("toMinute", -1));
    }

    @Test
    public void pluggedParamsFromTheServerKeepTheUnpluggedSendTimer() throws Exception {
        // A 1-second unplugged send interval makes points go out almost at once.
        settings.setSendIntervalSec(false, 1);
        settings.saveSettings(true);
        device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
        fix(55.75, 37.61);
        waitFor("first point and its ack", () -> pointsAt(55.75, 37.61) == 1 && DBHelper.db().daoPackages().getNumPackages() == 0);
        // Only the plugged mode gets the 600-second interval; the second point must still arrive
        // on the 1-second unplugged schedule.
        long id = server.pushSettings(TrackerProtocol.Settings.newBuilder().setTrackerParamsPlugged(TrackerProtocol.TrackerParams.newBuilder()
                .setSendInterval(600).setUpdateDistance(1).setUpdatePeriod(1).setUseGPS(true).setUseNetwork(false)).build());
        waitFor("ack of the settings", () -> acked(id));
        fix(55.76, 37.62);
        waitFor("second point within the unplugged send interval", () -> pointsAt(55.76, 37.62) == 1);
    }

    @Test
    public void withoutAMobileRadioTheAppConnectsOverWifiAndReportsItselfConnected() {
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network info and Wi-Fi connected, the app must still connect to the
        // server and report itself connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
        waitFor("device profile", () -> server.getReceived().stream().anyMatch(TrackerProtocol.EltaraClientMessage::hasDeviceProfile));
        List<Bundle> statuses = new ArrayList<>();
        // A Messenger on the main looper collects every status bundle the service sends, and the
        // pump delivers them.
        device.service().setClient(new Messenger(new Handler(Looper.getMainLooper(), m -> statuses.add(m.getData()))));
        device.service().sendStatusToActivity();
        device.pump();
        assertTrue(statuses.get(0).getBoolean("is_connected"));

        TrackerStatus status = new TrackerStatus();
        status.setConnectedToServer(true);
        // A parcel round trip, rewound to position 0 before reading, must keep the connected flag.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(status, 0);
        parcel.setDataPosition(0);
        assertTrue(parcel.<TrackerStatus>readParcelable(TrackerStatus.class.getClassLoader()).isConnectedToServer());
    }

    @Test
    public void theStatsFileInAFolderWithADotIsArchivedBesideIt() throws IOException {
        // The folder name contains a dot, which is the case this test covers.
        File folder = new File(device.app.getFilesDir(), "com.eltara");
        File stats = new File(folder, "trackerStats.log");
        assertTrue(folder.mkdirs() && stats.createNewFile());
        // The logger's path points into the same folder; moveStatsFile must rename the stats file
        // there, leaving exactly one trackerStats*.log file.
        new TrackerLogger(new File(folder, "tracker.log").getPath()).moveStatsFile();
        assertFalse(stats.exists());
        assertEquals(1, folder.list((dir, name) -> name.startsWith("trackerStats") && name.endsWith(".log")).length);
    }

    private static TrackerProtocol.EltaraServerMessage settingsMessage(long id, TrackerProtocol.Settings.Builder s) {
        return TrackerProtocol.EltaraServerMessage.newBuilder().setMessageId(id).setSettings(s).build();
    }

    @Test
    public void settingsInAFrameWithABadCrcOrWithAnInvalidScheduleAreNotSaved() throws Exception {
        // A raw loopback socket with a backlog of 1 takes the server's place so the test can write
        // malformed frames; accept waits at most 10 seconds.
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            raw.setSoTimeout(10_000);
            settings.setServerPort(raw.getLocalPort());
            settings.saveSettings(true);
            device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
            Socket app = raw.accept();
            // Message 1 carries valid unplugged parameters in a frame built the normal way.
            byte[] bad = TrackingServer.frame(settingsMessage(1, TrackerProtocol.Settings.newBuilder().setTrackerParamsUnplugged(
                    TrackerProtocol.TrackerParams.newBuilder().setSendInterval(300).setUpdateDistance(5).setUpdatePeriod(5)
                            .setUseGPS(true).setUseNetwork(false))).toByteArray());
            // Byte 7 lies in the CRC field, bytes 6 and 7 of the 8-byte header, so flipping one
            // bit breaks only the checksum and leaves version, length and payload intact.
            bad[7] ^= 1;
            OutputStream out = app.getOutputStream();
            out.write(bad);
            // Message 2 has a well-formed frame but a start hour of 25.
            out.write(TrackingServer.frame(settingsMessage(2, TrackerProtocol.Settings.newBuilder().setSchedule(
                    TrackerProtocol.Schedule.newBuilder().setUseSchedule(true).setDaysFlag(127).setFromH(25).setFromMin(0)
                            .setToH(18).setToMin(0))).toByteArray()));
            DataInputStream in = new DataInputStream(app.getInputStream());
            List<Long> acks = new ArrayList<>();
            // readAcks reads only what has arrived, so each round picks up any new acks; the check
            // for id 1 runs only after ack 2 has been seen.
            waitFor("ack of the second message", () -> readAcks(in, acks).contains(2L));
            assertFalse(acks.contains(1L));
            SharedPreferences saved = device.app.getSharedPreferences("NavitelTrackerSettings", Context.MODE_PRIVATE);
            // Neither message's values reached the preferences: the interval stays the 0 from
            // setUp, the schedule stays off and the start hour is not 25.
            assertEquals(0, saved.getInt("sendIntervalUnplugged", -1));
            assertFalse(saved.getBoolean("useSchedule", true));
            assertNotEquals(25, saved.getInt("fromHour", -1));
        }
    }

    /** Reads the app's frames that have arrived, collecting the message ids it acks. */
    private static List<Long> readAcks(DataInputStream in, List<Long> acks) {
        try {
            // 8 bytes make a whole header: a 2-byte version, a 4-byte payload length and a 2-byte
            // CRC. Version and CRC are skipped, and the payload is read fully, blocking until it
            // arrives.
            while (in.available() >= 8) {
                in.readShort();
                byte[] payload = new byte[in.readInt()];
                in.readShort();
                in.readFully(payload);
                TrackerProtocol.EltaraClientMessage m = TrackerProtocol.EltaraClientMessage.parseFrom(payload);
                if (m.hasAck()) acks.add(m.getAck().getMessageId());
            }
            return acks;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void packerFramesCarryVersionLengthAndCrc() {
        // Checks the CRC routine against a fixed value for the ASCII digits 1 to 9.
        assertEquals((short) 0x29B1, new com.eltara.utils.ChecksumGenerator().getCrc16("123456789".getBytes()));
        // An empty message is a header alone: version 1, length 0 and CRC 0xFFFF.
        assertArrayEquals(new byte[] {0, 1, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF}, Packer.INSTANCE.createEmptyNavitelClientMessage());
        byte[] ack = Packer.INSTANCE.createAckDataPackage(7, "DEV", 5);
        // Stripping the 8-byte header and framing the payload again with the server's code must
        // rebuild the same bytes, so client and server agree on the header.
        byte[] payload = java.util.Arrays.copyOfRange(ack, 8, ack.length);
        assertArrayEquals(TrackingServer.frame(payload), ack);
    }

    @Test
    public void aVersion1DatabaseIsMigratedAndTheHistoryReplacesByKeyAndListsOperationsOnce() {
        // Marking the open database as version 1, closing it and clearing the cached instance
        // makes the next db() call open it afresh and migrate it.
        DBHelper.db().getOpenHelper().getWritableDatabase().setVersion(1);
        DBHelper.db().close();
        ReflectionHelpers.setStaticField(DBHelper.class, "m_db", null); // the updated app's first open
        DAOSettingsHistoryItem history = DBHelper.db().daoSettingsHistoryItem();
        // Two items have key 1 and one has key 2. The second add for key 1 replaces the first, so
        // the first row listed holds new value 2, and the operation name appears only once.
        history.add(new SettingsHistoryItem(1, "pin", PluggedStatus.PLUGGED, "", "1"));
        history.add(new SettingsHistoryItem(1, "pin", PluggedStatus.PLUGGED, "1", "2"));
        history.add(new SettingsHistoryItem(2, "pin", PluggedStatus.PLUGGED, "2", "3"));
        assertEquals("2", history.getAll().get(0).getNewValue());
        assertEquals(java.util.Collections.singletonList("pin"), history.getOperations());
    }
}
