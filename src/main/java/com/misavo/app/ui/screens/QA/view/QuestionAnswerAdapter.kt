/*
 * A RecyclerView adapter that shows QuestionReply items, each with the asker's name, the question,
 * an avatar and either the answer text or a reply button. onBindViewHolder fills each row through
 * ItemViewHolder.bindData. It also wires btnReply to the base class's onItemClick with the row's
 * position and item, so the owner can react to a reply request. The answer_type value and whether
 * the answer is empty decide which of the two views is visible.
 */
package com.misavo.app.ui.screens.QA.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.questionmanagement.model.QuestionReply
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_question.view.*

class QuestionAnswerAdapter : AppRecycleAdapter<QuestionReply, QuestionAnswerAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_question))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        getItem(position)?.let { item ->
            holder.bindData(item)

            // A new listener is set on each bind because holders are recycled, and it captures the
            // position and item from this bind.
            holder.containerView.findViewById<TextView>(R.id.btnReply).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onItemClick?.invoke(position, item)
                }
            })
        }
    }

    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(item: QuestionReply) {
            containerView.apply {
                NameUser.text = item.account_name
                txtQuestion.text = item.question

                // With answer_type 1, an empty or null answer shows the reply button and hides the
                // answer; any text shows the answer instead.
                if (item.answer_type == 1 ) {
                    if (item.answer .isNullOrEmpty()) {
                        btnReply.visibility = View.VISIBLE
                        // INVISIBLE keeps the hidden view's space in the layout, so the row does
                        // not change height between the two states.
                        replyQuestion.visibility = View.INVISIBLE
                    }
                    else {
                        btnReply.visibility = View.INVISIBLE
                        replyQuestion.visibility = View.VISIBLE
                        replyQuestion.text= item.answer
                    }
                }
                else if (item.answer_type == 0) {
                    btnReply.visibility = View.INVISIBLE
                    replyQuestion.visibility = View.VISIBLE
                    replyQuestion.text= item.answer
                }

                // When account_avatar is null or empty, the layout's picture is put back instead.
                if ( !item.account_avatar.isNullOrEmpty()) {
                    // The image loads only when the row's view has a context.
                    this.context?.apply {
                        ImageUtil.loadImage(this, item.account_avatar, imageView = logoOrganization)
                    }

                } else {
                    logoOrganization.tag = null
                    logoOrganization.setImageResource(R.drawable.verco)
                }

            }
        }
    }
}
