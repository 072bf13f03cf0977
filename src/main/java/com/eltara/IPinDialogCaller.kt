/*
 * Caller of a PIN dialog: it supplies a Context and is told whether the PIN was correct or the
 * dialog was cancelled.
 */
package com.eltara

import android.content.Context

interface IPinDialogCaller
{
    fun getContext() : Context
    fun onPinCorrect()
    fun onPinDlgCancel()
}
