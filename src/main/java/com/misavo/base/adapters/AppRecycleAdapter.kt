/*
 * Base RecyclerView adapter that keeps its items in one ArrayList and sends every item click
 * through a single optional callback set by setItemClick; subclasses create and bind the views.
 */
package com.misavo.base.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class AppRecycleAdapter<K, T: RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {
    protected val mItems = ArrayList<K>()
    protected var onItemClick : ((Int,K) -> Unit)? = null
    fun setItemClick(click: (Int,K) -> Unit){
        onItemClick = click
    }

    fun addAll(elements: Collection<K>) {
        mItems.addAll(elements)
        notifyDataSetChanged()
    }

    fun add(element: K) {
        mItems.add(element)
        notifyDataSetChanged()
    }

    fun filter(predicate: (K) -> Boolean):List<K>{
        return mItems.filter { predicate(it) }
    }

    /**
     * Returns the backing list itself, as data does, so edits made through it are not followed by
     * notifyDataSetChanged.
     */
    val items : ArrayList<K>
        get() {
            return mItems
        }

    /**
     * Positions at or past the end give null, so with three items getItem(3) returns null.
     */
    fun getItem(position: Int): K? {
        return if(position >= mItems.size){
            null
        }else{
            items[position]
        }
    }

    val data : ArrayList<K>
        get() {
            return mItems
        }

    fun clear() {
        mItems.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The listener keeps the position and item passed here and reports those bind-time values;
     * nothing happens on a click until setItemClick has been called.
     */
    fun bindItemClickListener(view: View, position: Int, item:K){
        view.setOnClickListener {
            onItemClick?.invoke(position,item)
        }
    }

}
