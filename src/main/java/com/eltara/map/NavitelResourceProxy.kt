/*
 * Resource proxy that suppresses osmdroid's person icon, returning null for it as bitmap or
 * drawable and deferring every other resource to DefaultResourceProxyImpl.
 */
package com.eltara.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import org.osmdroid.DefaultResourceProxyImpl
import org.osmdroid.ResourceProxy

class NavitelResourceProxy(mContext: Context) : DefaultResourceProxyImpl(mContext) {

    override fun getBitmap(pResId: ResourceProxy.bitmap): Bitmap? = when (pResId) {
        ResourceProxy.bitmap.person -> null
        else -> super.getBitmap(pResId)
    }

    override fun getDrawable(pResId: ResourceProxy.bitmap): Drawable? = when (pResId) {
        ResourceProxy.bitmap.person -> null
        else -> super.getDrawable(pResId)
    }
}
