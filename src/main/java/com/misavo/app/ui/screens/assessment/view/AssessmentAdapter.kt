/*
 * Shows each question as a card with its name, detail text, a type label and an avatar image. Taps
 * on the card's add button go through the base adapter's item click listener together with the row
 * position and the question.
 */
package com.misavo.app.ui.screens.assessment.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_assessment.view.*

class AssessmentAdapter : AppRecycleAdapter<ItemQuestion, AssessmentAdapter.ItemViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(parent.inflate(R.layout.item_assessment))

    // A position with no item binds nothing, so the row keeps whatever it showed before.
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val itemData = getItem(position) ?: return
        holder.bindData(itemData)
        this.bindItemClickListener(holder.itemView.btnAdd2, position, itemData)
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bindData(item: ItemQuestion) {
            containerView.nameCourse.text = item.nameCourse
            containerView.txtContentCourse.text = item.detailCourse
            // Type "0" shows the multiple choice label and "1" the evaluate label; any other value
            // leaves the label as it was.
            when (item.type) {
                "0" -> {
                    containerView.txtEvaluation.text =
                        containerView.context.getString(R.string.multiple_choice)
                }
                "1" -> {
                    containerView.txtEvaluation.text =
                        containerView.context.getString(R.string.evaluate)
                }
            }
            // A null or empty avatar skips loading and shows the layout's default picture.
            if (!item.avatar.isNullOrEmpty()) {
                ImageUtil.loadImage(
                    containerView.context,
                    item.avatar,
                    imageView = containerView.logoEvents
                )
            } else {
                // The fallback image is set explicitly so that a reused row does not keep the
                // avatar of a question it showed earlier.
                containerView.logoEvents.setImageResource(R.drawable.verco)
            }
        }

    }

}
