/*
 * Shared base for the app's screens. Each resume invalidates the options menu so
 * onCreateOptionsMenu runs again, and it builds a ControllerMenu only when settings allow a menu.
 * Selected items go to that controller first, and then Up finishes the screen.
 */
package com.eltara

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

abstract class ActivityEltaraBase : AppCompatActivity() {
    /**
     * Subclasses set this when they edit settings; when it is true, leaving by the Up button saves
     * them before finish.
     */
    var m_saveSettingsOnFinish = false
    @JvmField var m_menuController: ControllerMenu? = null
    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (ServiceSettings.instance().showMenu()) {
            menuInflater.inflate(R.menu.menu_eltara, menu)
            m_menuController = ControllerMenu(this, menu)
            m_menuController!!.updateMenuVisibilityForPermissions()
        }
        return true
    }

    open fun checkPermissions() {
    }

    protected open fun saveSettings() {
        ServiceSettings.instance().saveSettings()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (m_menuController != null) {
            m_menuController!!.onMenuItemClick(item)
        }
        when (item.itemId) {
            android.R.id.home -> {
                if (m_saveSettingsOnFinish) {
                    saveSettings()
                }
                finish()
            }
            else -> {
            }
        }
        return true
    }
}
