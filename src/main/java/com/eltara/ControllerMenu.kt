/*
 * Builds the options-menu behaviour shared by the app's activities. On creation it hides the entry
 * that would reopen the current activity. updateMenuVisibilityForPermissions later swaps the
 * navigation entries for a grant-permissions entry while required or location permissions are
 * missing. Clicks go through onMenuItemClick, which either runs the action or, for PIN-guarded
 * entries, stores the item id and opens DialogPin with this object as caller. DialogPin then calls
 * back onPinCorrect, which replays the stored item, or onPinDlgCancel, which does nothing.
 */
package com.eltara

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.eltara.utils.Utils

class ControllerMenu (private val activity: ActivityEltaraBase, private val menu: Menu) : MenuItem.OnMenuItemClickListener, IPinDialogCaller {
    private var itemShowMap: MenuItem?

    private var pinProtectedOperationId = -1

    init {
        itemShowMap = null
        setMenuItemsNormalVisibility()
    }

    private fun settings()= ServiceSettings.instance()


    /**
     * Hides the entry for the activity that is already showing and always hides the
     * grant-permissions entry.
     */
    private fun setMenuItemsNormalVisibility() {

        if (activity is ActivitySettings) {
            val item = menu.findItem(R.id.menu_action_settings)
            item.isVisible = false
        } else if (activity is ActivitySchedule) {
            val item = menu.findItem(R.id.menu_action_schedule)
            item.isVisible = false
        } else if (activity is ActivityTrackPoints) {
            val item = menu.findItem(R.id.menu_action_data)
            item.isVisible = false
        } else if (activity is EltaRa) {
            val item = menu.findItem(R.id.menu_action_signup)
            // Sign-up is offered only on EltaRa, and only until the user has signed up.
            item.isVisible = !ActivityBindable.settings().signedUp
        } else {
            val item = menu.findItem(R.id.menu_action_signup)
            item.isVisible = false
        }
        val item = menu.findItem(R.id.menu_action_grant_permissions)
        item.isVisible = false

    }

    fun updateMenuVisibilityForPermissions() {

        val permissionsEnough =
            Utils.hasPermissions(app.context, *settings().requiredPermissions)
        // Location permissions count only when the basic required ones are also granted, so
        // permissionsLocationEnough implies permissionsEnough.
        val permissionsLocationEnough =
            permissionsEnough && Utils.hasPermissions(app.context, *settings().requiredLocationPermissions)

        try {

            val menuItemsForHiding:IntArray =  intArrayOf(
                R.id.menu_action_settings,
                R.id.menu_action_schedule,
                R.id.menu_action_data
            )
            for (m in menuItemsForHiding) {
                val item = menu.findItem(m)
                item.setVisible(permissionsLocationEnough)
            }

            val item = menu.findItem(R.id.menu_action_grant_permissions)
            item.setVisible(!permissionsLocationEnough)

            // Runs after the loop so the normal rules win: the entry for the current activity,
            // just made visible, is hidden again, and so is grant-permissions.
            if (permissionsLocationEnough)
                setMenuItemsNormalVisibility()
        } catch (e: Exception) {
            TrackerLogger.instance().logError(e)

        }

    }

    // Settings and schedule require the PIN when it is enabled and not yet provided (always for ERA-GLONASS)
    private fun letThemIn(item:MenuItem): Boolean {

            // Example: with the PIN enabled and provided and ERA-GLONASS on, the second term is
            // false. Settings and schedule then open the dialog, while the data entry still passes
            // on the third term.
            return !settings().usePin
                    || settings().pinProvided && !settings().isEraGlonass
                    || (item != (menu.findItem(R.id.menu_action_settings))
                    && item != menu.findItem(R.id.menu_action_schedule))
    }

    override fun onMenuItemClick(i: MenuItem): Boolean {
        if (letThemIn(i)) {
            onMenuItemClickProceed(i)
        } else {
            pinProtectedOperationId = i.itemId
            DialogPin().run(this)
        }

        // Only the home (up) click is reported as consumed; every other item returns false, even
        // after its action has run.
        return i.itemId == android.R.id.home
    }

    private fun onMenuItemClickProceed(item: MenuItem) {
        if (item == menu.findItem(R.id.menu_action_settings)) {
            run {
                val intent = Intent(
                    activity,
                    ActivitySettings::class.java
                )
                activity.startActivity(intent)
            }
        } else if (item == menu.findItem(R.id.menu_action_schedule)) {
            run {
                val intent = Intent(
                    activity,
                    ActivitySchedule::class.java
                )
                activity.startActivity(intent)
            }
        } else if (item == menu.findItem(R.id.menu_action_data)) {
            run {
                val intent = Intent(
                    activity,
                    ActivityTrackPoints::class.java
                )
                activity.startActivity(intent)
            }
        } else if (item == menu.findItem(R.id.menu_action_grant_permissions)) {
            activity.checkPermissions()
        } else if (item == menu.findItem(R.id.menu_action_signup)) {
            if (activity is EltaRa) {
                ActivityBindable.settings().signUpPostponeSeconds = -1
                ActivityBindable.settings()
                    .lastSignUpPromptMS = -1
                DialogChooseProfileType(activity).show()
            }
        } else if (item == itemShowMap) {
            val start = Intent(
                activity, ActivityMap::class.java
            )
            activity.startActivity(start)
        } else if (item.itemId == android.R.id.home) {
            activity.finish()
        }
    }

    override fun getContext(): Context = activity

    override fun onPinCorrect() {
        if (pinProtectedOperationId != -1) {
            val item = menu.findItem(pinProtectedOperationId)
            onMenuItemClickProceed(item)
        }
    }

    override fun onPinDlgCancel() {

    }
}
