/*
 * Shows answers as rows whose rdAnswer view displays the answer text after a "- " prefix and is
 * enabled according to each item's isEnable flag. setIsClick controls whether binding attaches
 * item click listeners, and every call clears isEnable on all items and redraws the whole list.
 */
package com.misavo.app.ui.screens.active_module_vote.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.practice.model.ItemAnswer
import com.misavo.base.adapters.AppRecycleAdapter

import android.view.View

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_detail_answer.view.*

class DetailsAnswerAdapter : AppRecycleAdapter<ItemAnswer, DetailsAnswerAdapter.ItemViewHolder>() {

    // Starts true, so rows get click listeners until setIsClick(false) is called.
    private var isClick = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_detail_answer))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        // When getItem returns null the row is left without new data or a listener.
        getItem(position)?.let {

            holder.bindData(it)

            if (isClick)
                bindItemClickListener(holder.itemView.rdAnswer, position, it)

        }
    }

    fun setIsClick(isClick: Boolean) {
        this.isClick = isClick
        // Runs for both true and false, so after any call every rdAnswer is drawn disabled until
        // items are enabled again.
        resetState()
        notifyDataSetChanged()
    }

    private fun resetState() {
        data.forEach {
            it.isEnable = false
        }
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(item: ItemAnswer) {
            containerView.rdAnswer.text = "- ${item.answer}"
            containerView.rdAnswer.isEnabled = item.isEnable
        }

    }
}
