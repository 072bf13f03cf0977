/*
 * Drives the main screen and the screens it opens the way a user would, through a fresh AppHarness
 * per test: taps by visible text, typing into fields found by id name, toolbar menu entries and
 * back. Most tests begin with start, which grants permissions, marks battery optimisation as
 * ignored and records the user as signed up, so no first-run prompt stands before the screens
 * under test. Results are checked both on the views and in the preferences the screens write.
 * Tracking is judged by how many location listeners the shadow LocationManager holds. After each
 * test the tracking service is stopped so that it does not carry into the next one.
 */
package com.eltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.eltara.db.DBHelper;
import com.eltara.db.OutgoingPackage;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Schedule, PIN, latest positions, battery stats and the options menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ScreensTest {
    private AppHarness device;

    @Before
    public void freshProcess() {
        device = new AppHarness();
    }

    @After
    public void stopTracking() {
        // Runs only while a screen is open, because stopService is given the top activity as its
        // context; pump then runs whatever the stop posted.
        if (device.top() != null) ControllerStartStopService.stopService(device.top());
        device.pump();
    }

    /**
     * With locationGranted false the location permissions stay off, so a test can see the prompt
     * and the menu entries offered for missing permissions.
     */
    private EltaRa start(boolean locationGranted) {
        device.shadowApp.grantPermissions(ServiceSettings.Companion.instance().getRequiredPermissions());
        if (locationGranted) device.shadowApp.grantPermissions(ServiceSettings.Companion.instance().getRequiredLocationPermissions());
        // Reports the app as exempt from battery optimisation, so that condition already holds at
        // launch.
        Shadows.shadowOf(device.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(device.app.getPackageName(), true);
        // Committed before launch, because the activity reads the preferences when it starts.
        prefs("NavitelTrackerSettings").edit().putBoolean("signed_up", true).commit();
        return device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
    }

    private SharedPreferences prefs(String name) {
        return device.app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String s(int id) {
        return device.app.getString(id);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String idName) {
        // The id is resolved from its name at run time. Open dialogs are searched before the top
        // activity, so a field in a PIN dialog wins, and the result is null if neither has the
        // view.
        int id = device.app.getResources().getIdentifier(idName, "id", device.app.getPackageName());
        for (android.app.Dialog d : device.dialogs()) if (d.findViewById(id) != null) return (T) d.findViewById(id);
        return (T) device.top().findViewById(id);
    }

    /** Types as a user does: the field is focused first. */
    private void enter(String idName, String text) {
        view(idName).requestFocus();
        // type returns false when it cannot type into the field, which fails the test at this
        // point.
        assertTrue(device.type(idName, text));
    }

    private boolean menuShows(String idName) {
        // Reads the item's visibility from the top activity's toolbar menu without opening the
        // menu.
        return ((Toolbar) device.top().findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
            .findItem(device.app.getResources().getIdentifier(idName, "id", device.app.getPackageName())).isVisible();
    }

    /**
     * Builds a GPS fix at a fixed longitude of 37.61 with 5 m accuracy. The caller supplies the
     * fix time, and the elapsed-realtime stamp comes from the current clock. The harness then
     * advances 10 000 ms so the handling of the fix can run before the next step.
     */
    private void fix(double lat, long timeMs) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(37.61);
        location.setAccuracy(5f);
        location.setTime(timeMs);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf(device.app.getSystemService(LocationManager.class)).simulateLocation(location);
        device.advance(10_000);
    }

    private int listeners() {
        // Counts listeners across all providers, so 0 means every location update has been
        // stopped.
        return Shadows.shadowOf(device.app.getSystemService(LocationManager.class)).getLocationUpdateListeners().size();
    }

    @Test
    public void scheduleIsSavedReadBackAndAppliedByTheRunningService() {
        start(true);
        assertTrue(device.tap(s(R.string.schedule_settings_title)));
        // Tapping the text toggles the use-schedule box on.
        assertTrue(device.tap(s(R.string.schedule_use)));
        ((TimePicker) view("tp_active_from")).setHour(8);
        ViewGroup days = view("ll_days_of_week");
        // Each day is a TextView child that toggles on a click; clicking every one leaves no day
        // chosen, which the flag of 0 checked below confirms.
        for (int i = 0; i < days.getChildCount(); i++) if (days.getChildAt(i) instanceof TextView) days.getChildAt(i).performClick();
        device.pump();
        // No day chosen: the service, told by the screen, stops the location updates.
        assertEquals(0, listeners());
        // Leaving and reopening the screen makes it load its state again from the preferences,
        // which is what the next three checks read back.
        device.back();
        assertTrue(device.tap(s(R.string.schedule_settings_title)));
        assertTrue(device.screen(), ((android.widget.CheckBox) view("cb_use_schedule")).isChecked());
        assertEquals(8, ((TimePicker) view("tp_active_from")).getHour());
        assertEquals(0, prefs("NavitelTrackerSettings").getInt("scheduleDaysFlag", -1));
        // Schedule off again: updates come back.
        assertTrue(device.tap(s(R.string.schedule_use)));
        assertFalse(prefs("NavitelTrackerSettings").getBoolean("useSchedule", true));
        assertTrue(listeners() > 0);
    }

    @Test
    public void pinIsSetOnlyFromTwoEqualEntriesThenGatesTheItemsAndIsUnset() {
        start(true);
        device.tap(s(R.string.service_settings_title));
        device.tap(s(R.string.pin_title));
        // Two digits are too short, and the second field stays disabled until the first entry is
        // long enough.
        enter("pin_text1", "12");
        assertEquals(s(R.string.too_short_pin), ((TextView) view("pins_match")).getText().toString());
        assertFalse(view("pin_text2").isEnabled());
        enter("pin_text1", "1234");
        enter("pin_text2", "1243");
        assertEquals(s(R.string.pins_mismatch), ((TextView) view("pins_match")).getText().toString());
        assertFalse(view("btn_apply_pin_value").isEnabled());
        enter("pin_text2", "1234");
        assertTrue(view("btn_apply_pin_value").isEnabled());
        // Each change to either field re-evaluates the pair, so apply is enabled only while the
        // first entry is long enough and both entries are equal.
        enter("pin_text2", "12345");
        assertFalse("a mismatch after a match must not be applicable", view("btn_apply_pin_value").isEnabled());
        enter("pin_text2", "1234");
        enter("pin_text1", "5678");
        assertFalse("nor after the first entry changed", view("btn_apply_pin_value").isEnabled());
        enter("pin_text1", "12");
        enter("pin_text2", "12");
        assertFalse("nor for a short first entry", view("btn_apply_pin_value").isEnabled());
        // The second entry is set before the first, so the match is also checked when the first
        // field changes.
        enter("pin_text2", "1234");
        enter("pin_text1", "1234");
        assertTrue(device.tap(s(R.string.set_pin_btn_text)));
        assertEquals("1234", prefs("NavitelTrackerSettings").getString("pin", ""));
        device.back();

        // Map, settings and schedule ask; a wrong PIN is told and lets nobody in.
        assertTrue(device.tap(s(R.string.map_item_title)));
        // Exactly one dialog asks for the PIN; cancelling it keeps the main screen on top.
        assertEquals(1, device.dialogs().size());
        assertTrue(device.tap(s(R.string.cancel)));
        assertTrue(device.top() instanceof EltaRa);
        assertTrue(device.tap(s(R.string.service_settings_title)));
        // A wrong PIN shows the wrong_pin view inside the still-open dialog and opens nothing.
        assertTrue(device.type("pin_input", "0000"));
        assertTrue(device.tap(s(R.string.ok)));
        assertEquals(View.VISIBLE, view("wrong_pin").getVisibility());
        assertTrue(device.top() instanceof EltaRa);
        assertTrue(device.type("pin_input", "1234"));
        assertTrue(device.tap(s(R.string.ok)));
        assertTrue(device.top() instanceof ActivitySettings);

        // Remembered: the PIN screen is reached without asking again, and unsets it.
        device.back();
        assertTrue(device.tap(s(R.string.schedule_settings_title)));
        assertTrue(device.top() instanceof ActivitySchedule);
        assertTrue(device.menu("menu_action_settings"));
        assertTrue(device.tap(s(R.string.pin_title)));
        // With a PIN set, the same button offers to unset it.
        assertEquals(s(R.string.unset_pin_btn_text), ((TextView) view("btn_apply_pin_value")).getText().toString());
        // The button is clicked directly, and pump lets the result reach the preferences.
        view("btn_apply_pin_value").performClick();
        device.pump();
        assertFalse(prefs("NavitelTrackerSettings").getBoolean("usePin", true));
    }

    @Test
    public void menuEntriesAskForTheRememberedPinAgainAfterSixtySeconds() throws Exception {
        // The PIN is stored before start, so the app launches with PIN protection already on.
        prefs("NavitelTrackerSettings").edit().putBoolean("usePin", true).putString("pin", "1234").commit();
        start(true);
        assertTrue(device.menu("menu_action_data"));
        assertTrue("data needs no PIN", device.top() instanceof ActivityTrackPoints);
        assertTrue(device.menu("menu_action_schedule"));
        assertTrue(device.type("pin_input", "1234"));
        // The timestamp is taken just before the tap, so the time measured from it is never
        // shorter than the time since the PIN was remembered.
        long provided = System.currentTimeMillis(); // the memory starts while the tap is handled
        assertTrue(device.tap(s(R.string.ok)));
        assertTrue(device.top() instanceof ActivitySchedule);
        device.back();
        assertTrue(device.menu("menu_action_settings"));
        assertTrue(device.top() instanceof ActivitySettings);
        device.back();
        while (ServiceSettings.Companion.instance().getPinProvided() && System.currentTimeMillis() - provided < 70_000) Thread.sleep(100);
        assertTrue(System.currentTimeMillis() - provided >= 59_000);
        // The expired memory brings back the PIN dialog, and the data screen stays on top until it
        // is answered.
        assertTrue(device.menu("menu_action_settings"));
        assertEquals(1, device.dialogs().size());
        assertTrue(device.top() instanceof ActivityTrackPoints);
    }

    @Test
    public void latestPositionsNewestFirstWithSentOnesToldApart() {
        start(true);
        // t0 is wall time; the three fixes are stamped 10 s apart from it.
        long t0 = System.currentTimeMillis();
        fix(55.750, t0);
        fix(55.751, t0 + 10_000);
        assertTrue(device.tap(s(R.string.service_data)));
        RecyclerView rv = view("navitel_tracker_recycler_view");
        assertEquals(2, rv.getChildCount());
        // The server's ack of the older point's package.
        List<OutgoingPackage> packages = new ArrayList<>();
        // Only packages added from t0 on are kept, and the first of them is taken as the older
        // point's package.
        for (OutgoingPackage p : DBHelper.db().daoPackages().getAll()) if (p.getAddTimeMS() >= t0) packages.add(p);
        device.service().onDataDelivered(packages.get(0).getAddTimeMS());
        fix(55.752, t0 + 20_000);
        // Newest first: the acknowledged oldest point is last, shown in green with the sent text,
        // and the others are red.
        String[] expected = {"55.752000", "55.751000", "55.750000"};
        for (int i = 0; i < 3; i++) {
            TextView description = rv.getChildAt(i).findViewById(R.id.item_description_text);
            assertTrue(description.getText().toString(), description.getText().toString().startsWith(expected[i]));
            assertTrue(description.getText().toString().endsWith(s(i == 2 ? R.string.point_sent : R.string.point_not_sent)));
            assertEquals(i == 2 ? Color.rgb(0, 128, 0) : Color.RED, description.getCurrentTextColor());
            // Only odd rows are grey, so here only row 1 is.
            assertEquals("row " + i, i % 2 == 1, grey(rv.getChildAt(i)));
        }
        // An odd row's holder, reused for an even row, is no longer grey.
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Binding position 1 and then position 2 into the same holder checks that an even bind
        // clears the grey left by an odd one.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(reused, 1);
        adapter.bindViewHolder(reused, 2);
        assertFalse(grey(reused.itemView));
    }

    /**
     * Only a ColorDrawable of exactly LTGRAY counts as grey; no background or any other drawable
     * does not.
     */
    private static boolean grey(View row) {
        return row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == Color.LTGRAY;
    }

    @Test
    public void batteryStatsShowHistoryAndCurrentRowsUntilCleaned() {
        SharedPreferences.Editor stats = prefs("NavitelTrackerStatus").edit();
        String[] keys = {"ITEM_DATE", "NUM_POINTS", "START_BATTERY_PCT", "END_BATTERY_PCT", "DISCHARGE_SPEED_PCT", "START_BATTERY_MV", "END_BATTERY_MV",
                         "DISCHARGE_SPEED_MV", "AVERAGE_SECONDS_BETWEEN_POINTS"};
        // Each history value holds two entries joined by '@', and every current value is "3";
        // ITEM_DATE's current value is then replaced with a date before the single commit.
        for (String key : keys) stats.putString(key + "_HIST", key.equals("ITEM_DATE") ? "01.12 10:00@02.12 11:00" : "1@2").putString(key, "3");
        stats.putString("ITEM_DATE", "03.12 12:00").commit();
        start(true);
        device.tap(s(R.string.service_settings_title));
        assertTrue(device.tap(s(R.string.battery_stats_title)));
        ListView list = view("battery_stats_list_view");
        // Two history rows plus the current row make three.
        assertEquals(3, list.getAdapter().getCount());
        // pump first, so the rows are rendered before the screen text is read.
        device.pump();
        assertTrue(device.screen(), device.screen().contains("02.12 11:00"));
        assertTrue(device.screen(), device.screen().contains("03.12 12:00"));
        // Cleaning empties both the list and the whole NavitelTrackerStatus preferences.
        assertTrue(device.tap(s(R.string.battery_stats_clean)));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(prefs("NavitelTrackerStatus").getAll().isEmpty());
    }

    @Test
    public void menuShowsEntriesByPermissionAndHidesTheCurrentScreens() {
        start(false);
        // Without the location permissions a prompt appears at launch; cancelling it leaves the
        // main screen.
        assertTrue(device.tap(s(R.string.cancel)));
        assertTrue(menuShows("menu_action_grant_permissions"));
        assertFalse(menuShows("menu_action_settings"));
        assertTrue(device.menu("menu_action_grant_permissions"));
        // Accepting the prompt opened by the grant entry gets tracking running, after which the
        // grant entry is hidden.
        assertTrue(device.tap(s(R.string.accept)));
        assertTrue(EltaRaService.isRunning());
        assertFalse(menuShows("menu_action_grant_permissions"));
        assertFalse("signed up", menuShows("menu_action_signup"));
        assertTrue(device.menu("menu_action_schedule"));
        // A second tap on the same entry fails because each screen hides its own menu entry.
        assertFalse(device.menu("menu_action_schedule"));
        assertFalse("sign-up is offered on the main screen only", menuShows("menu_action_signup"));
        assertTrue(device.menu("menu_action_data"));
        assertFalse(device.menu("menu_action_data"));
        assertTrue(device.menu("menu_action_settings"));
        assertFalse(device.menu("menu_action_settings"));
        // From the settings screen, both the schedule and the data entries are shown.
        assertTrue(menuShows("menu_action_schedule") && menuShows("menu_action_data"));
    }
}
