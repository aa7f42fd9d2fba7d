/*
 * Groups the Item list under one subject string. Unlike Item, it is not Parcelable.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

data class Teacher(
  val itemList: List<Item>,
  val subject: String
)
