/*
 * Binds each ItemAnswer to a row whose rdAnswer view shows the answer text and is enabled by the
 * item's isEnable flag. The isClick flag decides whether onBindViewHolder attaches the click
 * listener. The setIsClick overloads and setFalseClick change those flags on the items and then
 * redraw every row.
 */
package com.misavo.app.ui.screens.practice.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.practice.model.ItemAnswer
import com.misavo.base.adapters.AppRecycleAdapter
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_answer.view.*

class DetailsPracticeAdapter : AppRecycleAdapter<ItemAnswer, DetailsPracticeAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_answer))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)

        item?.let {
            holder.bindData(it)

            // After setIsClick(false, ...) rows bound from then on get no click listener.
            if (isClick) {
                bindItemClickListener(holder.itemView.rdAnswer, position, it)
            }
        }
    }

    private var isClick = true

    // Sets isClick and disables every row, whatever value click has.
    fun setIsClick(click: Boolean) {
        isClick = click

        resetState()

        notifyDataSetChanged()
    }

    private fun resetState() {
        for (item in data) {
            item.isEnable = false
        }
    }

    // Leaves only the given row enabled. For example, position 1 of 3 rows gives false, true,
    // false.
    fun setIsClick(click: Boolean, position: Int) {
        isClick = click

        resetState(position)

        notifyDataSetChanged()
    }

    private fun resetState(position: Int) {
        data.forEachIndexed { index, _ ->
            data[index].isEnable = index == position
        }
    }

    // Disables just the given row and leaves the other rows' flags as they are.
    fun setFalseClick(position: Int) {
        mItems[position].isEnable = false

        notifyDataSetChanged()
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("SetTextI18n")
        fun bindData(item: ItemAnswer) {
            containerView.rdAnswer.text = item.answer

            // isEnable decides whether rdAnswer can be used, so the state set by resetState and
            // setFalseClick shows after the redraw.
            containerView.rdAnswer.isEnabled = item.isEnable
        }
    }
}
