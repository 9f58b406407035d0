/*
 * Plain holder of four non-null strings with no Gson annotations.
 */
package com.misavo.app.ui.screens.assessment.model

data class ItemAssessment(
    var nameCourse: String,
    var contentCourse: String,
    var evaluation: String,
    var avatar: String
)
