/*
 * Exercises the first-start sign-up flow end to end. A local HTTPS sign-up server with one account
 * is bound to port 443 and its certificate is made the default trust for HttpsURLConnection; the
 * main screen is then launched so its prompt appears. Tests tap through the chooser, the login
 * form and the result dialogs, pumping the main looper while background requests finish, then
 * check the server's vehicle list and the app's preference flags. The postpone cases shift the
 * stored prompt time instead of the clock.
 */
package com.eltara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import com.eltara.stubs.SignupServer;
import java.io.FileInputStream;
import java.net.BindException;
import java.security.KeyStore;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Sign-up from the main screen's first-start prompt to the stand-in sign-up server on 443. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    private SignupServer server;
    private AppHarness device;

    @Before
    public void startServer() throws Exception {
        // The app's URL has no port, so the stand-in takes 443; another run holding it is waited for.
        for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(200)) {
            // Each attempt creates a new server, because one that failed to bind is stopped and
            // dropped; attempts repeat every 200 ms for up to 60 seconds, after which the
            // BindException is rethrown.
            server = new SignupServer("driver", "secret1", 443);
            try { server.start(); break; } catch (BindException e) { server.stop(); if (System.currentTimeMillis() > end) throw e; }
        }
        // The server's trust store is loaded with no password and installed as the process-wide
        // default socket factory, so the app's HTTPS requests accept the server's certificate.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(server.getTrustStore())) { trust.load(in, null); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // The harness is created only once the server is up, and permissions are granted so the
        // main screen starts without asking for them.
        device = new AppHarness();
        device.shadowApp.grantPermissions(ServiceSettings.Companion.instance().getRequiredPermissions());
        device.shadowApp.grantPermissions(ServiceSettings.Companion.instance().getRequiredLocationPermissions());
        shadowOf(device.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(device.app.getPackageName(), true);
    }

    @After
    public void stopServer() {
        // Null when a test has already stopped the server on purpose.
        if (server != null) server.stop();
    }

    /** The app started anew in its process: the prompt shows at most once per process. */
    private EltaRa start() {
        // Clears the once-per-process flag through reflection; without this, only the first launch
        // in a test would show the prompt.
        ReflectionHelpers.setStaticField(EltaRa.class, "s_signupDialogWasAlreadyShownOnStartup", false);
        return device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
    }

    private boolean shows(String text) {
        // The screen dump quotes every text, so matching the quoted form does not hit a longer
        // label that merely contains the text.
        return device.screen().contains("\"" + text + "\"");
    }

    /** Waits (bounded) for the tasks' background requests until the text shows. */
    private void await(String text) throws InterruptedException {
        // Each round pumps the main looper so results posted by background requests get handled;
        // on timeout the assertion message is the current screen dump.
        for (long end = System.currentTimeMillis() + 20_000; !shows(text); Thread.sleep(10)) {
            assertTrue(device.screen(), System.currentTimeMillis() < end);
            device.pump();
        }
    }

    private void signUp(String login, String password) throws InterruptedException {
        // Accepts the chooser's preselected option, then fills in the login form.
        assertTrue(device.screen(), device.tap("OK"));   // "Use my existing profile" is preselected
        device.type("et_login", login);
        device.type("et_password", password);
        assertTrue(device.tap("Sign up"));
    }

    private static boolean signupEntryVisible(EltaRa main) {
        return ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_action_signup).isVisible();
    }

    private SharedPreferences prefs() {
        return device.app.getSharedPreferences("NavitelTrackerSettings", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartSignsTheDeviceUpToTheAccount() throws Exception {
        EltaRa main = start();
        // Before sign-up, the toolbar offers the sign-up entry.
        assertTrue(signupEntryVisible(main));
        assertTrue(device.screen(), shows("Use my existing profile") && shows("Create a new profile"));
        device.tap("OK");
        // The login form shows the device's name, which the server later records as the vehicle
        // name.
        assertTrue(device.screen(), shows(main.getDeviceName()));
        device.type("et_login", "driver");
        // A 3-character password leaves Sign up disabled; the 7-character one enables it.
        device.type("et_password", "sec");
        assertTrue(device.screen(), device.screen().contains("\"Sign up\" (disabled)"));
        device.type("et_password", "secret1");
        assertFalse(device.screen().contains("\"Sign up\" (disabled)"));
        device.tap("Sign up");
        await("The tracker is signed up.");

        List<SignupServer.Vehicle> vehicles = server.getVehicles();
        assertEquals(1, vehicles.size());
        // The vehicle's tracker identifier is the device id the app keeps in its default
        // preferences.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(main).getString("deviceId", null), vehicles.get(0).trackerIdentifier);
        assertEquals(main.getDeviceName(), vehicles.get(0).name);
        assertTrue(prefs().getBoolean("signed_up", false));
        // After a pause and resume, pumped through, the sign-up entry must be hidden because
        // signed_up is now set.
        device.screens.peek().pause().resume();   // the user comes back to the screen
        device.pump();
        assertFalse(signupEntryVisible(main));
    }

    @Test
    public void failedLoginShowsTheServersErrorOrTheCommunicationErrorAndOkReopensTheChooser() throws Exception {
        start();
        signUp("driver", "wrong-password");
        // The server's refusal text is shown as it is, and OK returns to the chooser with nothing
        // registered and signed_up still false.
        await("Wrong login or password");
        device.tap("OK");
        assertTrue(device.screen(), shows("Use my existing profile"));
        assertTrue(server.getVehicles().isEmpty());
        assertFalse(prefs().getBoolean("signed_up", false));

        // With the server gone the request cannot connect, so the app shows its own communication
        // error; the field is nulled so stopServer does not stop the server a second time.
        server.stop();
        server = null;
        signUp("driver", "secret1");
        await(device.app.getString(R.string.error_communication));
        device.tap("OK");
        assertTrue(device.screen(), shows("Use my existing profile"));
    }

    @Test
    public void theSameDeviceSignedUpAgainIsAlreadyRegistered() throws Exception {
        start();
        signUp("driver", "secret1");
        await("The tracker is signed up.");
        device.tap("OK");
        // Clearing only the app's settings file drops signed_up, while the server still holds the
        // vehicle from the first sign-up.
        prefs().edit().clear().commit();   // the app's data cleared: the device asks again
        start();
        signUp("driver", "secret1");
        // The second attempt is reported as already signed up and adds no second vehicle.
        await("This tracker is already signed up.");
        assertEquals(1, server.getVehicles().size());
        assertTrue(prefs().getBoolean("signed_up", false));
    }

    @Test
    public void postponeChoiceDecidesWhenThePromptReturns() throws Exception {
        start();
        device.tap("Cancel");
        // Cancel opens the postpone chooser, whose OK stays disabled until a choice is made.
        assertTrue(device.screen(), device.screen().contains("\"OK\" (disabled)"));
        device.tap("In a day");
        device.tap("OK");
        // A day is stored as 86400 seconds, and the prompt time is stored close to the current
        // clock.
        assertEquals(86400, prefs().getInt("signup_postpone_sec", 0));
        long prompt = prefs().getLong("last_signup_prompt_ms", 0);
        assertTrue(Math.abs(System.currentTimeMillis() - prompt) < 60_000);

        start();
        assertFalse(device.screen(), shows("Use my existing profile"));
        // Moving the last prompt back 86,401,000 ms, one day and one second, puts the postpone
        // period in the past, so the prompt returns.
        prefs().edit().putLong("last_signup_prompt_ms", prompt - 86_401_000L).commit();   // a day later
        start();
        assertTrue(device.screen(), shows("Use my existing profile"));

        device.tap("Cancel");
        // Never is stored as signed_up, so even a last-prompt time of 0 brings no prompt back.
        device.tap("Never");
        device.tap("OK");
        assertTrue(prefs().getBoolean("signed_up", false));
        prefs().edit().putLong("last_signup_prompt_ms", 0).commit();
        start();
        assertFalse(device.screen(), shows("Use my existing profile"));
    }

    @Test
    public void newProfileOpensTheBrowserOrWarnsWithoutOne() {
        EltaRa main = start();
        device.tap("Create a new profile");
        device.tap("OK");
        // The most recent external start must be a view intent for the sign-up URL.
        Intent browser = device.externalActivities.get(device.externalActivities.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.signup_url), browser.getDataString());

        // With activity checking on, starting an intent that no activity resolves fails, and the
        // app shows its warning instead.
        device.shadowApp.checkActivities(true);   // no browser installed
        device.tap("OK");
        assertTrue(device.screen(), shows(main.getString(R.string.browser_not_installed_or_disabled)));
    }
}
