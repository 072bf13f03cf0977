/*
 * Lets the user edit the location update and send settings of one power profile, picked by the
 * boolean "plugged" intent extra. onCreate restores the settings, fills two numeric EditTexts and
 * maps the send interval onto a discrete SeekBar whose positions index the keys of the
 * TimeoutIntervals dictionary for that profile. Moving the seek bar notifies a running
 * EltaRaService through m_service. Tapping either source row opens ActivitySourceSelection, and
 * onResume shows the resulting source as the subtitle. onPause and the home action both call
 * saveSettings and then restartLocationController.
 */
package com.eltara

import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.RemoteException
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources

/**
 * Acts as owner of the seek bar listener's callbacks and as click handler for both source rows.
 */
public class ActivityWorkMode : ActivityBindable(), IDiscreteSeekBarOwner, View.OnClickListener {
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though it holds EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Every settings read and write below passes this flag, so the screen edits either the
        // plugged or the unplugged profile, never both.
        bPlugged = getIntent().getBooleanExtra("plugged", false)
        setContentView(R.layout.activity_work_mode);
        textEditCursorPositioner = TextEditCursorPositioner();
        // Must run before the getters below, or the fields would show values not yet loaded from
        // the registry.
        settings().restoreSettingsFromRegistry();
        tvSourceSettingTitle = findViewById<TextView>(R.id.source_setting_title);
        tvSourceSettingSubTitle  = findViewById<TextView>(R.id.source_setting_subtitle);
        tvSourceSettingTitle.setOnClickListener(this);
        tvSourceSettingSubTitle.setOnClickListener(this);
        updateMeters = findViewById(R.id.updateMinDistanceEdit);
        updateMeters.setText(settings().getUpdateDistanceM(bPlugged).toString());
        updateMeters.setOnFocusChangeListener(textEditCursorPositioner);
        updateTimeout = findViewById(R.id.updateTimeoutEdit);
        updateTimeout.setText(settings().getUpdatePeriodSec(bPlugged).toString());
        updateTimeout.setOnFocusChangeListener(textEditCursorPositioner)
        // Fills the dictionary that the label list and every later lookup depend on.
        TimeoutIntervals.populateIntervals(resources)
        // Seek bar position i stands for intervalLabels[i], in the key order of the dictionary. The
        // list is shared by all instances and rebuilt on every onCreate.
        intervalLabels = ArrayList<String>(TimeoutIntervals.intervalDictionary(bPlugged).size)
        // index always equals the list's current size, so each add appends and labels keep the
        // dictionary's key order.
        var index : Int = 0;
        TimeoutIntervals.intervalDictionary(bPlugged).keys.forEach {
            key -> intervalLabels.add(index, key)
            index ++
        };
        sendOnTimeoutSeekBar = findViewById(R.id.sendIntervalSeekBar);
        tvSeekBarMin = findViewById(R.id.sendIntervalSeekBarMin) ;
        tvSeekBarValue = findViewById(R.id.sendIntervalSeekBarValue);
        tvSeekBarMax = findViewById(R.id.sendIntervalSeekBarMax);
        // The Theme-less getColor overload is used below API 23, and the two-argument form from
        // API 23 on.
        val themeColor : Int = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                resources.getColor(R.color.green)
            else
                resources.getColor(R.color.green, null)
        // The thumb and the track are both tinted with the same green by MULTIPLY blending, which
        // uses BlendModeColorFilter from API 29 and PorterDuff before that.
        var thumbDrawable = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.abc_switch_thumb_material);
        if (thumbDrawable != null) {
            val dw: Int = thumbDrawable.getIntrinsicWidth();
            val dh: Int = thumbDrawable.getIntrinsicHeight();
            thumbDrawable.setBounds(Rect(0, 0, dw, dh));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                thumbDrawable.colorFilter = BlendModeColorFilter(themeColor, BlendMode.MULTIPLY)
            else
                thumbDrawable.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY)
        }
        sendOnTimeoutSeekBar.thumb = thumbDrawable

         // SeekBar track
        val trackDrawable = sendOnTimeoutSeekBar.progressDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            trackDrawable.colorFilter = BlendModeColorFilter(themeColor, BlendMode.MULTIPLY)
        else
            trackDrawable.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY)
        // Keeps progress within 0..size-1 so it can index intervalLabels directly.
        sendOnTimeoutSeekBar.max = intervalLabels.size - 1;
        sendOnTimeoutSeekBar.setOnSeekBarChangeListener(
            DiscreteSeekBarListener(
                this,
                    intervalLabels, tvSeekBarMin, tvSeekBarValue, tvSeekBarMax
            )
        )
        // Converts the stored seconds back to a label position; the visible value text is then set
        // from that same position.
        sendOnTimeoutSeekBar.progress = timeoutToProgressValue(settings().getSendIntervalSec(bPlugged))
        tvSeekBarValue.text = intervalLabels[sendOnTimeoutSeekBar.progress]
    }

    @Override
    override fun onResume() {
        super.onResume()
        // Runs after returning from ActivitySourceSelection as well, so the subtitle reflects any
        // new choice. Both flags set gives the combined label and GPS alone gives the GPS label;
        // every other case, including neither, shows the network label.
        val bUseNetwork = settings().getUseNetworkSource(bPlugged)
        val bUseGps = settings().getUseGpsSource(bPlugged)
        val strSource =
            if (bUseGps && bUseNetwork)
                resources.getString(R.string.gpsAndNetworkSource)
            else
                if (bUseGps)
                    resources.getString(R.string.gpsSource)
                else
                    resources.getString(R.string.networkSource);
        tvSourceSettingTitle.setText(R.string.location_provider);
        tvSourceSettingSubTitle.text = strSource;
    }

    @Override
    override fun onSeekBarStartTrackingTouch() {
        // Removing focus from the edit fields while dragging keeps keyboard input from going into
        // them.
        updateTimeout.clearFocus();
        updateMeters.clearFocus();
    }

    @Override
    override fun onSeekBarProgressChanged() {
        // Nothing is sent unless the service runs. If the service is not yet bound, a bind is
        // requested, and the message goes out only when both the bound flag and m_service are set.
        if (EltaRaService.isRunning ) {
            if (!serviceIsBound)
                doBindService();
            if (serviceIsBound && m_service != null) {
                try {
                    val m: Message = Message.obtain(null, 8);
                    m.replyTo = null;
                    m_service!!.send(m);
                } catch (e: RemoteException) {
                    logger().logError(e);
                } catch (e: Exception) {
                    logger().logError(e)
                } catch (e: Error) {
                    logger().logError(e);
                }
            }
        }
    }

    /**
     * Linear search for the label whose dictionary value equals nIntervalSec, stopping at the
     * first match. With labels ["A","B"] mapping to 60 and 300, an input of 300 returns 1, and 120
     * returns -1.
     */
    private fun timeoutToProgressValue(nIntervalSec: Int) : Int {
        var i : Int = 0;
        var nRet : Int = -1;
        while (i < intervalLabels.size && nRet == -1) {
            val nValue : Int? = TimeoutIntervals.intervalDictionary(bPlugged).get(intervalLabels[i])
            if (nValue != null && nValue == nIntervalSec)
                nRet = i;
            i++
        }
        return nRet;
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                saveSettings();
                restartLocationController();
                finish();
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
 /**
  * Saving here covers leaving the screen by back, by switching apps or by opening the source
  * selection.
  */
 @Override
    override fun onPause() {
        super.onPause()
        saveSettings();
        restartLocationController();
    }
    /**
     * Keeps the three previous values, then tries each field in its own try block, so one bad
     * field does not block the others. Settings are persisted only if a value changed. The allowed
     * ranges are: send interval 0 to 604800 s (one week), distance 0 to 999999 m, update period 0
     * to 86400 s (one day).
     */
    override fun saveSettings() {
        val nPeriodSeconds = settings().getUpdatePeriodSec(bPlugged);
        val nUpdateMeters =  settings().getUpdateDistanceM(bPlugged);
        val nTimeoutSeconds = settings().getSendIntervalSec(bPlugged)
        try {
            // The seek bar position selects a label, and the label's dictionary value is the
            // interval in seconds.
            val nTimeoutEdit = TimeoutIntervals.intervalDictionary(bPlugged).get(
                    intervalLabels.get(sendOnTimeoutSeekBar.progress))
            if (nTimeoutEdit != null && nTimeoutEdit in 0..60 * 60 * 24 * 7)
                settings().setSendIntervalSec(bPlugged, nTimeoutEdit)
            else
                logger().logLine("Invalid nTimeoutEdit: ${nTimeoutEdit.toString()}")
        } catch (e: Exception) {
            logger().logError(e)
        } catch (e: Error) {
            logger().logError(e)
        }
        try {
            // Empty or non-numeric text throws NumberFormatException, which is caught and logged,
            // leaving the stored distance unchanged.
            val nUdateMetres: Int = Integer.parseInt(updateMeters.text.toString())
            if (nUdateMetres in 0..999999)
                settings().setUpdateDistanceM(bPlugged, nUdateMetres)
            else
                logger().logLine("Invalid nUpdateMeters: ${nUdateMetres.toString()}")
        } catch (e: Exception) {
            logger().logError(e)
        } catch (e: Error) {
            logger().logError(e)
        }
        try {
            val minTimeout : Int = Integer.parseInt(updateTimeout.text.toString());
            if (minTimeout in 0..60 * 60 * 24)
                settings().setUpdatePeriodSec(bPlugged, Integer.parseInt(updateTimeout.text.toString()))
            else
                logger().logLine("Invalid nPeriodSeconds: ${minTimeout.toString()}")
        } catch (e: Exception) {
            logger().logError(e)
        } catch (e: Error) {
            logger().logError(e)
        }
        val nUpdatedPeriodSeconds = settings().getUpdatePeriodSec(bPlugged)
        val nUpdatedMeters = settings().getUpdateDistanceM(bPlugged)
        val nUpdatedTimeout = settings().getSendIntervalSec(bPlugged)
        // For example, re-entering the same distance and period and leaving the seek bar where it
        // was changes nothing, so no save is made.
        if (nUpdateMeters != nUpdatedMeters ||
                nPeriodSeconds != nUpdatedPeriodSeconds ||
                nTimeoutSeconds != nUpdatedTimeout)
            settings().saveSettings();
    }
      /**
       * Both the title and the subtitle route here. The profile flag is passed under the key
       * "isPlugged", not "plugged".
       */
      override fun onClick(view : View) {
        val intent : Intent = Intent( this, ActivitySourceSelection::class.java);
        intent.putExtra("isPlugged", bPlugged)
         startActivity(intent);
    }
    /**
     * Overwritten in onCreate from the intent, with a default of false when the extra is missing.
     */
    private var bPlugged : Boolean = true;
    private var textEditCursorPositioner : TextEditCursorPositioner? = null;
    private lateinit var sendOnTimeoutSeekBar : SeekBar;
    private lateinit var tvSeekBarMin : TextView;
    private lateinit var tvSeekBarValue : TextView;
    private lateinit var tvSeekBarMax : TextView;
    private lateinit var tvSourceSettingTitle : TextView;
    private  lateinit var tvSourceSettingSubTitle : TextView;
    private  lateinit var updateMeters : EditText;
    private  lateinit var updateTimeout : EditText;
    companion object {
        /**
         * Held in the companion, so it is shared by all instances and replaced on each onCreate.
         */
        private lateinit var intervalLabels : ArrayList<String>
    }
}
// endClassActivityWorkMode
