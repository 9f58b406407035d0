/*
 * Shows a list of strings, one per item_list row, with the text placed in the row's textView;
 * clicks are wired through the base adapter's bindItemClickListener with the row's position and
 * text.
 */
package com.misavo.app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.base.adapters.AppRecycleAdapter
import kotlinx.android.extensions.LayoutContainer

class ItemAdapter : AppRecycleAdapter<String, ItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_list))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A null item is shown, and passed to the click listener, as an empty string.
        val item = getItem(position) ?: ""
        holder.bindData(item)
        bindItemClickListener(holder.itemView, position, item)
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(item: String) {
            containerView.findViewById<TextView>(R.id.textView).text = item
        }
    }
}
