/*
 * A RecyclerView adapter shows ItemQuestion items as item_practice rows with name, detail, a time
 * formatted from timeOut, and a participation button. The button's label and enabled state come
 * from type and is_vote. Taps on it go through the base adapter's bindItemClickListener together
 * with the row position and item.
 */
package com.misavo.app.ui.screens.practice.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_practice.view.*

class PracticeAdapter : AppRecycleAdapter<ItemQuestion, PracticeAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_practice))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A null item leaves the recycled row showing whatever it was bound to before.
        getItem(position)?.let { data ->
            holder.bindData(data)
            bindItemClickListener(holder.itemView.btnDanhgia, position, data)
        }
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun bindData(item: ItemQuestion) {
            containerView.nameCourse.text = item.nameCourse
            containerView.detailCourse.text = item.detailCourse

            val time = item.timeOut
            // timeOut is split as seconds without zero padding; for example, 3725 gives hours 1,
            // minutes 2 and seconds 5, shown as "1:2:5".
            val minutes: Long = (time%3600)/60
            val hours: Long = time/3600

            val seconds: Long = time % 60

            containerView.timeOut.text = "$hours:$minutes:$seconds"
            // Type "1" uses the rating labels and "0" the quiz labels, and is_vote == 1 disables
            // the button. Any other type leaves the button text and state from a previous binding.
            if (item.type == "1"){
                if (item.is_vote == 1){
                    containerView.btnDanhgia.text = "Đã tham gia đánh giá"
                    containerView.btnDanhgia.isEnabled = false
                }else{
                    containerView.btnDanhgia.text = "Tham gia đánh giá"
                    containerView.btnDanhgia.isEnabled = true
                }

            }else if (item.type == "0"){

                if (item.is_vote == 1){
                    containerView.btnDanhgia.text = "Đã tham gia trắc nghiệm"
                    containerView.btnDanhgia.isEnabled = false
                }else{
                    containerView.btnDanhgia.text = "Tham gia trắc nghiệm"
                    containerView.btnDanhgia.isEnabled = true
                }
            }

            containerView.context?.let { ctx ->
                val avatar = item.avatar
                // No image is requested when the avatar is null or empty: the layout's default
                // picture shows.
                if (!avatar.isNullOrEmpty()) {
                    ImageUtil.loadImage(ctx, avatar, imageView = containerView.logoEvents)
                } else {
                    // Setting the fallback image explicitly stops a recycled row from keeping an
                    // earlier item's avatar.
                    containerView.logoEvents.setImageResource(R.drawable.verco)
                }
            }
        }

    }

}
