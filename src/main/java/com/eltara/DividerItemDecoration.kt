/*
 * Draws the theme's list divider after each visible RecyclerView child: below it in vertical mode,
 * or to its right in horizontal mode. The constructor reads the drawable once and checks the
 * orientation. getItemOffsets reserves the divider's intrinsic height or width behind each item,
 * so onDraw paints into that gap and not over the next child.
 */
package com.eltara

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(context: Context, orientation: Int) : RecyclerView.ItemDecoration()
{

    private val mDivider: Drawable?

    private var mOrientation: Int = 0

    init
    {
        // Reads android:listDivider from the current theme; the TypedArray is recycled right after
        // this single read.
        val styledAttributes = context.obtainStyledAttributes(ATTRS)
        mDivider = styledAttributes.getDrawable(0)
        styledAttributes.recycle()
        setOrientation(orientation)
    }

    private fun setOrientation(orientation: Int)
    {
        // Only the two companion constants are accepted; any other value makes construction throw.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST)
        {
            throw IllegalArgumentException("invalid orientation")
        }
        mOrientation = orientation
    }

    override fun onDraw(c: Canvas, parent: RecyclerView)
    {
        if (mOrientation == VERTICAL_LIST)
        {
            drawVertical(c, parent)
        }
        else
        {
            drawHorizontal(c, parent)
        }
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView)
    {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount)
        {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // Example: a child whose bottom is 200, with bottomMargin 8 and a divider 2 pixels
            // tall, gets a strip from y 208 to 210 that spans the padded width.
            val top = child.bottom + params.bottomMargin
            val bottom = top + mDivider!!.intrinsicHeight

            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView)
    {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        val childCount = parent.childCount
        for (i in 0 until childCount)
        {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val left = child.right + params.rightMargin
            val right = left + mDivider!!.intrinsicWidth

            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView)
    {
        if (mOrientation == VERTICAL_LIST)
        {
            // Only the bottom edge, or the right edge in horizontal mode, is offset, which matches
            // where drawVertical and drawHorizontal place the strip.
            outRect.set(0, 0, 0, mDivider!!.intrinsicHeight)
        }
        else
        {
            outRect.set(0, 0, mDivider!!.intrinsicWidth, 0)
        }
    }

    companion object
    {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
        const val HORIZONTAL_LIST = 0
        const val VERTICAL_LIST = 1
    }
}
