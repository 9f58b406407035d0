/*
 * Binds question and reply pairs into RecyclerView rows inflated from item_question_result. The
 * list itself is kept by AppRecycleAdapter, and onBindViewHolder passes each row's item to
 * bindData. bindData writes the question and answer texts, then sets the replier's picture in
 * avatar2 and the current user's picture in avatar1. The user's picture comes from UserPrefs,
 * which is read again on every bind.
 */
package com.misavo.app.ui.screens.questionmanagement

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.screens.questionmanagement.model.QuestionReply
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

class QuestionAdapter : AppRecycleAdapter<QuestionReply, QuestionAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(parent.inflate(R.layout.item_question_result))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // If getItem returns null, bindData is not called, and the row keeps whatever it was last
        // bound to.
        getItem(position)?.let { holder.bindData(it) }
    }

    class ItemViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer{
        fun bindData(item: QuestionReply) {
            containerView.findViewById<TextView>(R.id.question).text = item.question
            containerView.findViewById<TextView>(R.id.replyQuestion).text = item.answer
            // The loader is called only when the reply has a non-empty avatar. Null or empty puts
            // avatar2 back to the layout's picture, so a recycled row drops the previous one.
            if (item.avatar!= null && item.avatar!!.isNotEmpty()) {
                containerView.context?.let {
                    ImageUtil.loadImage(
                        it,
                        item.avatar!!,
                        imageView = containerView.findViewById<CircleImageView>(R.id.avatar2)
                    )
                }
            } else {
                containerView.findViewById<CircleImageView>(R.id.avatar2).tag = null
                containerView.findViewById<CircleImageView>(R.id.avatar2).setImageResource(R.drawable.verco)
            }
            // Unlike avatar2, there is no else branch here. When the user has no avatar, avatar1
            // keeps the layout's picture or the one from an earlier binding of this recycled view.
            val user = UserPrefs.getInstance()
            if (!user.avatar.isNullOrEmpty()) {
                containerView.context?.let {
                    ImageUtil.loadImage(
                        it,
                        user.avatar!!,
                        imageView = containerView.findViewById<CircleImageView>(R.id.avatar1)
                    )
                }
            }
        }

    }
}
