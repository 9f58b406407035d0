/*
 * Shows a menu list in a RecyclerView with two row kinds, headers and ordinary items. Both kinds
 * display the item's name and call the click callback with the tapped ItemMenu. setData swaps the
 * whole list and redraws every row. The view type chosen for each position picks the layout and
 * holder, and binding dispatches on the holder's class.
 */
package com.misavo.app.ui.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.ui.models.ItemMenu
import kotlinx.android.extensions.LayoutContainer

class AdapterMenu(val onItemClick: (data: ItemMenu) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listMenu: ArrayList<ItemMenu> = ArrayList()
    private val TYPE_HEADER = 1
    private val TYPE_ITEM = 2

    override fun getItemCount(): Int = listMenu.size

    override fun getItemViewType(position: Int): Int {
        // Only a type equal to 1 becomes a header; every other value, such as 2 or 0, renders as
        // an item.
        return if (listMenu[position].type == TYPE_HEADER) {
            TYPE_HEADER
        } else {
            TYPE_ITEM
        }
    }

    fun setData(listData: ArrayList<ItemMenu>) {
        // Stores the passed list itself, not a copy, and notifyDataSetChanged then rebinds all
        // rows.
        listMenu = listData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.header_layout, parent, false)
            HeaderHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_menu, parent, false)
            ItemHolder(view)
        }
    }

    class HeaderHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(item: ItemMenu) {
            val txtHeader: TextView = itemView.findViewById(R.id.txtHeader)
            txtHeader.text = item.nameMenu
        }
    }

    class ItemHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(item: ItemMenu) {
            val txtItem: TextView = itemView.findViewById(R.id.txtItem)
            txtItem.text = item.nameMenu
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listMenu[position]
        // The listener is set again on every bind, so a recycled row reports its current item,
        // headers included.
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
        when (holder) {
            is HeaderHolder -> holder.bindData(item)
            is ItemHolder -> holder.bindData(item)
        }
    }
}
