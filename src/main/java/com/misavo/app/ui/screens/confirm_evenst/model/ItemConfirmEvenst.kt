/*
 * Holds one event awaiting confirmation: course id, name, address, time, attached speakers and a
 * result text.
 */
package com.misavo.app.ui.screens.confirm_evenst.model

import com.misavo.app.ui.screens.detailcourse.model.ItemSpeakers

data class ItemConfirmEvenst(
    var idCourse:Int,
    var nameCourse:String,
    var address:String,
    var dateTime:String,
    var listUser:ArrayList<ItemSpeakers> = ArrayList(),
    var result:String

)
