/*
 * Recycler adapter that shows social networks as logo rows, with only one row highlighted at a
 * time. Binding sets each row's background from the item's isEnable flag and loads its logo. A tap
 * forwards the item to onClick, clears every flag, sets the tapped item's flag and rebinds all
 * rows.
 */
package com.misavo.app.ui.screens.social_networking_group.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.social_networking_group.model.ItemSocial
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_social.*
import kotlinx.android.synthetic.main.item_social.view.*

class SocialAdapter(val onClick : (ItemSocial) -> Unit) : AppRecycleAdapter<ItemSocial, SocialAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = ItemViewHolder(parent.inflate(R.layout.item_social))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bindData(it)

            holder.itemView.bg_click.setOnClickListener {_->
                onClick(it)
                // Clearing before setting keeps at most one item enabled, and the full notify is
                // needed because the previously selected row must also redraw.
                resetState()
                data[position].isEnable = true
                notifyDataSetChanged()

            }
        }
    }

    fun resetState(){
        data.forEach {
            it.isEnable = false
        }
    }

    class ItemViewHolder(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(item: ItemSocial){
            itemView.bg_click.setBackgroundResource(if(item.isEnable) R.drawable.bg_select else R.drawable.bg_transparent)
            itemView.context?.let { context->
                if(!item.logo.isNullOrEmpty()){
                    ImageUtil.loadImage(context, item.logo, imageView = logoSocial)
                }
            }
        }
    }
}
