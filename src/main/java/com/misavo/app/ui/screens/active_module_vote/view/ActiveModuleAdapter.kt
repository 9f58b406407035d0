/*
 * Shows questions in a RecyclerView, one row per item. Each row has an activate button, the course
 * texts, a time-out label and a nested list of answers. onBindViewHolder gets the item at the
 * position and fills the row through bindData. It then passes the button, the position and the
 * item to bindItemClickListener.
 */
package com.misavo.app.ui.screens.active_module_vote.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.base.adapters.AppRecycleAdapter
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_active_module_vote.view.*

class ActiveModuleAdapter: AppRecycleAdapter<ItemQuestion, ActiveModuleAdapter.ItemViewHolder>()
{
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
      return ItemViewHolder(parent.inflate(R.layout.item_active_module_vote))
   }

   override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
      getItem(position)?.let {
         holder.bindData(it)
         bindItemClickListener(holder.itemView.btnActive, position, it)
      }
   }
   class ItemViewHolder(override val containerView: View) :
      RecyclerView.ViewHolder(containerView),
      LayoutContainer {
      @SuppressLint("SetTextI18n")
      fun bindData(item: ItemQuestion){
         // isBlock "0" shows an enabled "Active" button, and "1" shows the same background with
         // the button disabled.
         if(item.isBlock.equals("0")){
            containerView.btnActive.text = "Active"
            containerView.btnActive.isEnabled = true
            containerView.btnActive.background = ContextCompat.getDrawable(
               containerView.context,
               R.drawable.bg_btn_login
            )
         }else if(item.isBlock.equals("1")){
            containerView.btnActive.text = "Activeted"
            containerView.btnActive.background = ContextCompat.getDrawable(
               containerView.context,
               R.drawable.bg_btn_login
            )
            containerView.btnActive.isEnabled = false
         }

         containerView.txtNameCourse.text = item.nameCourse
         containerView.txtContentCourse.text = item.detailCourse
         // time out is given in seconds; shown as h:m:s
         val hours = item.timeOut / 3600
         // For example, a timeOut of 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "1:2:5
         // s" because the parts are not zero-padded.
         val minutes = item.timeOut %3600 / 60
         val seconds = item.timeOut %60
         containerView.txtTimeOut.text = "$hours:$minutes:$seconds s"
         // A new DetailsAnswerAdapter is built on every bind, so a recycled row never keeps the
         // answers of the item it showed before. setIsClick(false) is set before the answers are
         // added.
         val adapter = DetailsAnswerAdapter()
         containerView.listAnswer!!.layoutManager = LinearLayoutManager(itemView.context)
         adapter.setIsClick(false)
         containerView.listAnswer!!.adapter = adapter
         adapter.addAll(item.listAnswer)
      }
   }
}
