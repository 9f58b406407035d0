/*
 * Lists ItemEvent entries in rows inflated from item_review_course, showing each entry's name and
 * description and, when present, its image. The adapter binds each row in onBindViewHolder and
 * hooks that row's btnReview button to the onClick callback passed to the constructor, which
 * receives the item and the position it was bound at.
 */
package com.misavo.app.ui.screens.review_user

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer

class ReviewCourseAdapter(
    val onClick: (data: ItemEvent, position: Int) -> Unit
) : AppRecycleAdapter<ItemEvent, ReviewCourseAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_review_course))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position)?.let { data ->
            holder.bindData(data)
            // The listener is set again on every bind, replacing the one from the row's previous
            // item, so a click reports the data now shown.
            holder.containerView.findViewById<TextView>(R.id.btnReview).setOnClickListener {
                onClick.invoke(data, position)
            }
        }
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(data: ItemEvent) {
            containerView.findViewById<TextView>(R.id.nameCourse).text = data.eventName
            containerView.findViewById<TextView>(R.id.contentCourse).text = data.description
            // Image loading is skipped when image is null.
            data.image?.let {
                ImageUtil.loadImage(
                    containerView.context,
                    it, imageView = containerView.findViewById<ImageView>(R.id.logoEvents)
                )
            }
        }

    }
}
