/*
 * Shows a list of UserConfirm rows, each with an approve button (btnDuyet) and a reject button
 * (btnLoai). A click passes the item, its bound position and a code (1 for btnDuyet, 0 for
 * btnLoai) to the confirmUser callback. The caller is expected to report the outcome through
 * updateState. That method stores the code as a string in isConfirm_presentation, and bindData
 * reads it back to decide how the row's buttons look.
 */
package com.misavo.app.ui.screens.confirmuser.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.confirmuser.model.UserConfirm
import com.misavo.base.adapters.AppRecycleAdapter
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_user_confirm.view.*

class ConfirmAdapter(val confirmUser: (UserConfirm, Int, Int) -> Unit) : AppRecycleAdapter<UserConfirm, ConfirmAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_user_confirm))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // If getItem returns null, nothing is bound and the holder keeps whatever it showed
        // before.
        getItem(position)?.also { item ->
            holder.bindData(item)
            holder.itemView.btnDuyet.setOnClickListener {
                // The codes 1 and 0 are the same values updateState stores, so they become the "1"
                // and "0" cases that bindData tests.
                confirmUser(item, position, 1)
            }
            holder.itemView.btnLoai.setOnClickListener {
                confirmUser(item, position, 0)
            }
        }
    }

    fun updateState(id: Int, type: Int) {
        // Only the first item with a matching id is changed, and an unknown id does nothing. The
        // whole list is redrawn so bindData shows that row as approved (1) or rejected (0).
        data.firstOrNull { it.id == id }?.also {
            it.isConfirm_presentation = type.toString()
            notifyDataSetChanged()
        }
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("SetTextI18n")
        fun bindData(data: UserConfirm) {
            data.also { item ->
                if(item.isConfirm_presentation == "1") {
                    containerView.btnLoai.text = "Đã duyệt"
                    containerView.btnLoai.setBackgroundResource(R.drawable.bg_btn_huy_gray)
                    containerView.btnDuyet.visibility = View.GONE
                    containerView.btnDuyet.isEnabled = false
                    containerView.btnLoai.isEnabled = false
                } else if(item.isConfirm_presentation == "0") {
                    containerView.btnLoai.text = "Đã loại"
                    containerView.btnLoai.setBackgroundResource(R.drawable.bg_btn_huy_gray)
                    containerView.btnDuyet.visibility = View.GONE
                    containerView.btnDuyet.isEnabled = false
                    containerView.btnLoai.isEnabled = false
                } else {
                    containerView.btnDuyet.visibility = View.VISIBLE
                    containerView.btnDuyet.setBackgroundResource(R.drawable.bg_btn_login)
                    containerView.btnDuyet.isEnabled = true
                    containerView.btnDuyet.text = "Duyệt"
                    containerView.btnLoai.visibility = View.VISIBLE
                    containerView.btnLoai.setBackgroundResource(R.drawable.bg_btn_huy)
                    containerView.btnLoai.isEnabled = true
                    containerView.btnLoai.text = "Loại"
                }
                // These texts are set in every branch, so they never carry over from a recycled
                // row.
                containerView.userName.text = "${item.userName} - Tel:${item.phone}"
                containerView.txtResult.text = "Kết quả đánh giá : ${item.result}"
            }
        }
    }
}
