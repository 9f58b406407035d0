/*
 * Shows a list of UserConfirm records, each with an approve button (btnDuyet) and a reject button
 * (btnLoai), and reports taps through onClick. bindData renders each row from
 * isConfirm_professional: the row shows either the decided state with both buttons inert or the
 * open state with both buttons active. updateState writes a choice back into the matching item and
 * refreshes the whole list, so the next bind shows that row as decided.
 */
package com.misavo.app.ui.screens.review_user

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.confirmuser.model.UserConfirm
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil
import kotlinx.android.extensions.LayoutContainer

/**
 * onClick gets the tapped item and a code: 1 for btnDuyet, 0 for btnLoai. These are the same
 * numbers updateState stores as "1" and "0".
 */
class ReviewUserAdapter(
    val onClick: (UserConfirm, Int) -> Unit
) : AppRecycleAdapter<UserConfirm, ReviewUserAdapter.ItemViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_review_user))
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // When getItem yields null, nothing is bound and the holder keeps whatever it showed
        // before.
        val item = getItem(position) ?: return
        holder.bindData(item)
    }

    inner class ItemViewHolder(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(item: UserConfirm) {

            // "1" and "0" show the decision; any other value, including null, restores the
            // buttons that a reused holder may have hidden or disabled.
            when (item.isConfirm_professional) {
                "1" -> {
                    containerView.findViewById<TextView>(R.id.btnLoai).text =
                            "Đã duyệt"
                    containerView.findViewById<TextView>(R.id.btnLoai)
                            .setBackgroundResource(R.drawable.bg_btn_huy_gray)

                    // Approved rows drop the approve button from the layout and disable the reject
                    // button, so neither can fire onClick again.
                    containerView.findViewById<TextView>(R.id.btnDuyet).visibility = View.GONE
                    containerView.findViewById<TextView>(R.id.btnDuyet).isEnabled = false

                    containerView.findViewById<TextView>(R.id.btnLoai).isEnabled = false
                }
                "0" -> {
                    containerView.findViewById<TextView>(R.id.btnLoai).text =
                            "Đã loại"
                    containerView.findViewById<TextView>(R.id.btnLoai)
                            .setBackgroundResource(R.drawable.bg_btn_huy_gray)

                    containerView.findViewById<TextView>(R.id.btnDuyet).visibility = View.GONE
                    containerView.findViewById<TextView>(R.id.btnDuyet).isEnabled = false

                    containerView.findViewById<TextView>(R.id.btnLoai).isEnabled = false
                }
                else -> {
                    containerView.findViewById<TextView>(R.id.btnLoai).text = "Loại"
                    containerView.findViewById<TextView>(R.id.btnLoai)
                            .setBackgroundResource(R.drawable.bg_btn_huy)

                    containerView.findViewById<TextView>(R.id.btnDuyet).visibility = View.VISIBLE
                    containerView.findViewById<TextView>(R.id.btnDuyet).isEnabled = true

                    containerView.findViewById<TextView>(R.id.btnLoai).isEnabled = true
                }

            }

            containerView.findViewById<TextView>(R.id.nameUser).text = item.userName
            containerView.findViewById<TextView>(R.id.txtResult).text = item.result
            containerView.findViewById<TextView>(R.id.phone).text = "Tel:${item.phone}"
            // With a null or empty avatar the ImageView is left untouched and keeps its previous
            // image.
            if (!item.avatar.isNullOrEmpty()) {
                ImageUtil.loadImage(containerView.context, item.avatar, imageView = containerView.findViewById<ImageView>(R.id.avatar))
            }

            // Listeners are set again on every bind so that each one captures the item now shown,
            // not the item this recycled holder showed earlier.
            itemView.findViewById<TextView>(R.id.btnDuyet).setOnClickListener {
                onClick(item,1)
            }
            itemView.findViewById<TextView>(R.id.btnLoai).setOnClickListener {
                onClick(item,0)
            }
        }

    }

    // Marks the item with the same id with the choice sent: approved (1) or rejected (0)
    fun updateState(item: UserConfirm, typeConfirm: Int){
        // typeConfirm is turned into a string, so 1 becomes "1" and selects the approved branch. A
        // value such as 2 becomes "2" and falls into the open branch. If no item has a matching
        // id, no item changes, but every row is still rebound.
        data.find { it.id == item.id }?.isConfirm_professional = typeConfirm.toString()
        notifyDataSetChanged()
    }
}
