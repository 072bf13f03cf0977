/*
 * Lets the user edit a time-of-day schedule: a checkbox turns it on or off, two 24-hour pickers
 * set the start and end times, and a row of day letters toggles bits in scheduleDaysFlag. Each
 * user change writes to settings() and calls saveSettings, which also sends message 5 to
 * EltaRaService when it is running. While inProgrammaticChange is true, the checkbox and time
 * listeners ignore events, so onCreate can fill the widgets from stored settings without writing
 * them back.
 */
package com.eltara

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import com.eltara.utils.DaysOfWeek
import java.util.Locale

class ActivitySchedule : ActivityBindable(), CompoundButton.OnCheckedChangeListener, TimePicker.OnTimeChangedListener, View.OnClickListener {
	private lateinit var cbUseSchedule: CheckBox
	private lateinit var tpActiveFrom: TimePicker
	private lateinit var tpActiveTo: TimePicker

	private var inProgrammaticChange = false
	private lateinit var llDaysOfWeek: LinearLayout
	private lateinit var llTopLayout: LinearLayout
	private lateinit var llTimeFromTo : LinearLayout
	private lateinit var llTimeFrom : LinearLayout
	private lateinit var llTimeTo : LinearLayout

	private val messenger = Messenger(ScheduleMessageDataHandler(this))


	/**
	 * These stay at -1 until onCreate resolves them, so the color helpers below must not run
	 * before onCreate.
	 */
	private var colorGrey = -1
	private var colorGreen = -1
	private var colorRed = -1
	private var colorWhite = -1
	private var androidBackgroundColor = -1
    /**
     * Day TextViews in creation order; a view's index here is its bit position in
     * scheduleDaysFlag.
     */
    private val arrDependentTVs = ArrayList<TextView>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_schedule)
		// The guard is raised before any listener is attached, so the setters below do not echo
		// stored values back into settings.
		inProgrammaticChange = true
		m_saveSettingsOnFinish = true

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			colorGreen = resources.getColor(R.color.navitelGreen)
			colorRed = resources.getColor(R.color.red)
			colorGrey = resources.getColor(R.color.gray)
			androidBackgroundColor = resources.getColor(R.color.background_material_light)
			colorWhite = resources.getColor(R.color.white)
		} else {
			colorGreen = resources.getColor(R.color.navitelGreen, null)
			colorRed = resources.getColor(R.color.red, null)
			colorGrey = resources.getColor(R.color.gray, null)
			androidBackgroundColor = resources.getColor(R.color.background_material_light, null)
			colorWhite = resources.getColor(R.color.white, null)
		}

        // Settings must be restored before the widgets below are filled from them.
        settings().restoreSettingsFromRegistry()

		// Раскрашиваем свой фон
		llTopLayout = findViewById(R.id.ll_schedule)

		cbUseSchedule = findViewById(R.id.cb_use_schedule)

		// Handle on - off
		llDaysOfWeek = findViewById(R.id.ll_days_of_week)
		llTimeFromTo = findViewById(R.id.ll_time_from_to)
		llTimeFrom = findViewById(R.id.ll_time_from)
		llTimeTo = findViewById(R.id.ll_time_to)

		llDaysOfWeek.minimumHeight = llDaysOfWeek.height + llDaysOfWeek.paddingTop*2
		val displayMetrics = this.resources.displayMetrics
		(llDaysOfWeek.background as GradientDrawable).setStroke((displayMetrics.density * 2f).toInt(),colorGrey)
		(llTimeFromTo.background as GradientDrawable).setStroke((displayMetrics.density * 2f).toInt(),colorGrey)

		// DAYS OF WEEK
		for(dayIndex in 0 until m_daysOfWeek.size){
			// Each day gets an equal-weight TextView showing its first letter in upper case. A 1
			// px separator as tall as the text goes between days but not after the last, so seven
			// days give six separators.
			val textView = TextView(this)
			textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
			textView.setTextColor(colorGrey)
			textView.gravity = Gravity.CENTER
			textView.setOnClickListener(this)
			textView.setTypeface(null, Typeface.BOLD)
			textView.text = m_daysOfWeek[dayIndex].substring(0, 1).uppercase(Locale.ROOT)
			arrDependentTVs.add(textView)

			llDaysOfWeek.addView(textView)

			if(dayIndex != m_daysOfWeek.size - 1) {
				val vSep = View(this)
				vSep.setBackgroundColor(colorGrey)
				vSep.layoutParams = LinearLayout.LayoutParams(1, textView.textSize.toInt())
				llDaysOfWeek.addView(vSep)
			}
		}

		// Time
		tpActiveFrom = findViewById(R.id.tp_active_from)
		tpActiveTo = findViewById(R.id.tp_active_to)
		tpActiveFrom.setIs24HourView(true)
		tpActiveTo.setIs24HourView(true)

		// Handle on - off
		cbUseSchedule.setOnCheckedChangeListener(this)
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			tpActiveFrom.setCurrentHour(settings().fromHour)
			tpActiveFrom.setCurrentMinute(settings().fromMinute)
			tpActiveTo.setCurrentHour(settings().toHour)
			tpActiveTo.setCurrentMinute(settings().toMinute)
		} else {
			tpActiveFrom.hour = settings().fromHour
			tpActiveFrom.minute = settings().fromMinute
			tpActiveTo.hour = settings().toHour
			tpActiveTo.minute = settings().toMinute
		}
		tpActiveFrom.setOnTimeChangedListener(this)
		tpActiveTo.setOnTimeChangedListener(this)

		// The guard is still raised here, so onCheckedChanged ignores this change and enableViews
		// is called directly instead.
		cbUseSchedule.isChecked = settings().useSchedule
		enableViews(settings().useSchedule)
		for(i in 0 until arrDependentTVs.size)
			activateDayTextView(i)

		initServiceConnection()
		// Binds only when the service is already running; otherwise onApplySchedule tries again on
		// each save.
		if(EltaRaService.isRunning) {
			doBindService()
		}

		inProgrammaticChange = false
	}

    override fun onDestroy() {
        super.onDestroy()

        doUnbindService()
    }

	/**
	 * Saving also pushes the schedule to the service, so every user edit reaches it.
	 */
	override fun saveSettings(){
		super.saveSettings()

		onApplySchedule()
	}

	private fun initServiceConnection(){
	}

	fun setStateBackground(settingColor:Int){
		llTopLayout.setBackgroundColor(settingColor)
	}

	/**
	 * The day colors depend on useSchedule, so all of them are redrawn after the flag changes.
	 */
	override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
		if (!inProgrammaticChange) {
			when (buttonView) {
				cbUseSchedule -> {
					settings().useSchedule = isChecked
					saveSettings()
					enableViews(isChecked)

					for(i in 0 until arrDependentTVs.size)
						activateDayTextView(i)
				}
			}
		}
	}

	/**
	 * A day is colored only when the schedule is on and its bit is set. Index 6 gets red and the
	 * others get green. For example, flag 65 (binary 1000001) with the schedule on gives green for
	 * day 0 and red for day 6; with the schedule off, all days are grey.
	 */
	private fun activateDayTextView(index:Int){
		val on_schedule = settings().useSchedule
		val day_selected = (settings().scheduleDaysFlag and (1 shl index)) > 0
		arrDependentTVs[index].setTextColor(if(on_schedule && day_selected) (if(index==6) colorRed else colorGreen) else colorGrey)
	}

	/**
	 * Disabled parts take the light material background instead of white, so their frames and day
	 * cells look inactive.
	 */
	private fun enableViews(enable: Boolean){
		llDaysOfWeek.isEnabled = enable
		(llDaysOfWeek.background as GradientDrawable).setColor(if(enable) colorWhite else androidBackgroundColor)
		(llTimeFromTo.background as GradientDrawable).setColor(if(enable) colorWhite else androidBackgroundColor)
		llTimeFrom.setBackgroundColor(if(enable) colorWhite else androidBackgroundColor)
		llTimeTo.setBackgroundColor(if(enable) colorWhite else androidBackgroundColor)

		for(tv in arrDependentTVs) {
			tv.isEnabled = enable
			tv.setBackgroundColor(if(enable) colorWhite else androidBackgroundColor)
		}

		tpActiveFrom.isEnabled = enable
		tpActiveTo.isEnabled = enable
	}

	/**
	 * Any picker other than tpActiveFrom is treated as the end time.
	 */
	override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
		if(!inProgrammaticChange){
			when(view){
				tpActiveFrom -> { settings().fromHour = hourOfDay; settings().fromMinute = minute }
				else -> { settings().toHour = hourOfDay; settings().toMinute = minute }
			}
			saveSettings()
		}
	}

	/**
	 * Only day TextViews use this listener, and it flips the clicked day's bit. With flag 5
	 * (binary 101), clicking index 2 gives 1 and clicking index 1 gives 7. Unlike the other
	 * listeners, this one is not filtered by inProgrammaticChange.
	 */
	override fun onClick(v: View) {
		val activeDays = settings().scheduleDaysFlag
		val dayIndex = arrDependentTVs.indexOf(v as TextView)
		settings().scheduleDaysFlag = if((activeDays and (1 shl dayIndex)) > 0){
				activeDays xor (1 shl dayIndex)
			} else {
				activeDays or (1 shl dayIndex)
			}
		activateDayTextView(dayIndex)
		saveSettings()
	}

	companion object{
		/**
		 * Day names are loaded once for the class and shared by every instance.
		 */
		private val m_daysOfWeek = DaysOfWeek.getDaysOfWeek()
	}

	/**
	 * The service is bound first if needed. Message 5, with no reply target, is sent only when
	 * serviceIsBound is true and m_service is non-null after that attempt. Send failures of any
	 * Throwable kind are logged rather than propagated.
	 */
	private fun onApplySchedule() {
		if (EltaRaService.isRunning){
			if(!serviceIsBound)
				doBindService()

			if (serviceIsBound && m_service != null){
				try {
					val msg = Message.obtain(null, 5)
					msg.replyTo = null
					m_service!!.send(msg)
				} catch(e:RemoteException){
					logger().logError(e)
				} catch(e:Exception){
					logger().logError(e)
				} catch(e:Error){
					logger().logError(e)
				}
			}
		}
	}

}
