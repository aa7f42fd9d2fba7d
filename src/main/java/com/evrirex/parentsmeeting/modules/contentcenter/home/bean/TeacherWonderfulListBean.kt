/*
 * Top-level holder for the list of Teacher groups, each a subject with its items.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

data class TeacherWonderfulListBean(
  val teacherList: List<Teacher>
)
