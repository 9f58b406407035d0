/*
 * Lists history entries in a RecyclerView. Each row shows course text plus two nested horizontal
 * lists, one for speakers and one for social links. Rows are inflated from item_history and filled
 * by ItemViewHolder.bindData. Each row is then wired to the base adapter's click listener with its
 * position and item. Items come from the base class through getItem, and HistoryFragment fills it
 * with clear and addAll.
 */
package com.misavo.app.ui.screens.history.view

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.history.model.ItemHistory
import com.misavo.app.utils.formatVercodeDate
import com.misavo.base.adapters.AppRecycleAdapter

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_history.view.*

class HistoryAdapter :
    AppRecycleAdapter<ItemHistory, HistoryAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            parent.inflate(R.layout.item_history)
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // If getItem returns null, the recycled row keeps its previous text and gets no new click
        // listener.
        if (item != null) {
            holder.bindData(item)
            bindItemClickListener(holder.itemView, position, item)
        }
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bindData(item: ItemHistory) {
            containerView.txtNameCourse.text = item.nameCourse
            containerView.txtAddress.text = item.address
            // Only the start date is reformatted, through formatVercodeDate; the other fields are
            // shown as the server sent them.
            containerView.txtDate.text = formatVercodeDate(dateString = item.dateTime)
            containerView.txtResult.text = item.result
            containerView.txtPrice.text = item.price

            //user
            val adapterUser = ItemUserAdapter()
            // A new adapter and layout manager are created on every bind, so a recycled row never
            // keeps the previous entry's nested speaker list.
            containerView.listUser.layoutManager = LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.HORIZONTAL, false
            )
            containerView.listUser.adapter = adapterUser
            adapterUser.clear()
            adapterUser.addAll(item.listUser)

            //social
            val adapterSocial = SocialAdapter()
            containerView.listSocialGroup.layoutManager =
                LinearLayoutManager(
                    itemView.context,
                    LinearLayoutManager.HORIZONTAL, false
                )
            // The social list is handled the same way as the speaker list: it gets a fresh adapter
            // and then this entry's listSocials.
            containerView.listSocialGroup.adapter = adapterSocial
            adapterSocial.clear()
            adapterSocial.addAll(item.listSocials)
        }
    }
}
