/*
 * Holds the dialog fields parsed from the JSON response, and every text field may be null.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.dialog

data class GuildReviewDialogEntity(
        // 业务id
        val id: Int,
        // 标题
        val title: String?,
        // 内容
        val text: String?,
        // 确认按钮文字
        val actionText: String?,
        // 取消按钮文字
        val cancelActionText: String?
)
