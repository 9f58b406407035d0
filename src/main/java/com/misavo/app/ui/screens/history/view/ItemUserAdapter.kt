/*
 * Renders one row per speaker in the nested horizontal list that HistoryAdapter creates inside
 * each history entry. Rows are inflated from item_user_history. bindData writes the name and
 * position text, then either loads the avatar from the speaker's image URL through ImageUtil or
 * falls back to a bundled drawable. Clicks go through the base adapter's bindItemClickListener
 * with the row's position and speaker.
 */
package com.misavo.app.ui.screens.history.view

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.detailcourse.model.ItemSpeakers
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_user_history.view.*

class ItemUserAdapter :
    AppRecycleAdapter<ItemSpeakers, ItemUserAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            parent.inflate(R.layout.item_user_history)
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // A null item skips both binding and click wiring.
        if (item != null){
            holder.bindData(item)
            bindItemClickListener(holder.itemView, position, item)
        }
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bindData(item: ItemSpeakers) {
            // The text is set before the context check, so name and position still update when the
            // image branch is skipped.
            containerView.nameSpeakers.text = item.userName
            containerView.positionUser.text = item.position
            val context = containerView.context
            if (context != null) {
                // A null or empty image URL skips loading and shows the layout's default picture.
                // loadImage also runs only when the view has a context.
                if(!item.image.isNullOrEmpty()){
                    ImageUtil.loadImage(
                        context = context,
                        url = item.image,
                        imageView = containerView.avatar
                    )
                } else {
                    // Setting the drawable explicitly also replaces a picture left from an earlier
                    // speaker when this row is recycled.
                    containerView.avatar.setImageResource(R.drawable.verco)
                }
            }
        }
    }
}
