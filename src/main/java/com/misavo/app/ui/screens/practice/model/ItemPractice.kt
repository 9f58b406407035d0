/*
 * Plain holder of a course's name, detail, timeout text and image.
 */
package com.misavo.app.ui.screens.practice.model

data class ItemPractice(
    var nameCourse: String,
    var detailCourse: String,
    val timeOut: String,
    var imageCourse: String
)
