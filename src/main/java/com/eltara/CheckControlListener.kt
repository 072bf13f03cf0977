/*
 * Stops the running EltaRaService through its ControllerServiceStop whenever a watched radio group
 * selection or checkbox/switch state changes, so edited options take effect only after a restart.
 */
package com.eltara

import android.widget.CompoundButton
import android.widget.RadioGroup

public class CheckControlListener(m_serviceStopController : ControllerServiceStop) : RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener {
    private  final var m_serviceStopController : ControllerServiceStop = m_serviceStopController;

    @Override
    override fun onCheckedChanged(group:RadioGroup,  checkedId : Int) {
        // Does nothing when the service is not running, so changing options while it is stopped is
        // harmless.
        if (EltaRaService.isRunning)
            m_serviceStopController.stopService();
    }

    @Override
    override fun onCheckedChanged(buttonView : CompoundButton, isChecked : Boolean)  {
        if (EltaRaService.isRunning)
            m_serviceStopController.stopService();
    }


} // endClassCheckControlListener
