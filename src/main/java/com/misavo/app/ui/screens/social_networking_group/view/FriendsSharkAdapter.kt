/*
 * Lists ItemUserUc12 users in the same item_friends layout as FriendsAdapter, showing name, phone
 * and avatar with an invite label. Every bound row gets the base adapter's click handling whatever
 * its invite state. setItemAddFriends sets isAddFriends to false and refreshes the whole list, so
 * the label reads Đã mời.
 */
package com.misavo.app.ui.screens.social_networking_group.view

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.social_networking_group.model.ItemUserUc12
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_friends.*
import kotlinx.android.synthetic.main.item_friends.view.*

class FriendsSharkAdapter : AppRecycleAdapter<ItemUserUc12, FriendsSharkAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_friends))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bindData(it)
            // Unlike FriendsAdapter, the listener stays attached after a row is invited, so
            // invited rows still report clicks.
            bindItemClickListener(holder.itemView, position, it)
        }
    }

    fun setItemAddFriends(position: Int) {
        data[position].isAddFriends = false
        notifyDataSetChanged()
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(item: ItemUserUc12) {
            nameFriends.text = item.name
            typeGroup.text = "Tel: ${item.phone}"
            if (!item.isAddFriends) {
                txtAdd.text="Đã mời"
            } else {
                txtAdd.text="Mời"
            }
            // Loads the avatar for every row, empty or not, unlike FriendsAdapter.
            ImageUtil.loadImage(containerView.context, item.avatar, imageView = containerView.avatar)
        }
    }
}
