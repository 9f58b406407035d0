/*
 * Lists sessions; each row shows the name, start and end time and address, plus a nested list of
 * that session's content entries ordered by content_time. A fragment registers a setOnClickJoin
 * listener through setUplistener. Each row builds its own ContentSessionAdapter and forwards that
 * inner adapter's item clicks, with the inner position and content item, to the listener.
 */
package com.misavo.app.ui.screens.participating.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.participating.model.ItemContentSession
import com.misavo.app.ui.screens.participating.model.ItemSession
import com.misavo.base.adapters.AppRecycleAdapter

import kotlinx.android.extensions.LayoutContainer

class ParticipatingAdapter :
    AppRecycleAdapter<ItemSession, ParticipatingAdapter.ItemViewHolder>() {

    /**
     * Assigned by setUplistener; while it is null, onBindViewHolder binds nothing, so the listener
     * has to be set before rows are bound.
     */
    private var onClick: setOnClickJoin? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_sesion))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position)?.let { item ->
            onClick?.let { holder.bindData(item, it) }
        }
    }

    fun setUplistener(listener: setOnClickJoin) {
        this.onClick = listener
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun bindData(itemSession: ItemSession, listener: setOnClickJoin) {
            val name: TextView = containerView.findViewById(R.id.sessionName)
            name.text = itemSession.name

            val sessionTime: TextView = containerView.findViewById(R.id.sessionTime)
            // The start and end values are inserted verbatim into a fixed Vietnamese template, so
            // the text uses whatever format the model holds.
            sessionTime.text = "Bắt đầu ${itemSession.start_time} đến ${itemSession.end_time}"

            val sessionAddress: TextView = containerView.findViewById(R.id.sessionAddress)
            sessionAddress.text = itemSession.address_other

            // A fresh inner adapter and layout manager are attached on every bind, so a recycled
            // row shows only the current session's contents.
            val listSessionContentAdapter = ContentSessionAdapter()
            val recyclerView: RecyclerView = containerView.findViewById(R.id.listContentSession)
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)
            recyclerView.adapter = listSessionContentAdapter

            var listItem = itemSession.contents
            // listItem refers to the same list as itemSession.contents, so sortBy reorders
            // contents in place before addAll below. Lists of zero or one entry are skipped
            // because they are already in order.
            if (listItem.size > 1) {
                listItem.sortBy { item ->
                    item.content_time
                }
            }
            listSessionContentAdapter.addAll(itemSession.contents)
            listSessionContentAdapter.setItemClick { position, item ->
                listener.onClickJoinSession(position, item)
            }
        }
    }

    interface setOnClickJoin {
        fun onClickJoinSession(position: Int, itemSession: ItemContentSession)
    }
}
