/*
 * Shows ItemFriends rows in the item_friends layout, each with a name, a social network line, an
 * avatar and an invite label. onBindViewHolder passes each item to the holder's bindData and
 * attaches the base adapter's click handling depending on isJoin. setItemAddFriends marks a row as
 * invited and refreshes every row, so its label and listener change.
 */
package com.misavo.app.ui.screens.social_networking_group.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.social_networking_group.model.ItemFriends
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_friends.*
import kotlinx.android.synthetic.main.item_friends.view.*

class FriendsAdapter : AppRecycleAdapter<ItemFriends, FriendsAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_friends))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bindData(it)
            // A click listener is attached only while isJoin is 0; rows with any other value lose
            // the one a reused holder may still have.
            if (it.isJoin == 0) {
                bindItemClickListener(holder.itemView, position, it)
            } else {
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    // Expects a position inside data. The full refresh runs onBindViewHolder again, so the row
    // shows Đã mời and loses its click listener.
    fun setItemAddFriends(position: Int) {
        data[position].isJoin=1
        notifyDataSetChanged()
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("SetTextI18n")
        fun bindData(item: ItemFriends) {
            nameFriends.text = item.nameFriends
            typeGroup.text = "Mạng xã hội: ${item.typeGroup}"
            // Only isJoin 1 shows the invited label; 0 and any other value show Mời.
            if (item.isJoin==1){
                txtAdd.text="Đã mời"
            }else{
                txtAdd.text="Mời"
            }
            // A null or empty avatar skips the load call entirely.
            if (!item.avatar.isNullOrEmpty()) {
                ImageUtil.loadImage(containerView.context, item.avatar, imageView = containerView.avatar)
            }
        }
    }
}
