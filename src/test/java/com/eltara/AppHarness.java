/*
 * Stands in for Android under Robolectric. The constructor resets the app's statics, settings and
 * database. A service controller is held ready with its binder, so binding works before the
 * service is created. pump repeats one pass until nothing changes. Each pass runs the main looper,
 * answers new permission requests, destroys and recreates the service as it is stopped and
 * started, opens started screens, and closes finishing ones. Every user-like action (launch,
 * advance, fix, tap, type, menu, back) ends with pump, so the app's reaction has played out when
 * the call returns. screen and dialogs read the result back.
 */
package com.eltara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import com.eltara.db.DBHelper;

/**
 * Does for the app under Robolectric what Android does between a user's actions: creates and
 * destroys the services it starts and stops, connects its bindings, answers its permission requests
 * as a user tapping Allow, opens the screens it starts and closes the ones it finishes. Used by the
 * app host and the tests.
 */
public class AppHarness {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the queues of started and stopped services and started activities that pump drains.
     */
    public final ShadowApplication shadowApp = shadowOf(app);
    /** Open screens, the top one first. */
    public final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** Intents for screens outside the app (settings, browser). */
    public final List<Intent> externalActivities = new ArrayList<>();
    /**
     * Replaced after each destroy, so a later start gets a new service instance.
     */
    private ServiceController<EltaRaService> service;
    /**
     * False while the service is only prepared, meaning bound but never created.
     */
    private boolean serviceCreated;
    /**
     * Increases with every start command, so the first start gets 1.
     */
    private int startId;
    /**
     * The shadow keeps returning the last request, so pump compares against this by identity to
     * answer each request only once.
     */
    private ShadowActivity.PermissionsRequest lastRequest;

    public AppHarness() {
        // A fresh process: Robolectric keeps the app's statics from test to test, so its singletons
        // and the service's running mark start anew here, and a sender thread left by an earlier
        // test is ended.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // onDestroy ends the thread and join waits for it for at most 15 s. The constructor
            // goes on either way.
            if (t instanceof DataSender) {
                ((DataSender) t).onDestroy();
                try {
                    t.join(15_000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // The database singleton is kept and only emptied.
        DBHelper.db().clearAllTables(); // as after a new install, like the preferences
        // The settings object stays (Schedule keeps it in a static), with the state of a new one.
        ServiceSettings settings = ServiceSettings.Companion.instance();
        // The fields of a newly built instance are copied onto the existing object, so every
        // holder of the old reference sees the new state.
        ServiceSettings fresh = ReflectionHelpers.callConstructor(ServiceSettings.class);
        for (java.lang.reflect.Field f : ServiceSettings.class.getDeclaredFields()) {
            // Static fields are shared, so only per-instance state is reset.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            try {
                // The old process's timers end with it: its PIN memory would clear the new one's early.
                if (f.get(settings) instanceof java.util.Timer) ((java.util.Timer) f.get(settings)).cancel();
                // The timer check comes before this set, while the old timer is still reachable.
                f.set(settings, f.get(fresh));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // These fields are set by name through reflection, so the strings must match the field
        // names in those classes.
        ReflectionHelpers.setStaticField(EltaRaService.class, "running", false);
        ReflectionHelpers.setStaticField(NetworkProcessor.class, "m_instance", null);
        ReflectionHelpers.setStaticField(EltaRa.class, "s_signupDialogWasAlreadyShownOnStartup", false);
        // Runs last, once the statics the service reads are reset.
        prepareService();
    }

    /** A service instance whose binder answers bindService before and after it is created. */
    private void prepareService() {
        // buildService does not run onCreate. That happens in pump on the first start.
        service = Robolectric.buildService(EltaRaService.class);
        serviceCreated = false;
        Intent intent = new Intent(app, EltaRaService.class);
        // onBind is called on the uncreated instance and its binder is registered for the
        // component, so every bindService connects to it.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, EltaRaService.class), service.get().onBind(intent));
    }

    public EltaRaService service() {
        // Null until a start command has created the service, so tests can tell bound-only from
        // running.
        return serviceCreated ? service.get() : null;
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // The old top is only paused. It is stopped and destroyed only when it finishes and pump
        // pops it.
        if (!screens.isEmpty()) screens.peek().pause();
        screens.push(controller);
        // setup takes the screen through create, start and resume to visible.
        controller.setup();
        pump();
        return controller.get();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** Runs what is due on the main looper after the clock moved on by the given milliseconds. */
    public void advance(long ms) {
        // Moves the main looper's clock on and runs every task due within that time. Example: fix
        // calls this with 10000 first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        pump();
    }

    /** A fix from the location manager, as the device hands one over, the clock moved on by 10 s first. */
    public Location fix(double lat, double lon, String provider) {
        // The 10 s step also runs whatever the app scheduled in that time before the fix arrives.
        advance(10_000);
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        // The elapsed time comes from SystemClock, which the advance above moved on.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered through the shadow LocationManager to the app's registered listeners.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        pump();
        return location;
    }

    /** Handles everything the app asked of the system, until nothing more is asked. */
    public void pump() {
        // Repeats until a whole pass changes nothing. For example, a permission answer that starts
        // the service sets changed, and the next pass runs the looper and drains that start.
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Activity top = top();
            ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
            if (request != null && request != lastRequest) {
                lastRequest = request;
                // Every requested permission is granted, as a tap on Allow would do, and then the
                // screen gets the callback with all results GRANTED.
                shadowApp.grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
            Intent intent;
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                // A stop for a service never created, or for another component, is drained and
                // dropped.
                if (serviceCreated && isService(intent)) {
                    service.destroy();
                    // The destroyed instance is not reused: a new one is prepared with its binder
                    // registered again.
                    prepareService();
                    changed = true;
                }
            }
            // Robolectric records every bindService as a started service too: a service already created is only bound.
            while ((intent = shadowApp.getNextStartedService()) != null) {
                // Only the first start creates the service and delivers onStartCommand. Later
                // starts are drained without effect until a stop destroys it.
                if (isService(intent) && !serviceCreated) {
                    service.create();
                    serviceCreated = true;
                    // Flags are 0, and the start id counts up across starts.
                    service.withIntent(intent).startCommand(0, ++startId);
                    changed = true;
                }
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                ComponentName component = intent.getComponent();
                // Screens of this package are launched through launch, which pumps in turn. Any
                // other intent is only recorded.
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    try {
                        launch(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    externalActivities.add(intent);
                }
                changed = true;
            }
            // Only the top screen is checked: a finishing screen below it is closed once it comes
            // to the top.
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                // The screen below becomes the resumed one, as after a real finish.
                if (!screens.isEmpty()) screens.peek().resume();
                changed = true;
            }
        }
    }

    private boolean isService(Intent intent) {
        // An intent without an explicit component never matches.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(EltaRaService.class.getName());
    }

    /** The top screen's dialogs shown now, the newest first. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog's context can be a wrapper around the activity, so the chain of base
            // contexts is followed to the activity.
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // Adding at index 0 reverses the shown order, so the newest dialog comes first.
            // Dialogs of other screens, and dialogs no longer showing, are left out.
            if (d.isShowing() && c == top()) shown.add(0, d);
        }
        return shown;
    }

    /** Clicks the view showing this text (or its clickable parent), in the newest dialog first; a disabled one is not clicked. */
    public boolean tap(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        // The first root with a match wins, so text in the newest dialog hides the same text in
        // dialogs or screens below.
        for (View root : roots) {
            // Only an exact match of the whole text counts.
            View v = find(root, text);
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v != null) {
                // A disabled match ends the search with false. Other roots are not tried.
                if (!v.isEnabled()) return false;
                v.performClick();
                pump();
                return true;
            }
        }
        return false;
    }

    /** Taps into the enabled edit box with this id name, in the newest dialog first, and types. */
    public boolean type(String idName, String text) {
        // The id is looked up by its resource name in the app's package.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = null;
        // Dialogs are searched newest first until one holds an EditText with this id, and the top
        // screen only after that.
        for (Dialog d : dialogs()) if (!(v instanceof EditText)) v = d.findViewById(id);
        if (!(v instanceof EditText) && top() != null) v = top().findViewById(id);
        if (!(v instanceof EditText) || !v.isEnabled()) return false;
        // Focus first, as a tap into the box gives it, then the text replaces what was there.
        v.requestFocus();
        ((EditText) v).setText(text);
        pump();
        return true;
    }

    /** Clicks the visible entry with this id name in the top screen's options menu (the action bar's own menu). */
    public boolean menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // The menu is read from the appcompat action bar toolbar of the top screen.
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) top().findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        android.view.MenuItem item = menu.findItem(id);
        // Only an existing, visible item is performed, and done reports whether the menu handled
        // it.
        boolean done = item != null && item.isVisible() && menu.performIdentifierAction(id, 0);
        // Pumps even when nothing was clicked.
        pump();
        return done;
    }

    public void back() {
        // If the screen finishes, the pump pops it and resumes the one below.
        top().onBackPressed();
        pump();
    }

    private static View find(View v, String text) {
        // An invisible or gone view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Depth first in child order, so the first match in layout order is returned.
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen as text: the top activity's views, then each dialog's. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        if (top != null) {
            sb.append("== ").append(top.getClass().getSimpleName()).append(" (").append(top.getTitle()).append(")\n");
            dump(top.getWindow().getDecorView(), 1, sb);
        }
        for (Dialog d : dialogs()) {
            sb.append("== dialog\n");
            dump(d.getWindow().getDecorView(), 1, sb);
        }
        return sb.toString();
    }

    /**
     * Writes one line per visible view that has an id, is a TextView or is an ImageView. The
     * children of other groups are still walked one level deeper, at two spaces per level.
     */
    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // An id without a resource entry name, such as a generated one, makes the lookup throw and
        // is left out.
        try {
            if (v.getId() > 0) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!v.isEnabled()) text += " (disabled)";
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            // The resource the shadow recorded for the drawable, shown in brackets when it is
            // known.
            int res = shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
            if (res > 0) text += " [" + v.getResources().getResourceEntryName(res) + "]";
        }
        if (!id.isEmpty() || v instanceof TextView || v instanceof android.widget.ImageView)
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are indented one level more even when their parent printed no line.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
