/*
 * Shows a list of ItemSocials as a RecyclerView, each row being one logo image. Rows are inflated
 * from item_social_group, and each bind takes the item at that position from AppRecycleAdapter and
 * hands it to the holder, which either loads the logo through ImageUtil or falls back to a fixed
 * drawable.
 */
package com.misavo.app.ui.screens.history.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.detailcourse.model.ItemSocials
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer

class SocialAdapter : AppRecycleAdapter<ItemSocials, SocialAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_social_group))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // When getItem gives null for this position, nothing is bound and the row keeps whatever
        // it showed before.
        getItem(position)?.let { holder.bindData(it) }
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(item: ItemSocials) {
            // Without a context the image cannot be loaded, so the row is left unchanged.
            val context = containerView.context ?: return

            // A null or empty logo skips loading, so no request is made with an empty URL, and
            // shows the layout's default picture.
            if (!item.logo.isNullOrEmpty()) {
                ImageUtil.loadImage(context, item.logo, imageView = containerView.findViewById<ImageView>(R.id.imvSocial))
            } else {
                // Setting the drawable here also replaces a logo left over when this holder is
                // recycled from another row.
                containerView.findViewById<ImageView>(R.id.imvSocial).setImageResource(R.drawable.verco)
            }


        }
    }
}
