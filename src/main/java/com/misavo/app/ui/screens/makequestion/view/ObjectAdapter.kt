/*
 * Shows each account as a row with a name, an avatar and a subtitle picked by a type set from
 * outside, with a radio button per row. setType must come before items are added, because rows
 * read the type only when they are bound.
 */
package com.misavo.app.ui.screens.makequestion.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.makequestion.model.ItemObject
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_object.view.*

class ObjectAdapter : AppRecycleAdapter<ItemObject, ObjectAdapter.ItemViewHolder>() {
    // Stays -1 until setType is called, and with any value other than 0 or 1 bindData leaves the
    // subtitle text unchanged.
    private var type: Int = -1

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(item: ItemObject, type: Int) {
            containerView.txtNameObject.text = item.name
            // Cleared on every bind, so a recycled row never shows an earlier row's check state.
            containerView.rdCheck.isChecked = false
            if (type == 0) {
                containerView.txtPosition.text = item.position
            } else if (type == 1) {
                containerView.txtPosition.text = item.academic_rank
            }
            // The image loads only for a non-null, non-empty avatar and only when the row has a
            // context.
            item.avatar?.let {
                if (it.isNotEmpty()) {
                    containerView.context?.let { context -> ImageUtil.loadImage(context, it, imageView = containerView.logoOrganization) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(parent.inflate(R.layout.item_object))
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Positions with no item are skipped.
        val item = getItem(position) ?: return
        holder.bindData(item, type)
        // The radio button, not the whole row, is handed to bindItemClickListener together with
        // this position and item.
        bindItemClickListener(holder.containerView.rdCheck, position, item)
    }

    fun setType(type: Int) {
        this.type = type
    }
}
