/*
 * Tests how the tracking service reacts to outside events. setUp grants permissions; tearDown
 * clears the running mark, stops the service and restores the default time zone, so no state
 * reaches the next test. The clock is not faked: a default time zone is chosen whose offset puts
 * the real current instant at the wanted weekday and time. Tracking is judged by whether the
 * service's current location controller is among the shadow LocationManager's listeners. Power
 * changes are sent as sticky battery broadcasts, and notifications and dialogs are read from the
 * shadows. Several tests set the schedule or the running mark directly through ServiceSettings.
 */
package com.eltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The service's answers to the clock, the power, the location providers and Data Saver. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEventsTest {
    /**
     * Captured when the test instance is created, so tearDown can undo any zone change made by
     * clock.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private AppHarness device;
    private LocationManager lm;
    private NotificationManager nm;

    @Before
    public void setUp() {
        device = new AppHarness();
        device.shadowApp.grantPermissions(settings().getRequiredPermissions());
        device.shadowApp.grantPermissions(settings().getRequestedLocationPermissions());
        lm = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        nm = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // The running mark is cleared before stopping, since a service stopped while marked
        // running is started again.
        settings().setStopped();
        device.app.stopService(new Intent(device.app, EltaRaService.class));
        device.pump();
    }

    private static ServiceSettings settings() {
        return ServiceSettings.Companion.instance();
    }

    private EltaRa launchMain() {
        return device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Whether the service's location controller is registered with the location manager. */
    private boolean tracking(EltaRaService svc) {
        // Matches the current controller by identity, so a replaced controller that is still
        // registered does not count.
        return shadowOf(lm).getLocationUpdateListeners().contains(svc.getLocationController());
    }

    /** Calendar.getInstance() reads the real clock under Robolectric: the default zone moves the wall time it sees. */
    private static void clock(int dayOfWeek, int hour, int minute) {
        // For example, at Wednesday 08:00 UTC a wanted Wednesday 10:00:30 gives a 2 h 0 min 30 s
        // offset. Setting DAY_OF_WEEK stays within the same week, so the offset can be negative or
        // span days. The seconds of 30 leave half a minute before the wall minute changes.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar want = (Calendar) utc.clone();
        want.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        want.set(Calendar.HOUR_OF_DAY, hour);
        want.set(Calendar.MINUTE, minute);
        want.set(Calendar.SECOND, 30);
        TimeZone.setDefault(new SimpleTimeZone((int) (want.getTimeInMillis() - utc.getTimeInMillis()), "test"));
    }

    private void power(int plugged) {
        // Sticky, so receivers registered later also see the latest state; an EXTRA_PLUGGED of 0
        // means unplugged.
        device.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        device.pump();
    }

    private LocationRequest lastRequest(String provider) {
        List<LocationRequest> requests = shadowOf(lm).getLocationRequests(provider);
        // Returns the newest request for the provider; this throws if that provider has no
        // request.
        return requests.get(requests.size() - 1);
    }

    private Notification awaitNotification(int id) throws InterruptedException {
        // Polls up to 100 times 50 ms, about 5 s, and returns null if the notification never
        // appears.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(id) == null; i++) Thread.sleep(50);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void scheduleStartsAndStopsUpdatesAsItsWindowOpensAndCloses() {
        clock(Calendar.WEDNESDAY, 10, 0);
        launchMain();
        EltaRaService svc = device.service();
        assertTrue(tracking(svc));
        ActivitySchedule screen = device.launch(ActivitySchedule.class, new Intent(device.app, ActivitySchedule.class));
        TimePicker from = screen.findViewById(R.id.tp_active_from), to = screen.findViewById(R.id.tp_active_to);
        // The window is set before the box is ticked, so enabling the schedule applies 11:00 to
        // 12:00 at once; at 10:00 that is outside, and updates stop.
        from.setHour(11);
        from.setMinute(0);
        to.setHour(12);
        to.setMinute(0);
        View useSchedule = screen.findViewById(R.id.cb_use_schedule);
        useSchedule.performClick();
        device.pump();
        assertFalse(tracking(svc));
        // Moving to 11:00 and advancing a minute lets the service's periodic check start updates
        // again.
        clock(Calendar.WEDNESDAY, 11, 0);
        device.advance(60_000);
        assertTrue(tracking(svc));
        // Child 4 is taken as Wednesday's toggle: one click unchecks the current day and stops
        // updates, and a second click restores them.
        View wednesday = ((ViewGroup) screen.findViewById(R.id.ll_days_of_week)).getChildAt(2 * 2);
        wednesday.performClick();
        device.pump();
        assertFalse(tracking(svc));
        wednesday.performClick();
        device.pump();
        assertTrue(tracking(svc));
        // 12:00 is the end of the window, and the end is outside it.
        clock(Calendar.WEDNESDAY, 12, 0);
        device.advance(60_000);
        assertFalse(tracking(svc));
        useSchedule.performClick();
        device.pump();
        assertTrue(tracking(svc));
    }

    private static boolean inside(int dayOfWeek, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // SUNDAY is 1 and SATURDAY is 7, so for example MONDAY gives 1 January, SUNDAY gives 7
        // January and SATURDAY gives 6 January.
        c.set(2024, Calendar.JANUARY, 1 + (dayOfWeek + 5) % 7, hour, minute, 0); // 1 January 2024 is a Monday
        return ControllerSchedule.Companion.isInside(c, settings());
    }

    @Test
    public void windowPastMidnightBelongsToItsStartDayAndUncheckedDaysAreOutside() {
        ServiceSettings s = settings();
        s.setScheduleDaysFlag(1); // Monday only
        s.setFromHour(22);
        s.setFromMinute(0);
        s.setToHour(6);
        s.setToMinute(0);
        // A 22:00 to 06:00 window belongs to Monday: Tuesday 05:59 is inside, but Monday 05:00
        // belongs to an unchecked Sunday window and is outside.
        assertTrue(inside(Calendar.MONDAY, 23, 0));
        assertTrue(inside(Calendar.TUESDAY, 5, 59));
        assertFalse(inside(Calendar.TUESDAY, 6, 0));
        assertFalse(inside(Calendar.TUESDAY, 22, 0));
        assertFalse(inside(Calendar.MONDAY, 5, 0));
        assertFalse(inside(Calendar.MONDAY, 21, 59));
        s.setScheduleDaysFlag(1 << 6); // Sunday only
        // The minutes keep their earlier value of 0.
        s.setFromHour(9);
        s.setToHour(17);
        assertTrue(inside(Calendar.SUNDAY, 9, 0));
        assertFalse(inside(Calendar.SUNDAY, 17, 0));
        assertFalse(inside(Calendar.SATURDAY, 12, 0));
    }

    private static String fromServer(EltaRaService svc, int fromH, int toH) throws InterruptedException {
        // 127 sets the seven low bits, so every day is on, with a window of whole hours.
        TrackerProtocol.Settings s = TrackerProtocol.Settings.newBuilder().setSchedule(TrackerProtocol.Schedule.newBuilder()
            .setUseSchedule(true).setDaysFlag(127).setFromH(fromH).setFromMin(0).setToH(toH).setToMin(0)).build();
        String[] result = new String[1];
        Thread socket = new Thread(() -> result[0] = svc.applyNewSettings(s)); // DataReceiver calls it on the socket thread
        socket.start();
        // Waits at most 5 s; if the call has not returned by then, the result is still null.
        socket.join(5000);
        return result[0];
    }

    @Test
    public void scheduleFromTheServerIsSavedAndAppliedAtOnceAndABadOneIsRefused() throws InterruptedException {
        clock(Calendar.WEDNESDAY, 10, 0);
        launchMain();
        EltaRaService svc = device.service();
        // Hour 24 is refused with the invalid-schedule text, and tracking continues unchanged.
        assertEquals(svc.getString(R.string.invalid_schedule), fromServer(svc, 24, 12));
        device.pump();
        assertTrue(tracking(svc));
        // An empty answer means accepted; 11:00 to 12:00 is outside at 10:00, so updates stop, and
        // the schedule is saved to the preferences.
        assertEquals("", fromServer(svc, 11, 12));
        device.pump();
        assertFalse(tracking(svc));
        SharedPreferences saved = device.app.getSharedPreferences("NavitelTrackerSettings", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("useSchedule", false));
        assertEquals(11, saved.getInt("fromHour", -1));
    }

    @Test
    public void bootCompletedStartsTrackingInTheForeground() {
        // The boot broadcast alone must start the service in the foreground and begin tracking.
        device.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        device.pump();
        EltaRaService svc = device.service();
        assertNotNull(svc);
        assertNotNull(shadowOf(svc).getLastForegroundNotification());
        assertTrue(tracking(svc));
    }

    @Test
    public void serviceStoppedWhileMarkedRunningIsStartedAgain() {
        launchMain();
        EltaRaService first = device.service();
        ActivitySourceSelection sources = device.launch(ActivitySourceSelection.class, new Intent(device.app, ActivitySourceSelection.class));
        sources.findViewById(R.id.rb_gps_and_network).performClick(); // stops the service through CheckControlListener
        device.pump();
        // The service is still marked running, so a new instance is started, listening on the
        // network provider too.
        EltaRaService second = device.service();
        assertNotNull(second);
        assertNotSame(first, second);
        assertTrue(tracking(second));
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(second.getLocationController()));
    }

    @Test
    public void serviceStoppedByTheUserStaysStoppedAndTheRunningMarkSurvivesSavedSettings() {
        EltaRa main = launchMain();
        // The serviceControl item stops the service when it is running and starts it when it is
        // not.
        main.onItemClick("serviceControl");
        device.pump();
        assertNull(device.service());
        settings().saveSettings(true); // any screen saving while tracking is off
        main.onItemClick("serviceControl");
        device.pump();
        EltaRaService second = device.service();
        // Stopping through ControllerServiceStop now brings up a new instance, which shows the
        // running mark set by the second click survived the save.
        new ControllerServiceStop(main).stopService();
        device.pump();
        assertNotNull(device.service());
        assertNotSame(second, device.service());
    }

    @Test
    public void pluggingInSwitchesToThePluggedParametersAndSavesBatteryHistory() {
        launchMain();
        EltaRaService svc = device.service();
        ControllerLocation before = svc.getLocationController();
        SharedPreferences stats = device.app.getSharedPreferences("NavitelTrackerStatus", 0);
        // Seeded as a current statistic, so plugging in has something to move into history.
        stats.edit().putString("NUM_POINTS", "4").commit();
        power(BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(svc.isPlugged());
        // Plugging in moves the current value to the end of its history entry and removes the
        // current key.
        assertTrue(stats.getString("NUM_POINTS_HIST", "").endsWith("4"));
        assertFalse(stats.contains("NUM_POINTS"));
        // The location subscription is restarted with a new controller, at the plugged update
        // period.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(before));
        assertTrue(tracking(svc));
        assertEquals(settings().getUpdatePeriodSec(true) * 1000L, lastRequest(LocationManager.GPS_PROVIDER).getIntervalMillis());
        power(0);
        assertFalse(svc.isPlugged());
        assertEquals(settings().getUpdatePeriodSec(false) * 1000L, lastRequest(LocationManager.GPS_PROVIDER).getIntervalMillis());
    }

    @Test
    public void restartingLocationWithTheScheduleOnDropsTheOldSubscription() {
        ServiceSettings s = settings();
        s.setUseSchedule(true);
        s.setScheduleDaysFlag(127);
        s.setFromHour(0);
        s.setFromMinute(0);
        s.setToHour(0);
        // With the whole day in the window, tracking runs at launch while the schedule is on.
        s.setToMinute(0); // from = to: the whole day
        s.saveSettings(true);
        launchMain();
        EltaRaService svc = device.service();
        assertTrue(tracking(svc));
        ControllerLocation before = svc.getLocationController();
        // Power changes restart location; the old controller must be dropped even with the
        // schedule on.
        power(BatteryManager.BATTERY_PLUGGED_USB);
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(before));
        assertTrue(tracking(svc));
        // Returns to unplugged.
        power(0);
    }

    @Test
    public void turningOffTheGpsInUseRaisesTheNotificationToLocationSettings() {
        launchMain();
        // Turning GPS off while it is in use raises notification 100055, which names the GPS
        // source and opens the location source settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.pump();
        Notification n = shadowOf(nm).getNotification(100055);
        assertEquals(device.app.getString(R.string.error_disabled_providers_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains(device.app.getString(R.string.gpsSource)));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void gpsAlreadyOffWhenTrackingStartsRaisesNoWarningUntilItWasOn() {
        // GPS is already off at start, so no warning appears; only turning it on and off again
        // raises one.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launchMain();
        assertNull(shadowOf(nm).getNotification(100055));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.pump();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.pump();
        assertNotNull(shadowOf(nm).getNotification(100055));
    }

    private AlertDialog dataSaverDialog() {
        // Finds, among the open dialogs, the AlertDialog with the Data Saver title, or null if
        // there is none.
        String title = device.app.getString(R.string.notif_unrestricted_background_data_request_title);
        for (Dialog d : device.dialogs())
            if (d instanceof AlertDialog && title.contentEquals(shadowOf((AlertDialog) d).getTitle())) return (AlertDialog) d;
        return null;
    }

    @Test
    public void onARestrictedMeteredNetworkTheDialogAndTheNotificationLeadToDataSaverSettings() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is reported as blocked and disconnected, with background data
        // restricted.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.BLOCKED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        launchMain();
        dataSaverDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.pump();
        // The last external activity started is expected to be the Data Saver settings for this
        // package.
        Intent opened = device.externalActivities.get(device.externalActivities.size() - 1);
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, opened.getAction());
        assertEquals("package:com.eltara", opened.getDataString());
        // The notification is awaited by polling, not read at once as in the GPS tests.
        Notification n = awaitNotification(100055);
        assertEquals(device.app.getString(R.string.notif_unrestricted_background_data_request_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void withoutDataSaverNoPromptAppears() {
        launchMain();
        // The default shadow reports no background restriction, so no dialog appears.
        assertNull(dataSaverDialog());
    }
}
