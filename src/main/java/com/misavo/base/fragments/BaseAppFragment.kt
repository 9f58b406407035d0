package com.misavo.base.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.misavo.base.actionBar.CustomActionBar
import com.misavo.base.activities.BaseAppActivity
import com.misavo.base.activities.host.AppFragmentHost
import com.misavo.base.api.Api
import com.misavo.base.slideMenu.ActionMenu

/**
 * A page of a BaseAppActivity: inflates layoutRes, and hands api, action bar, menu and progress
 * view over from the host activity.
 */
abstract class BaseAppFragment : Fragment(), AppFragmentHost {
    abstract val layoutRes: Int

    private val host: AppFragmentHost?
        get() = activity as? AppFragmentHost

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The page that comes into view brings its own action bar
        getCustomActionBar()?.syncActionBar(this)
    }

    override fun getApi(): Api? = host?.getApi()

    override fun getCustomActionBar(): CustomActionBar? = host?.getCustomActionBar()

    override fun getActionMenu(): ActionMenu? = host?.getActionMenu()

    fun showProgressView() {
        (activity as? BaseAppActivity)?.progressView?.visibility = View.VISIBLE
    }

    fun hiddenProgressView() {
        (activity as? BaseAppActivity)?.progressView?.visibility = View.GONE
    }
}
