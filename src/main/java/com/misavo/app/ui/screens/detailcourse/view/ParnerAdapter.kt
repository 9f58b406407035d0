/*
 * Reuses the history screen's person card for ItemPartner rows. Each partner is turned into an
 * ItemSpeakers before binding, so the card's own binding code handles partners unchanged.
 */
package com.misavo.app.ui.screens.detailcourse.view

import android.view.ViewGroup
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.detailcourse.model.ItemPartner
import com.misavo.app.ui.screens.detailcourse.model.ItemSpeakers
import com.misavo.app.ui.screens.history.view.ItemUserAdapter
import com.misavo.base.adapters.AppRecycleAdapter

/**
 * Partners and guests of an event, shown as the history's people cards.
 */
class ParnerAdapter : AppRecycleAdapter<ItemPartner, ItemUserAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemUserAdapter.ItemViewHolder(parent.inflate(R.layout.item_user_history))

    override fun onBindViewHolder(holder: ItemUserAdapter.ItemViewHolder, position: Int) {
        // The numeric id becomes a String for ItemSpeakers, while userName, position and image
        // pass through as they are. A null item leaves the holder as it was last bound.
        getItem(position)?.let { holder.bindData(ItemSpeakers(it.id.toString(), it.userName, it.position, it.image)) }
    }
}
