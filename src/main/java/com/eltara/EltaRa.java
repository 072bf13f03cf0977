/*
 * Runs the app's main screen: a list of action items, a logo that shows the service state, the
 * permission checks and the start and binding of the background tracking service. onCreate builds
 * the action bar and the list, then calls checkPermissions. That call, or
 * onRequestPermissionsResult after a system prompt, leads to _startOperations and
 * _setWidgetAccessibilityForPermissions. Those end in _updateServiceDependentWidgets, which
 * onResume and the service callbacks also call. The item model, the adapter and the logo view are
 * shared state that all these paths update. Clicks on protected items wait in
 * m_pinProtectedOperation until a PIN is entered. A device id comes from a native call and is
 * cached in shared preferences.
 */
package com.eltara;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltara.utils.Utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Acts as the list click target, the receiver of service status callbacks (updateTrackerStatus,
 * onStatusesUpdated) and the caller that the PIN dialog reports back to.
 */
public class EltaRa
    extends ActivityBindable implements IItemClickListener, IActivityStatusesListener
                                      , IActivityTrackerStatusListener, IPinDialogCaller, View.OnClickListener
{
    /**
     * These request codes let onRequestPermissionsResult tell the location request from the base
     * permission request. It ignores any other code.
     */
    public static final int REQUESTED_LOCATION_PERMISSION_VALUE = 110;
    public static final int REQUESTED_PERMISSION_VALUE = 111;

    /**
     * Each item id is final and set from a literal, so it is a constant variable. That lets
     * onItemClick use it as a switch case label. Without final, those cases no longer compile. The
     * same strings are the lookup keys for getPositionById.
     */
    private final String    STATE_ITEM_ID                   = "serviceControl";
    private final String    SETTINGS_SCHEDULE_ITEM_ID       = "scheduleSettings";
    private final String    SETTINGS_ITEM_ID                = "settings";
    private final String    SERVICE_DATA_ITEM_ID            = "data";
    private final String    STATUSES_ITEM_ID                = "updateTrackerStatus";
    private final String    ASSISTANCE_REQUEST_LIST_ITEM_ID = "assistanceRequestList";
    private final String    CHAT_ITEM_ID                    = "chat";
    private final String    MAP_ITEM_ID                     = "map";

    /**
     * Set by readDeviceId and cut to at most 12 characters there.
     */
    private String m_deviceId = "";
    private RecyclerView.Adapter<ListAdapter.ViewHolder> m_adapter;
    /**
     * Created in _setupRecyclerView before any permission path runs. Later code looks up item
     * positions in it by id.
     */
    private CommonActivityListModel m_rvItemsModel = null;
    /**
     * Switched by _updateServiceDependentWidgets between two logo drawables, depending on whether
     * the service is bound.
     */
    private ImageView m_barImageView;

    private String m_pinProtectedOperation = ""; // contains operation ID waiting for PIN entering for

    /**
     * Static, so it outlives recreation of the activity within the same process. The sign-up
     * dialog is then shown at most once per process, even when the activity is rebuilt.
     */
    private static boolean s_signupDialogWasAlreadyShownOnStartup = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Any Exception or Error during setup is only logged, so the activity can stay on screen
        // with only part of it set up.
        try
        {
            super.onCreate(savedInstanceState);
            // replyToMessenger is an inherited field. It is built again in _startOperations
            // whenever the service is started and bound.
            replyToMessenger =  new Messenger(new ServiceMessageHandler(this, new int[] { 15, 4 }));

            setContentView(R.layout.activity_eltara);

            // The action bar and the list must exist before checkPermissions, which can reach
            // _startOperations and touch m_barImageView, m_rvItemsModel and m_adapter.
            _setupActionBar();
            _setupRecyclerView();
            checkPermissions();
        }
        catch(Exception exc)
        {
            logger().logError(exc);
        }
        catch(Error exc)
        {
            logger().logError(exc);
        }
    }

    private void _setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true); // enable custom view
        actionBar.setDisplayShowTitleEnabled(false);    // hide title

        // initialisation of navitel logo
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is then handed to the action bar as its custom
        // view.
        View view = inflater.inflate(R.layout.navitel_logo_actionbar, null);
        // Kept so the logo can be swapped later without looking it up again.
        m_barImageView = view.findViewById(R.id.bar_image);

        // add logo to the action bar
        actionBar.setCustomView(view);
    }

    private void _setupRecyclerView()
    {
        m_rvItemsModel = new CommonActivityListModel(true, false);

        RecyclerView rv = findViewById(R.id.navitel_tracker_recycler_view);
        // Draws a divider between rows of the vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        rv.addItemDecoration(dividerItemDecoration);
        // The list's own size does not depend on its contents, so RecyclerView can skip relayout
        // when items change.
        rv.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        // The model is filled before the adapter is built on it, so the first layout already shows
        // every item.
        fillActionModel();

        final int itemCardView = R.layout.viewholder_list_item_with_image;
        m_adapter = new ListAdapter(itemCardView, m_rvItemsModel, this, false);
        rv.setAdapter(m_adapter);
    }

    @Override
    public Object getSystemService(String name)
    {
        // Forwards to the superclass unchanged.
        return super.getSystemService(name);
    }

    @Override
    protected void onNewIntent(android.content.Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest launch intent and
        // not the one that created the activity.
        setIntent(intent);
    }

    /**
     * Explains why background location is used. Cancel calls _startOperations(false), so settings
     * load but the service is not started. Accept asks for the location permissions with code 110,
     * and onRequestPermissionsResult handles the answer.
     */
    private void _showBackgroundLocationUsageDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.notif_location_data_usage_title);
        String message = getString(R.string.notif_location_data_usage_message);
        builder.setTitle(title).setMessage(message).setCancelable(true)
               .setNegativeButton(R.string.cancel,
                                  (dialog, id) -> {
                                                      _startOperations(false);
                                                  })
               .setPositiveButton(R.string.accept,
                                  (dialog, id) -> {
                                                     ActivityCompat.requestPermissions(this,
                                                                                       settings().getRequestedLocationPermissions(),
                                                                                       REQUESTED_LOCATION_PERMISSION_VALUE);
                                                  });
        builder.create().show();
    }

    /**
     * There are three paths. If both permission sets are granted, operations start and the network
     * is checked. If only the base set is granted, the location explanation dialog appears. If
     * neither is granted, the base set is requested with code 111. The battery optimization check
     * after this runs on every path.
     */
    @Override
    public void checkPermissions()
    {
        if (Utils.hasPermissions(this, settings().getRequiredPermissions()) &&
            Utils.hasPermissions(this, settings().getRequiredLocationPermissions()))
        {
            _startOperations(true);
            if (Utils.isNougatOrHigher())
            {
                // Uses the application context from app.Companion and not the activity to get the
                // connectivity service.
                ConnectivityManager connManager = (ConnectivityManager) app.Companion.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // The dialog appears only when the active network is metered and the system
                // reports background data restriction as enabled for this app.
                if (connManager.isActiveNetworkMetered())
                {
                    if (connManager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED)
                        showUnrestrictBackgroundDataTransferDialog();
                }
            }
        }
        else
        {
            if (Utils.hasPermissions(this, settings().getRequiredPermissions()))
            {
                _showBackgroundLocationUsageDialog();
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                                                  settings().getRequiredPermissions(),
                                                  REQUESTED_PERMISSION_VALUE);
            }
        }
        // On Pie and newer, if the app is not exempt from battery optimization, the request dialog
        // is shown. This can happen while a permission dialog is also open.
        if (Utils.isPieOrHigher() && !((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName()))
        {
            _requestIgnoreBatteryOptimization();
        }
    }

    private void _requestIgnoreBatteryOptimization()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.ignore_battery_saving_setting_title);
        String message = getString(R.string.ignore_battery_saving_setting_message);
        // The Cancel button has no listener, so it only dismisses the dialog.
        builder.setTitle(title).setMessage(message).setCancelable(true)
               .setNegativeButton(R.string.cancel,
                                  null)
               .setPositiveButton(R.string.set_up,
                                  (dialog, id) ->
                                  {
                                      if (Utils.isPieOrHigher())
                                      {
                                          Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                          // Starts the settings screen only if some activity can
                                          // handle the intent, which avoids
                                          // ActivityNotFoundException on devices without that
                                          // screen.
                                          if (intent.resolveActivity(getPackageManager()) != null)
                                              startActivity(intent, null);
                                      }
                                  } );
        builder.create().show();
    }

    public void showUnrestrictBackgroundDataTransferDialog()
    {
        // Posted to the UI thread because this public method builds and shows a dialog, which must
        // happen on the main thread.
        runOnUiThread(() ->
        {
            try
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String title = getString(R.string.notif_unrestricted_background_data_request_title);
                String message = getString(R.string.notif_unrestricted_background_data_message);
                builder.setTitle(title).setMessage(message).setCancelable(true)
                       .setNegativeButton(R.string.cancel,
                                          null)
                       .setPositiveButton(R.string.set_up,
                                          (dialog, id) ->
                                          {
                                              // Opens the background data settings page for this
                                              // package with request code 3456. The dialog is
                                              // dismissed right after.
                                              Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Utils.getPackageUri());
                                              startActivityForResult(intent, 3456);
                                              dialog.dismiss();
                                          });
                builder.create().show();
            }
            catch (Exception exc)
            {
                logger().logError(exc);
            }
        } );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty grantResults array means the request ended without an answer. result then
        // starts false. Both known cases set updateInterface to true anyway, so an empty answer to
        // code 111 leads to _startOperations(false).
        boolean updateInterface = grantResults.length > 0;
        boolean result = updateInterface;

        switch (requestCode)
        {
            case REQUESTED_LOCATION_PERMISSION_VALUE:
                updateInterface = true;
                // If the base permissions are no longer held, the location answer counts as a
                // failure whatever it contains.
                if (Utils.hasPermissions(this, settings().getRequiredPermissions()))
                {
                    for (int i = 0; i < grantResults.length; i++)
                    {
                        // A denial fails the request only when it is not background location. For
                        // example, fine location granted and background location denied leaves
                        // result true.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) // For all permissions, except background location.
                        {
                            if (!Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permissions[i]))
                            {
                                result = false;
                                break;
                            }
                        }
                    }
                }
                else
                    result = false;
                break;
            case REQUESTED_PERMISSION_VALUE:
                updateInterface = true;
                for (int i : grantResults)
                {
                    if (i != PackageManager.PERMISSION_GRANTED)
                    {
                        result = false;
                        break;
                    }
                }
                // If the base set is granted but location is still missing, the explanation dialog
                // is shown. The update is then skipped, because that dialog leads to its own
                // request or to _startOperations(false).
                if (result && !Utils.hasPermissions(this, settings().getRequiredLocationPermissions()))
                {
                    _showBackgroundLocationUsageDialog();
                    updateInterface = false;
                }
                break;
            default:
                updateInterface = false;
                break;
        }

        if (updateInterface)
        {
            // _startOperations already calls _setWidgetAccessibilityForPermissions with the same
            // flag, so the item state ends up the same after both calls.
            _startOperations(result);
            _setWidgetAccessibilityForPermissions(result);

            // onResume checks both permission sets again and refreshes the service widgets only
            // when both are granted.
            onResume(); // Process app state changed immediately.
        }
    }

    /**
     * Even when startServiceAndBinding is false, settings are restored and the sign-up dialog may
     * appear. Only the service start, the binding, the messenger and the device id read are
     * skipped. The service control item is then disabled.
     */
    private void _startOperations(boolean startServiceAndBinding)
    {
        try
        {
            settings().logSettings(false);

            // Saved settings are older than the minimum required version: reset to defaults.
            if (settings().getSavedAppVersion() < settings().getMinRequiredVersion())
                settings().restoreDefaultSettings();
            else
                settings().restoreSettingsFromRegistry();

            // The service is started only if it is not already running, but doBindService is
            // called each time this branch runs.
            if (startServiceAndBinding)
            {
                if (!EltaRaService.Companion.isRunning())
                    ControllerStartStopService.startService(this);

                doBindService();

                replyToMessenger =  new Messenger(new ServiceMessageHandler(this, new int[] { 15, 4 }));
                readDeviceId();
            }
            // The dialog needs three things: it has not been shown in this process, the user is
            // not signed up, and the postpone term has ended. Setting the postpone seconds and the
            // last prompt time to -1 makes any later check in signupPostponeTermExpired pass,
            // since any elapsed time is above -1.
            if (!s_signupDialogWasAlreadyShownOnStartup && !settings().getSignedUp() && signupPostponeTermExpired())
            {
                settings().setSignUpPostponeSeconds(-1);
                settings().setLastSignUpPromptMS(-1L);
                new DialogChooseProfileType(this).show();
                s_signupDialogWasAlreadyShownOnStartup = true;
            }
            _setWidgetAccessibilityForPermissions(startServiceAndBinding);
        }
        catch(Exception exc)
        {
            logger().logError(exc);
        }
        catch(Error exc)
        {
            logger().logError(exc);
        }
    }

    private void _setWidgetAccessibilityForPermissions(boolean accessible)
    {
        try
        {
            // Only the service control item depends on permissions.
            final String[] itemIds = { STATE_ITEM_ID };
            for (String id : itemIds)
            {
                // Enables or disables the item at the position found for STATE_ITEM_ID.
                m_rvItemsModel.setEnabled(m_rvItemsModel.getPositionById(id), accessible);
            }
            if (m_menuController != null) // Can be null.
                m_menuController.updateMenuVisibilityForPermissions();

            // When access is allowed, the full refresh redraws the list itself. Otherwise only the
            // changed enabled flag has to be shown.
            if (accessible)
                _updateServiceDependentWidgets();
            else
            {
                m_adapter.notifyDataSetChanged();
            }
        }
        catch(Exception exc)
        {
            logger().logError(exc);
        }
    }

    /**
     * Runs on every return to the screen, for example back from a settings page, so the logo and
     * descriptions follow any change made there. It does so only when both permission sets are
     * held.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (Utils.hasPermissions(this, settings().getRequiredPermissions()) &&
            Utils.hasPermissions(this, settings().getRequiredLocationPermissions()))
        {
            _updateServiceDependentWidgets();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause(); // Always call the superclass method first
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Logs this message together with a stack trace, using the depth argument 10.
        logger().logStack("Interface in onDestroy(). ", 10);
    }

    /**
     * Builds one of two item sets depending on isEraGlonass(). The map item is in both. Items are
     * added in list order. The first item of each set uses the longer constructor, which takes
     * paired texts and icons. For the service item these are stopped and started texts and start
     * and pause icons. The model switches between the pair when _updateServiceDependentWidgets
     * calls setUseAlternative. getIdentifier returns 0 if a drawable name is not found.
     */
    private void fillActionModel()
    {
        if (!settings().isEraGlonass())
            m_rvItemsModel.addItem(new ItemData(STATE_ITEM_ID,
                                                getResources().getString(R.string.state_title),
                                                getResources().getString(R.string.state_title),
                                                getResources().getString(R.string.button_service_stopped),
                                                getResources().getString(R.string.button_service_started),
                                                getResources().getIdentifier("ic_start", "drawable", getPackageName()),
                                                getResources().getIdentifier("ic_pause", "drawable", getPackageName()),
                                                false));
        if (!settings().isEraGlonass())
            m_rvItemsModel.addItem(new ItemData(SETTINGS_SCHEDULE_ITEM_ID,
                                                getResources().getString(R.string.schedule_settings_title),
                                                getResources().getString(R.string.schedule_settings_subtitle),
                                                getResources().getIdentifier("ic_schedule", "drawable", getPackageName())));
        if (!settings().isEraGlonass())
            m_rvItemsModel.addItem(new ItemData(SETTINGS_ITEM_ID,
                                                getResources().getString(R.string.service_settings_title),
                                                getResources().getString(R.string.service_settings_subtitle),
                                                getResources().getIdentifier("ic_settings", "drawable", getPackageName())));
        if (!settings().isEraGlonass())
            m_rvItemsModel.addItem(new ItemData(SERVICE_DATA_ITEM_ID,
                                                getResources().getString(R.string.service_data),
                                                getResources().getString(R.string.latest_positions),
                                                getResources().getIdentifier("ic_info", "drawable", getPackageName())));
        if (!settings().isEraGlonass())
            m_rvItemsModel.addItem(new ItemData(MAP_ITEM_ID,
                                                getResources().getString(R.string.map_item_title),
                                                getResources().getString(R.string.map_item_subtitle),
                                                getResources().getIdentifier("ic_map", "drawable", getPackageName())));
        if (settings().isEraGlonass())
        {
            m_rvItemsModel.addItem(new ItemData(STATUSES_ITEM_ID,
                                                getResources().getString(R.string.statuses_title),
                                                getResources().getString(R.string.statuses_title),
                                                getResources().getString(R.string.statuses_item_subtitle),
                                                getResources().getString(R.string.statuses_item_subtitle),
                                                getResources().getIdentifier("ic_status", "drawable", getPackageName()),
                                                getResources().getIdentifier("ic_status", "drawable", getPackageName()),
                                                true));
            m_rvItemsModel.addItem(new ItemData(CHAT_ITEM_ID,
                                                getResources().getString(R.string.chat_item_title),
                                                getResources().getString(R.string.chat_item_subtitle),
                                                getResources().getIdentifier("ic_chat", "drawable", getPackageName())));
            m_rvItemsModel.addItem(new ItemData(ASSISTANCE_REQUEST_LIST_ITEM_ID,
                                                getResources().getString(R.string.assistance_requests),
                                                getResources().getString(R.string.assistance_requests_description),
                                                getResources().getIdentifier("ic_assiatance_requests", "drawable", getPackageName())));
            m_rvItemsModel.addItem(new ItemData(MAP_ITEM_ID,
                                                getResources().getString(R.string.map_item_title),
                                                getResources().getString(R.string.map_item_subtitle),
                                                getResources().getIdentifier("ic_map", "drawable", getPackageName())));
        }
    }


    /**
     * Compares whole seconds since the last prompt with the postpone length. For example, a prompt
     * 600 s ago with a postpone of 3600 s gives false. With a postpone of -1 the result is true. A
     * stored prompt time of -1 ms makes the elapsed time roughly the current epoch time in
     * seconds.
     */
    private boolean signupPostponeTermExpired()
    {
        final Date now = new Date();
        final Date prompt = new Date(settings().getLastSignUpPromptMS());
        final long elapsedSeconds = (now.getTime() - prompt.getTime()) / 1000;

        return elapsedSeconds > settings().getSignUpPostponeSeconds();
    }

    @Override
    public void updateTrackerStatus(boolean unregistered)
    {
        // The unregistered argument is not used. The refresh needs both permission sets, and they
        // are checked through the application context.
        if (Utils.hasPermissions(app.Companion.getContext(), settings().getRequiredPermissions()) &&
            Utils.hasPermissions(app.Companion.getContext(), settings().getRequiredLocationPermissions()))
        {
            _updateServiceDependentWidgets();
        }
    }

    @Override
    public void onStatusesUpdated()
    {
        // Refreshes at once, without the permission check that updateTrackerStatus makes.
        _updateServiceDependentWidgets();
    }

    private void _updateServiceDependentWidgets()
    {
        try
        {   // Update logo according to service state
            // Picks the logo drawable by bind state and makes the model use the alternative texts
            // and icons while the service is bound.
            m_barImageView.setImageResource(getResources().getIdentifier(serviceIsBound ? "tracker_logo" : "tracker_logo_d", "drawable", getPackageName()));
            m_rvItemsModel.setUseAlternative(serviceIsBound);

            if (!settings().isEraGlonass())
            {
                final long time = settings().getLastLocationUpdateMS();
                if (time > 0)
                {
                    final long nowMS = Utils.nowMS();
                    final long ONE_MINUTE = 60 * 1000;
                    final int DAYS_LIMIT = 7;
                    // Whole days come from integer division. For example, 3 days 23 hours gives 3
                    // and a relative string such as "3 days ago", at one-minute resolution.
                    // Exactly 7 days gives 7 and falls back to an absolute date and time in the
                    // default locale.
                    final long daysPassed = (nowMS - time) / ONE_MINUTE / 60 / 24;
                    final String representedTime = (daysPassed < DAYS_LIMIT)
                                                   ? DateUtils.getRelativeTimeSpanString(time, nowMS, ONE_MINUTE).toString()
                                                   : DateFormat.getDateTimeInstance().format(time);
                    m_rvItemsModel.setAlternativeDescription(m_rvItemsModel.getPositionById(SERVICE_DATA_ITEM_ID), representedTime);
                }
                else
                m_rvItemsModel.setAlternativeDescription(m_rvItemsModel.getPositionById(SERVICE_DATA_ITEM_ID), getResources().getString(R.string.latest_positions));
            }
            if (settings().isEraGlonass())
            {
                // Chat is clickable only while the service is bound.
                m_rvItemsModel.setEnabled(m_rvItemsModel.getPositionById(CHAT_ITEM_ID), serviceIsBound);
                String statusesDescription = getString(R.string.statuses_waiting);
                // With no statuses loaded, the item reads "waiting" and is disabled. With statuses
                // loaded, it shows the current status if reporting is on and a status is set, and
                // "not selected" otherwise.
                if (settings().getStatuses().length > 0)
                {
                    statusesDescription = settings().getReportStatuses() ? (!settings().getStatus().isEmpty() ? settings().getStatus() : getString(R.string.status_not_selected)) :
                                                                           getString(R.string.status_not_selected);
                    m_rvItemsModel.setEnabled(m_rvItemsModel.getPositionById(STATUSES_ITEM_ID), true);
                }
                else
                    m_rvItemsModel.setEnabled(m_rvItemsModel.getPositionById(STATUSES_ITEM_ID), false);
                m_rvItemsModel.setAlternativeDescription(m_rvItemsModel.getPositionById(STATUSES_ITEM_ID), statusesDescription);
            }
            // Redraws the whole list because the logo mode, descriptions and enabled flags of
            // several items may all have changed.
            m_adapter.notifyDataSetChanged();
        }
        catch(Exception exc)
        {
            logger().logError(exc);
        }
    }

    @Override
    public void onItemClick(String actionId)
    {
        // Every item except service control and service data needs the PIN once a PIN is in use
        // and not yet entered. The id is kept for onPinCorrect to replay. The replay gets past
        // this check only if getPinProvided() is true by then. Otherwise the PIN dialog opens
        // again. The statuses, chat and assistance ids reach the default case and do nothing in
        // this method.
        if (settings().getUsePin() && !settings().getPinProvided() &&
            !actionId.equals(STATE_ITEM_ID) && !actionId.equals(SERVICE_DATA_ITEM_ID))
        {
            m_pinProtectedOperation = actionId;
            new DialogPin().run(this);
        }
        else
        {
            switch (actionId)
            {
                case SETTINGS_ITEM_ID:
                    Intent settingsIntent = new Intent(this, ActivitySettings.class);
                    startActivity(settingsIntent);
                    break;
                case SETTINGS_SCHEDULE_ITEM_ID:
                    Intent scheduleSettingsIntent = new Intent(this, ActivitySchedule.class);
                    startActivity(scheduleSettingsIntent);
                    break;
                case SERVICE_DATA_ITEM_ID:
                    Intent trackPointsIntent = new Intent(this, ActivityTrackPoints.class);
                    startActivity(trackPointsIntent);
                    break;
                case MAP_ITEM_ID:
                    Intent mapIntent = new Intent(this, ActivityMap.class);
                    startActivity(mapIntent);
                    break;
                case STATE_ITEM_ID:
                    // Flips the service state: a running service is stopped and unbound, and a
                    // stopped one is started and bound.
                    if (EltaRaService.isRunning())
                    {
                        ControllerStartStopService.stopService(this);
                        doUnbindService();
                    }
                    else
                    {
                        ControllerStartStopService.startService(this);
                        doBindService();
                    }

                    _updateServiceDependentWidgets();
                    m_adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    /* A native method that is implemented by the 'offlib' native library,
    * which is packaged with this application.
    */
    private static native String _setLogFileName(String fileName);
    /**
     * Implemented by the native library loaded in the static block. readDeviceId calls it with the
     * manufacturer, device and model string.
     */
    private native String _getDeviceId(String oem_device_info);

    /**
     * Returns null below Android Q. From Q on it reads Settings.Secure.ANDROID_ID. Either way the
     * value is logged.
     */
    public static String getAndroidID()
    {
        String androidID = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            androidID = null;
        }
        else {
            androidID = Settings.Secure.getString(app.Companion.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        logger().logLine("getAndroidID. ID=" + (androidID == null ? "null" : androidID));
        return androidID;
    }
    /**
     * Reads the three Build fields by reflection and joins them with single spaces, in the form
     * "manufacturer device model". Any reflection failure is thrown to the caller. readDeviceId
     * catches it and stores the undefined id.
     */
    public String getOEMDeviceInfo() throws Exception {
        logger().logLine("Load getOEMDeviceInfo.");
        String manufacturer = Class.forName("android.os.Build").getField("MANUFACTURER").get(null).toString();
        String device       = Class.forName("android.os.Build").getField("DEVICE").get(null).toString();
        String model        = Class.forName("android.os.Build").getField("MODEL").get(null).toString();

        String device_oem_info = manufacturer + " " + device + " " + model;
        logger().logLine("OEMDeviceInfo = " + device_oem_info);
        logger().logLine("Exit getOEMDeviceInfo.");
        return device_oem_info;
    }
    /**
     * Tries three sources in turn: the system "device_name" setting, then the Bluetooth adapter
     * name, then Build.MODEL. A failure in the Bluetooth step is logged and the chain goes on. If
     * the first lookup throws, null is returned.
     */
    public String getDeviceName() {

        String res = null;
        try {
            res = Settings.System.getString(getContentResolver(), "device_name");
            if (res == null) {
                try {
                    res = BluetoothAdapter.getDefaultAdapter().getName();
                }
                catch (Exception e) {
                    logger().logError(e);
                }
            }
            if (res == null) {
                res = Build.MODEL;
            }
        }
        catch (Exception e) {
            logger().logError(e);
        }
        return res;
    }
    public void readDeviceId() {
        final String undefinedDeviceId = getString(R.string.device_id_undef);
        String oem_device_info = "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        m_deviceId = preferences.getString("deviceId", undefinedDeviceId);
        // A cached id is kept only if it is non-empty, is not the undefined placeholder and is
        // exactly 12 characters long. Any other value, including a saved placeholder, is computed
        // again on every call.
        if(EltaRaService.isStringEmpty(m_deviceId) || m_deviceId.equals(undefinedDeviceId) || m_deviceId.length() != 12)
        {
            logger().logLine("Load readDeviceId.");

            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                // The return value of setWifiEnabled is only logged. The id is computed the same
                // way whether or not Wi-Fi turned on.
                if (wifi.setWifiEnabled(true))
                    logger().logLine("setWifiEnabled is true.");
                else
                    logger().logLine("setWifiEnabled is false.");
            }
            else
                logger().logLine("WifiManager is null!");

            logger().logLine("Exit readDeviceId.");

            try {
                oem_device_info = getOEMDeviceInfo();
                m_deviceId = _getDeviceId(oem_device_info);
            }
            catch (Exception e) {
                e.printStackTrace();
                m_deviceId = undefinedDeviceId;
            }

            // Ids longer than 12 characters are cut. For example, a 16-character result keeps its
            // first 12. A shorter result is stored as it is and, being the wrong length, is
            // computed again on the next call.
            if(m_deviceId.length() > 12)
                m_deviceId = m_deviceId.substring(0,12);

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("deviceId", m_deviceId);
            // The edits are handed to the service's helper to be saved under the "deviceId" key.
            EltaRaService.saveSharedPreferences(edit);
        }
    }
    @Override
    public void onPinCorrect()
    {
        // Runs the stored click again. onItemClick applies the PIN check once more before it acts.
        onItemClick(m_pinProtectedOperation);
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onPinDlgCancel()
    {
        // Cancelling keeps the stored id until the next protected click replaces it.
        ;
    }

    @Override
    public Context getContext()
    {
        // Returns the activity itself as the context for interface callers.
        return this;
    }

    /**
     * Loads the native library when the class is first initialized, before any native method of
     * this class can be called. If loading fails, initialization throws an UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("offlib");
    }
}
