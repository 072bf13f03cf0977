package com.eltara

/**
 * Every call to either method throws NullPointerException.
 */
class ControllerSchedule {

    fun applySchedule() {
        throw NullPointerException()
    }


    fun onDestroy() {
        throw NullPointerException()
    }
}
