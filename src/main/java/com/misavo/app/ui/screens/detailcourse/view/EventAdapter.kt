/*
 * Shows each ItemEvent in the generic list row from ItemAdapter as one text: the event name, two
 * spaces, then the start time passed through formatVercodeDate. A position where getItem returns
 * null is left unbound, so the holder keeps whatever text it showed before.
 */
package com.misavo.app.ui.screens.detailcourse.view

import android.view.ViewGroup
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.adapter.ItemAdapter
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.utils.formatVercodeDate
import com.misavo.base.adapters.AppRecycleAdapter

/**
 * The contents of an event, one line each: name and start time.
 */
class EventAdapter : AppRecycleAdapter<ItemEvent, ItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemAdapter.ItemViewHolder(parent.inflate(R.layout.item_list))

    override fun onBindViewHolder(holder: ItemAdapter.ItemViewHolder, position: Int) {
        // A null start_time is handed to formatVercodeDate as an empty string instead of being
        // skipped.
        getItem(position)?.let { holder.bindData("${it.eventName}  ${formatVercodeDate(it.start_time ?: "")}") }
    }
}
