/*
 * Extends NMenuHost, so one host supplies an Api, an action bar and a menu, each nullable.
 */
package com.misavo.base.activities.host

import com.misavo.base.actionBar.CustomActionBar
import com.misavo.base.api.Api

interface AppFragmentHost : NMenuHost {
    fun getApi(): Api?
    fun getCustomActionBar(): CustomActionBar?
}
