/*
 * Shows a list of events awaiting a response, one row per ItemEvent, with name, address, formatted
 * date, optional image and a horizontal list of speakers. onBindViewHolder first has the holder
 * draw the row, then wires btnDongY, btnCanNhac and btnTuChoi to the onClick callback with the
 * event id and the codes 1, 2 and 0. bindData reads isConfirm as "1" or "2", matching the first
 * two codes, and disables btnDongY and btnCanNhac for either value, so a row that has answered
 * sends no further clicks from them.
 */
package com.misavo.app.ui.screens.confirm_evenst.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.history.view.ItemUserAdapter
import com.misavo.app.utils.formatVercodeDate
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_confirm_evenst.view.*

class ConfirmEventsAdapter(val onClick: (eventId: Int, isConfirm: Int) -> Unit) :
    AppRecycleAdapter<ItemEvent, ConfirmEventsAdapter.ItemViewHolder>() {
    // Implementing LayoutContainer lets the synthetic view properties be read through
    // containerView, which bindData does for every widget it sets.
    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(item: ItemEvent) {
            containerView.txtNameCourse.text = item.eventName
            containerView.txtAddress.text = item.address
            // A null dateTime makes the whole expression null, so the date field is cleared rather
            // than keeping a previous row's text.
            containerView.txtDate.text = item.dateTime?.let { formatVercodeDate(it) }
            containerView.context?.let { context ->
                if (!item.image.isNullOrEmpty()) {
                    ImageUtil.loadImage(context, item.image.toString(), imageView = containerView.logoEvents)
                }
            }
            // A reused holder may still show an earlier event's decision, so the buttons start
            // from the layout's look.
            containerView.btnDongY.text = "Đồng ý"
            containerView.btnDongY.setBackgroundResource(R.drawable.bg_btn_login)
            containerView.btnDongY.setTextColor(ContextCompat.getColorStateList(containerView.context,R.color.btn_text))
            containerView.btnDongY.isEnabled = true
            containerView.btnCanNhac.text = "Cân nhắc"
            containerView.btnCanNhac.setBackgroundResource(R.color.colorAccent)
            containerView.btnCanNhac.setTextColor(ContextCompat.getColorStateList(containerView.context,R.color.btn_text))
            containerView.btnCanNhac.isEnabled = true
            containerView.btnTuChoi.visibility = View.VISIBLE
            // Only "1" and "2" change the buttons. Either one greys out and relabels its own
            // button, disables both btnDongY and btnCanNhac, and hides btnTuChoi. Any other value,
            // or null, keeps the look set above.
            item.isConfirm?.let {
                when (it) {
                    "1" -> {
                        containerView.btnDongY.text = "Đã đồng ý"
                        containerView.btnDongY.setBackgroundResource(R.drawable.bg_btn_huy_gray)
                        containerView.btnDongY.setTextColor(ContextCompat.getColor(containerView.context,R.color.color_gray))
                        containerView.btnDongY.isEnabled = false
                        containerView.btnCanNhac.isEnabled = false
                        containerView.btnTuChoi.visibility = View.GONE
                    }
                    "2" -> {
                        containerView.btnCanNhac.text = "Đã cân nhắc"
                        containerView.btnCanNhac.setBackgroundResource(R.drawable.bg_btn_huy_gray)
                        containerView.btnCanNhac.setTextColor(ContextCompat.getColor(containerView.context,R.color.color_gray))
                        containerView.btnCanNhac.isEnabled = false
                        containerView.btnDongY.isEnabled = false
                        containerView.btnTuChoi.visibility = View.GONE
                    }
                }
            }
            // A fresh inner adapter and layout manager are made on every bind, so a recycled row
            // never shows speakers from the event it held before.
            val itemAdapterUser = ItemUserAdapter()
            containerView.listUser.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            containerView.listUser.adapter = itemAdapterUser
            // With a null listSpeakers the new adapter stays empty and the inner list shows
            // nothing.
            item.listSpeakers?.let {
                itemAdapterUser.addAll(it)
            }
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_confirm_evenst))
    }

    // When getItem yields null the holder is neither redrawn nor given new listeners.
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position)?.let { item ->
            holder.bindData(item)
            // The listeners are set again on each bind so their lambdas capture this item's id,
            // replacing those from the holder's earlier binding. For example, an item with id 7
            // sends (7, 1) from this button, (7, 2) from btnCanNhac and (7, 0) from btnTuChoi.
            // Disabled buttons deliver no clicks, so once isConfirm is "1" or "2" only a change in
            // the data lets this row report again.
            holder.containerView.findViewById<TextView>(R.id.btnDongY).setOnClickListener {
                onClick.invoke(item.id,1)
            }
            holder.containerView.findViewById<TextView>(R.id.btnCanNhac).setOnClickListener {
                onClick.invoke(item.id,2)
            }
            holder.containerView.findViewById<TextView>(R.id.btnTuChoi).setOnClickListener {
                onClick.invoke(item.id,0)
            }
        }
    }

}
