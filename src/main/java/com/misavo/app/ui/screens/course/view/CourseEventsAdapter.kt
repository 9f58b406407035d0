/*
 * Shows a list of course events, each row with organizer details, a formatted date and a live
 * countdown in hours, minutes and seconds. onBindViewHolder fills a row through
 * ItemViewHolder.bindData and routes the join, detail, trailer and review-PDF taps to the three
 * callbacks passed in. The text and the countdown are only set once setUpListener has been called
 * before binding; until then rows get click handlers but keep whatever content the view had. When
 * a countdown ends, the holder reports its current position to that listener. onViewRecycled
 * cancels a holder's timer so a reused view stops taking ticks from its old row.
 */
package com.misavo.app.ui.screens.course.view

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.ui.Const
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.course.model.CourseResponse
import com.misavo.app.utils.formatVercodeDate
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.ImageUtil
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

class CourseEventsAdapter(
    val joinAction: (item: CourseResponse) -> Unit,
    val viewAction: (item: CourseResponse) -> Unit,
    val linkAction: (url: String,type: Int) -> Unit
) :
    AppRecycleAdapter<CourseResponse, CourseEventsAdapter.ItemViewHolder>() {

    /**
     * Set by setUpListener; while null, onBindViewHolder skips bindData entirely.
     */
    private var onListener: iCountDownTimer? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_course_events))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // A null item leaves the row with its earlier content and listeners.
        item?.let {
            onListener?.let { listener ->
                holder.bindData(item, position, listener)
            }
            // Listeners are replaced on every bind, so a reused holder acts on the item it shows
            // now.
            holder.containerView.findViewById<TextView>(R.id.btnThamGia)
                .setOnClickListener { joinAction.invoke(item) }
            holder.containerView.findViewById<TextView>(R.id.btnViewDetailCourse)
                .setOnClickListener { viewAction.invoke(item) }
            // Icon and label share one action; a null or empty trailer link makes the tap do
            // nothing.
            holder.containerView.findViewById<ImageView>(R.id.imvTrailer)
                .setOnClickListener { if(item.trailer.isNullOrEmpty()) return@setOnClickListener else item.trailer?.let { link -> linkAction.invoke(link,Const.TYPE_TRAILER) } }
            holder.containerView.findViewById<TextView>(R.id.txtTrailer)
                .setOnClickListener { if(item.trailer.isNullOrEmpty()) return@setOnClickListener else item.trailer?.let { link -> linkAction.invoke(link,Const.TYPE_TRAILER) } }
            // Same rule for the review PDF, passed on with TYPE_REVIEW instead of TYPE_TRAILER.
            holder.containerView.findViewById<ImageView>(R.id.imvPdf)
                .setOnClickListener { if(item.review_pdf.isNullOrEmpty()) return@setOnClickListener else item.review_pdf?.let { link -> linkAction.invoke(link,Const.TYPE_REVIEW) } }
            holder.containerView.findViewById<TextView>(R.id.txtPdf)
                .setOnClickListener { if(item.review_pdf.isNullOrEmpty()) return@setOnClickListener else item.review_pdf?.let { link -> linkAction.invoke(link,Const.TYPE_REVIEW) } }
        }
    }

    fun setUpListener(listener: iCountDownTimer) {
        this.onListener = listener
    }

    /**
     * Deletes the item from the backing data; a position outside its range makes removeAt throw.
     */
    fun remove(position: Int) {
        this.data.removeAt(position)
        // Only the rows below move up: they are not rebound, so their countdowns run on.
        notifyItemRemoved(position)
    }

    /**
     * The timer is left cancelled, not cleared, and is replaced on the next bindData.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        holder.timer?.cancel()
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        // The countdown of the row this holder shows now
        var timer: CountDownTimer? = null

        /**
         * Writes every text field, loads the logo only when a link exists, then starts a fresh
         * countdown. With an empty logo link the image view is not touched, so a reused view keeps
         * the previous row's logo.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(
            item: CourseResponse,
            position: Int,
            onListener: iCountDownTimer
        ) {
            containerView.findViewById<TextView>(R.id.eventsName).text = item.nameEvents
            containerView.findViewById<TextView>(R.id.organizationName).text =
                item.organizationName
            containerView.findViewById<TextView>(R.id.urlOrganization).text =
                "Website: " + item.urlWebsiteOrganization
            containerView.findViewById<TextView>(R.id.phoneOrganization).text =
                "Tel: " + item.phoneOrganization
            containerView.findViewById<TextView>(R.id.address).text = item.address
            containerView.findViewById<TextView>(R.id.dateTime).text =
                formatVercodeDate(item.dateTime)
            containerView.context?.let {
                if (!item.imageOrganization.isNullOrEmpty()) {
                    ImageUtil.loadImage(
                        it, item.imageOrganization, imageView = containerView.findViewById<CircleImageView>(
                            R.id.logoOrganization))
                }
            }

            // Counts down the remaining time (timeOut is in seconds), ticking every second, in place
            // of the countdown of the row this holder showed before
            timer?.cancel()
            // timeOut is multiplied by 1000 to turn seconds into milliseconds. A timeOut of zero
            // or less gives no ticks, and the row finishes at once.
            timer = object : CountDownTimer(
                (item.timeOut * 1000),
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds left, rounded down, so 1999 ms shows as 1. With 3725 s,
                    // secondsInHour = 3725 % 3600 = 125, seconds becomes 125 % 60 = 5, minutes =
                    // 125 / 60 = 2 and hours = 3725 / 3600 = 1, which displays 1, 2, 5.
                    var seconds = millisUntilFinished / 1000
                    val secondsInHour: Long = seconds % 3600
                    val secondsInMinute = secondsInHour % 60
                    val minutes = secondsInHour / 60
                    val hours = seconds / 3600
                    seconds = secondsInMinute
                    containerView.findViewById<TextView>(R.id.timeOutH).text = hours.toString()
                    containerView.findViewById<TextView>(R.id.timeOutP).text = minutes.toString()
                    containerView.findViewById<TextView>(R.id.TimeOutS).text = seconds.toString()
                }

                // Sets all three fields to 0, since the last tick can still show 1 because of
                // rounding down.
                override fun onFinish() {
                    containerView.findViewById<TextView>(R.id.timeOutH).text = "0"
                    containerView.findViewById<TextView>(R.id.timeOutP).text = "0"
                    containerView.findViewById<TextView>(R.id.TimeOutS).text = "0"
                    // Reports the row's current adapter position, as rows above may have gone
                    if (adapterPosition != RecyclerView.NO_POSITION) onListener.onFinish(adapterPosition)
                }
            }.start()
        }
    }

    /**
     * Implemented by the host to learn which row's countdown has ended.
     */
    interface iCountDownTimer {
        fun onFinish(position: Int)
    }
}
