/*
 * Shows one session's content entries as list rows. Each row gets the entry's time, name, speaker
 * line, speaker position and, when present, an avatar image. Its Join button is handed, together
 * with the row position and item, to the base adapter's bindItemClickListener.
 * ParticipatingAdapter creates and fills one of these adapters for each session row.
 */
package com.misavo.app.ui.screens.participating.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.participating.model.ItemContentSession
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer

class ContentSessionAdapter : AppRecycleAdapter<ItemContentSession, ContentSessionAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_session_content))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // getItem can yield null; in that case the row is left unbound and no click binding is
        // made.
        getItem(position)?.let { item ->
            holder.bindData(item)
            val btnJoin: Button = holder.containerView.findViewById(R.id.btnJoin)
             bindItemClickListener(btnJoin,position,item)
        }
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("SetTextI18n")
        fun bindData(item: ItemContentSession) {
            val time: TextView = containerView.findViewById(R.id.time)
            time.text = item.content_time
            val title: TextView = containerView.findViewById(R.id.titleContentSession)
            title.text = item.content_name
            val speaker: TextView = containerView.findViewById(R.id.speakers)
            // The speaker label is a fixed Vietnamese prefix concatenated with account_name rather
            // than taken from resources, which is why SetTextI18n is suppressed.
            speaker.text = "Diễn giả :" + item.account_name
            val position: TextView = containerView.findViewById(R.id.position)
            position.text = item.account_position

            containerView.context?.let { context ->
                item.content_avatar?.let {
                    // ImageUtil.loadImage runs only for a non-null, non-empty avatar URL and a
                    // non-null context; otherwise logoEvents keeps whatever it already displays.
                    if (it.isNotEmpty()) {
                        val logoEvents: ImageView = containerView.findViewById(R.id.logoEvents)
                        ImageUtil.loadImage(context = context,url = it,imageView = logoEvents)
                    }
                }
            }

        }
    }
}
