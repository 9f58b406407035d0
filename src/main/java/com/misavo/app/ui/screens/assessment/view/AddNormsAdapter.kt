/*
 * Shows a list of ItemAnswer rows, each with up to two value fields and one criterion field, and
 * keeps what the user types in listQuota, a parallel list of three-string slots per row. setData
 * must run first, because it gives every position a slot before any binding. On bind, the holder
 * fills the fields from the item's professional strings. The adapter then copies those texts into
 * the row's slot, and text watchers keep the slot updated afterwards. checkQuota tests that the
 * slots required by the current type are filled, and getRequest joins the slots into two bracketed
 * strings for a DataRequest.
 */
package com.misavo.app.ui.screens.assessment.view

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.extensions.inflate
import com.misavo.app.ui.screens.assessment.model.DataRequest
import com.misavo.app.ui.screens.practice.model.ItemAnswer
import com.misavo.base.adapters.AppRecycleAdapter
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_criteria.*

class AddNormsAdapter : AppRecycleAdapter<ItemAnswer, AddNormsAdapter.ItemViewHolder>() {
    // Slot 0 mirrors edtDinhmuc1, slot 1 edtDinhmuc2 and slot 2 edtTieuchi. The list is indexed by
    // adapter position, so it needs one entry per item or the bind and watcher lookups go out of
    // range.
    val listQuota = ArrayList<ItemQuota>()
    // Chooses the string format in getRequest and the required slots in checkQuota; it is set
    // during binding from an item's quote_type.
    var type = "0"

    class ItemQuota(val quota: ArrayList<String> = arrayListOf("", "", ""))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.item_criteria))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        item?.apply {
            holder.bindData(this, position)
            // The fields may come prefilled, which the watchers added below don't see
            listQuota[position].quota[0] = holder.edtDinhmuc1.text.toString()
            listQuota[position].quota[1] = holder.edtDinhmuc2.text.toString()
            listQuota[position].quota[2] = holder.edtTieuchi.text.toString()
            // Every bind overwrites this adapter-wide value, so the quote_type of the most
            // recently bound row decides the format for all rows, with "0" when it is null.
            this@AddNormsAdapter.type = quote_type ?: "0"
        }

        holder.edtDinhmuc1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads holder.adapterPosition when the edit happens rather than the bind-time
                // position, since a recycled holder may be showing a different row by then.
                listQuota[holder.adapterPosition].quota[0] = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        holder.edtDinhmuc2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                listQuota[holder.adapterPosition].quota[1] = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        holder.edtTieuchi.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                listQuota[holder.adapterPosition].quota[2] = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    // Rebuilds listQuota with one empty ItemQuota per incoming answer, keeping slot count and item
    // positions aligned.
    fun setData(list: ArrayList<ItemAnswer>) {
        listQuota.clear()
        for (index in 0 until list.size) {
            listQuota.add(ItemQuota())
        }
        addAll(list)
    }

    // Types "0" and "2" use one value per row, other types a pair of values per row
    fun getRequest(): DataRequest {
        // Worked example for type "0": slots ("5","","a") and ("7","","b") give comparisonString
        // "[5,7]" and quotaStr "[a,b]", and slot 1 is ignored. With no slots at all the loop never
        // runs, so both strings stay "[".
        var comparisonString = ""
        var quotaStr = ""
        if (type == "0" || type == "2") {
            if (listQuota.size == 1) {
                // A single row is wrapped directly, since the loop below closes the bracket only
                // when an index is both non-zero and last.
                comparisonString = "[${listQuota[0].quota[0]}]"
                quotaStr = "[${listQuota[0].quota[2]}]"
            } else {
                comparisonString = "["
                quotaStr = "["
                for (index in 0 until listQuota.size) {
                    if (index == 0) {
                        comparisonString += listQuota[index].quota[0]
                    } else {
                        if (index == listQuota.size - 1) {
                            comparisonString += ",${listQuota[index].quota[0]}" + "]"
                        } else {
                            comparisonString += ",${listQuota[index].quota[0]}"
                        }
                    }
                    if (index == 0) {
                        quotaStr += listQuota[index].quota[2]
                    } else {
                        if (index == listQuota.size - 1) {
                            quotaStr += ",${listQuota[index].quota[2]}" + "]"
                        } else {
                            quotaStr += ",${listQuota[index].quota[2]}"
                        }
                    }


                }
            }
        } else {
            // For other types each row contributes a bracketed pair. Rows ("1","2","a") and
            // ("3","4","b") give "[1,2];[3,4]" and "[a,b]". The pairs are joined by ';' with no
            // outer bracket, while quotaStr stays a single comma list.
            if (listQuota.size == 1) {
                comparisonString = "[${listQuota[0].quota[0]},${listQuota[0].quota[1]}]"
                quotaStr = "[${listQuota[0].quota[2]}]"
            } else {
                quotaStr = "["
                for (index in 0 until listQuota.size) {
                    if (index == 0) {
                        comparisonString += "[${listQuota[index].quota[0]},${listQuota[index].quota[1]}]"
                    } else {
                        if (index == listQuota.size - 1) {
                            comparisonString += ";[${listQuota[index].quota[0]},${listQuota[index].quota[1]}]"
                        } else {
                            comparisonString += ";[${listQuota[index].quota[0]},${listQuota[index].quota[1]}]"
                        }
                    }
                    if (index == 0) {
                        quotaStr += listQuota[index].quota[2]
                    } else {
                        if (index == listQuota.size - 1) {
                            quotaStr += ",${listQuota[index].quota[2]}" + "]"
                        } else {
                            quotaStr += ",${listQuota[index].quota[2]}"
                        }
                    }

                }
            }
        }

        return DataRequest(comparisonString, quotaStr)
    }

    // Returns false at the first slot missing a required value. Types "0" and "2" need slots 0 and
    // 2, and any other type needs all three. An empty listQuota passes.
    fun checkQuota(): Boolean {
        if (type == "0" || type == "2") {
            listQuota.forEach {
                if (TextUtils.isEmpty(it.quota[0]) || TextUtils.isEmpty(it.quota[2])) {
                    return false
                }
            }

        } else {
            listQuota.forEach {
                if (TextUtils.isEmpty(it.quota[0]) || TextUtils.isEmpty(it.quota[1]) || TextUtils.isEmpty(
                        it.quota[2]
                    )
                ) {
                    return false
                }
            }
        }
        return true
    }

    // LayoutContainer lets the synthetic view references such as edtDinhmuc1 resolve against
    // containerView.
    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("SetTextI18n")
        fun bindData(item: ItemAnswer, position: Int) {
            if (item.quote_type == "0" || item.quote_type == "1") {
                edtDinhmuc1.inputType = InputType.TYPE_CLASS_NUMBER
                edtDinhmuc2.inputType = InputType.TYPE_CLASS_NUMBER
            } else if (item.quote_type == "2") {
                edtDinhmuc1.inputType = InputType.TYPE_CLASS_TEXT
                edtDinhmuc2.inputType = InputType.TYPE_CLASS_TEXT
            }

            // Labels number rows from 1 while position counts from 0.
            txtTieuchidinhmuc.text = "Giá trị định mức ${position + 1}"
            txtTieuchiss.text = "Tiêu chí so sánh ${position + 1}"
            edtDvt.text = item.unit

            // Brackets are stripped and the rest is split on commas, so "[a,b]" becomes ["a","b"],
            // and position 1 shows "b". This is the same shape getRequest writes into quotaStr.
            val listQuota = item.professional?.quota_title?.replace("[", "")
                ?.replace("]", "")?.split(",")
            listQuota?.let {
                edtTieuchi.setText(it[position])
            } ?: run {
                edtTieuchi.setText("")
            }

            // Types "0" and "2" read one comparison value per row from a flat comma list, matching
            // the single-value format built in getRequest.
            if (item.quote_type == "0" || item.quote_type == "2") {
                val listComparison =
                    item.professional?.comparison_criteria?.replace("[", "")?.replace("]", "")
                        ?.split(",")
                listComparison?.let {
                    edtDinhmuc1.setText(it[position])
                } ?: run {
                    edtDinhmuc1.setText("")
                }

            } else {
                if (item.quote_type == "1") {
                    // For type "1" the string is split on ';' first, then each part is stripped
                    // and split on ','. So "[1,2];[3,4]" at position 1 fills "3" and "4".
                    val listComparison = item.professional?.comparison_criteria?.split(";")
                    listComparison?.let {
                        val strList = it[position].replace("[", "").replace("]", "").split(",")
                        edtDinhmuc1.setText(strList[0])
                        edtDinhmuc2.setText(strList[1])
                    } ?: run {
                        edtDinhmuc1.setText("")
                        edtDinhmuc2.setText("")
                    }
                }
            }

            // The second field is hidden for "0" and "2", since those types only use slot 0. It is
            // left untouched for other values apart from "1".
            if (item.quote_type == "0" || item.quote_type == "2") {
                edtDinhmuc2.visibility = View.GONE
            } else if (item.quote_type == "1") {
                edtDinhmuc2.visibility = View.VISIBLE
            }

            // Numeric input is applied again after the texts are set, so types "0" and "1" end
            // with number-only keyboards.
            if (item.quote_type == "0" || item.quote_type == "1") {
                edtDinhmuc1.inputType = InputType.TYPE_CLASS_NUMBER
                edtDinhmuc2.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }
    }
}
