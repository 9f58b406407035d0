/*
 * Lists ItemGroupSocialResponse groups in the item_group_mxh layout with a name, a social network,
 * a member count and a logo. onBindViewHolder binds each item and attaches the base adapter's
 * click handling to every row. The holder reaches its views through containerView.
 */
package com.misavo.app.ui.screens.social_networking_group.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.social_networking_group.model.ItemGroupSocialResponse
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_group_mxh.view.*

class GroupMXHAdapter : AppRecycleAdapter<ItemGroupSocialResponse, GroupMXHAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_group_mxh))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bindData(it)
            bindItemClickListener(holder.itemView, position, it)
        }
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("SetTextI18n")
        fun bindData(item: ItemGroupSocialResponse) {
            containerView.groupName.text = item.name
            // Maps social_id to a fixed network label. For example, 3 gives the Lelegram text, and
            // any id outside 1 to 4 leaves the field empty.
            containerView.groupType.text = when (item.social_id) {
                1 -> {
                    "Mạng xã hội: Facebook"
                }
                2 -> {
                    "Mạng xã hội: Skyper"
                }
                3 -> {
                    "Mạng xã hội: Lelegram"
                }
                4 -> {
                    "Mạng xã hội: Twiter"
                }
                else -> {
                    ""
                }
            }
            containerView.numberUser.text ="Thành viên: ${item.numberUser}"
            // A null logo skips the load; a non-null one is loaded with R.drawable.verco passed in
            // as well.
            item.logo?.let {
                ImageUtil.loadImage(containerView.context, it, R.drawable.verco, containerView.logoGroup)
            }

        }

    }
}
