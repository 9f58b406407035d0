/*
 * Groups app-wide constants: a base URL, integer codes, string flags and two sets of small integer
 * types.
 */
package com.misavo.app.ui

object Const {
     const val URL = "http://api.sample.example"
     const val KEY_GRANT_STORAGE_PERMISSION = 1101
     const val KEY_OPENT_CAMERA = 1102
     const val KEY_RESULT_CHECK_IN = 1576
     const val REQUEST_CODE_CHOOSE_IMAGE = 1506
    const val EXACTLY = "0"
    const val ABOUT = "1"
    const val IMPORT = "2"
    /**
     * Values repeat across groups, so 1 means TYPE_TRAILER or CHUYENGIA only by which group the
     * caller compares it against.
     */
    const val TYPE_TRAILER = 1
    const val TYPE_REVIEW = 2
    const val TYPE_JOIN = 3
    const val THUYETTRINH = 0
    const val CHUYENGIA = 1
    const val TRUONGNHOM = 2
    const val USER = 3
}
