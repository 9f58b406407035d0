package com.misavo.base.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.misavo.app.R

// Pages live in the R.id.container view of each host activity's layout.

fun FragmentActivity.activePage(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

fun FragmentActivity.replace(fragment: Fragment, addToBackStack: Boolean = true, animation: Boolean = true) {
    val transaction = supportFragmentManager.beginTransaction()
    if (animation) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
    transaction.replace(R.id.container, fragment)
    if (addToBackStack) transaction.addToBackStack(null)
    transaction.commit()
}

/**
 * Empties the back stack and shows fragment as the new root page.
 */
fun FragmentActivity.replaceAll(fragment: Fragment) {
    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    replace(fragment, addToBackStack = false)
}

/**
 * Returns false when there is no page to go back to.
 */
fun FragmentActivity.goBack(): Boolean {
    if (supportFragmentManager.backStackEntryCount == 0) return false
    supportFragmentManager.popBackStack()
    return true
}

fun Fragment.replace(fragment: Fragment, addToBackStack: Boolean = true, animation: Boolean = true) {
    activity?.replace(fragment, addToBackStack, animation)
}

fun Fragment.goBack(): Boolean = activity?.goBack() ?: false

fun Fragment.isBackStackEmpty(): Boolean = (activity?.supportFragmentManager?.backStackEntryCount ?: 0) == 0
