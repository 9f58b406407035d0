/*
 * Host contract for supplying an ActionMenu, which an implementer may return as null.
 */
package com.misavo.base.activities.host

import com.misavo.base.slideMenu.ActionMenu

interface NMenuHost {
    fun getActionMenu(): ActionMenu?
}
