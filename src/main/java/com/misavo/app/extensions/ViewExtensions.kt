/*
 * Holds MyApp.get() as a top-level value and adds a ViewGroup helper that inflates a layout with
 * the group as parent but without attaching it.
 */
package com.misavo.app.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.misavo.app.MyApp

val AppContext = MyApp.get()

fun ViewGroup.inflate(@LayoutRes resource: Int): View = LayoutInflater.from(context).inflate(resource, this, false)
