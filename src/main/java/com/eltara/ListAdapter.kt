package com.eltara

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * Binds IActivityModel rows to views inflated from m_resource. When m_intermittentColor is true,
 * odd rows are shaded grey.
 */
class ListAdapter(private val m_resource: Int,
                  private val m_activityModel: IActivityModel,
                  private val m_itemClickListener: IItemClickListener,
                  private var m_intermittentColor: Boolean)
    : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    // class ViewHolder для каждого элемента Recycler View
    class ViewHolder
        (v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val m_mainText: TextView
        val m_descriptionText: TextView
        // This is null when the layout has no item_image; isItemImageEnabled() must then be false,
        // or the !! at bind time throws.
        val m_image: ImageView?

        var m_itemClickListener: IItemClickListener? = null
        var m_id: String? = null

        init {
            m_mainText = v.findViewById(R.id.item_main_text)
            m_descriptionText = v.findViewById(R.id.item_description_text)
            m_image = v.findViewById(R.id.item_image)

            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Both values are set in onBindViewHolder before the view is shown.
            m_itemClickListener!!.onItemClick(m_id!!)
        }
    }

    // ListAdapter: Создание кастомных ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating и создание ViewHolder
        val view = LayoutInflater.from(parent.context).inflate(m_resource, parent, false)

        return ViewHolder(view)

    }

    // ListAdapter: Установить пользовательские значения для каждой строки
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val enabled = m_activityModel.isEnabled(position)
        holder.itemView.isEnabled = enabled // item enabled doesn't force all content of item to be disabled

        holder.m_mainText.text = m_activityModel.getText(position)
        holder.m_mainText.isEnabled = enabled

        holder.m_descriptionText.text = m_activityModel.getDescription(position)
        holder.m_descriptionText.isEnabled = enabled

        if (m_activityModel.isItemImageEnabled()) {
            holder.m_image!!.setImageResource(m_activityModel.getImageResourceId(position))
            holder.m_image.isEnabled = enabled
        }

        // Model colours are applied only to enabled rows, so a disabled row keeps the text view's
        // own colour state.
        if (m_activityModel.isTextColorOutliningEnabled() && enabled) // if enabled == false, then palette of main text is active
        {
            holder.m_descriptionText.setTextColor(m_activityModel.getTextColor(position))
            holder.m_mainText.setTextColor(m_activityModel.getTextColor(position))
        }

        // Установка OnClickListener для ViewHolder
        holder.m_itemClickListener = m_itemClickListener
        // The click reports the id captured here at bind time.
        holder.m_id = m_activityModel.getItemId(position)

        // Odd positions, e.g. 1 and 3, get light grey so that rows alternate; even ones are cleared,
        // as their holder may have shown an odd row before.
        if (m_intermittentColor && position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.LTGRAY)
        } else if (m_intermittentColor) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    // ListAdapter: получить размер списка
    override fun getItemCount(): Int {
        return m_activityModel.itemsCount()
    }
}
