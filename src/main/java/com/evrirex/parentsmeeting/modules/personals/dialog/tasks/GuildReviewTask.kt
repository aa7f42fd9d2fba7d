/*
 * Fetches review-prompt data over HTTP and shows a GuildReviewDialog when the response has body
 * text; otherwise the task ends. startTask sends the request. The callback parses the JSON into a
 * GuildReviewDialogEntity and passes it to showDialog, which opens the dialog and ties its
 * dismissal to finishTask. Every branch shown ends in finishTask, either at once or when the
 * dialog is dismissed.
 */
package com.evrirex.parentsmeeting.modules.personals.dialog.tasks

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.evrirex.common.dialog.BaseDialogTask
import com.evrirex.common.http.HttpCallBack
import com.evrirex.common.http.ResponseEntity
import com.evrirex.common.util.GsonUtils
import com.evrirex.lib.framework.utils.ActivityUtils
import com.evrirex.lib.log.LoggerFactory
import com.evrirex.lib.log.logger.Logger
import com.evrirex.parentsmeeting.modules.personals.dialog.views.GuildReviewDialog
import com.evrirex.parentsmeeting.modules.personals.entity.dialog.GuildReviewDialogEntity
import com.evrirex.parentsmeeting.modules.personals.http.PersonalHttpManager
import org.json.JSONObject

class GuildReviewTask(activity: Activity) : BaseDialogTask(activity, 500) {

    // -------------------------------  <Common> -------------------------------

    private val logger = LoggerFactory.getLogger("GuildReviewTask")

    // -------------------------------   <Task> -------------------------------

    override fun startTask() {
        val httpManager = PersonalHttpManager(mActivity)
        // The success, failure and error overrides below each end the task unless a dialog ends up
        // being shown.
        httpManager.getReviewDialogInfo(object : HttpCallBack(false) {
            override fun onPmSuccess(responseEntity: ResponseEntity?) {
                try {
                    val jsonObject = responseEntity?.jsonObject
                    // A null response or null jsonObject also fails this check, because null is
                    // not a JSONObject.
                    if (jsonObject !is JSONObject) {
                        finishTask()
                        return
                    }
                    // Parsing works on the object's JSON text. A parse that throws is caught
                    // below, and a null result is handled next; both end the task.
                    val dialogInfo = GsonUtils.fromJson<GuildReviewDialogEntity>(
                            jsonObject.toString(),
                            object : TypeToken<GuildReviewDialogEntity>() {}.type
                    )
                    if (dialogInfo == null) {
                        finishTask()
                        return
                    }
                    // Only a null text skips the dialog. An empty string still opens it, and the
                    // dialog then hides its content view.
                    if (dialogInfo.text != null) {
                        showDialog(dialogInfo)
                    } else {
                        finishTask()
                    }
                } catch (e: Exception) {
                    finishTask()
                    logger.e("getHomeSimpleDialogInfo onPmSuccess", e)
                }
            }

            override fun onPmFailure(error: Throwable, msg: String) {
                // The base class handling runs first, then the task ends.
                super.onPmFailure(error, msg)
                finishTask()
                logger.d("getHomeSimpleDialogInfo onPmFailure msg = $msg")
            }

            override fun onPmError(responseEntity: ResponseEntity?) {
                super.onPmError(responseEntity)
                finishTask()
                logger.d("getHomeSimpleDialogInfo onPmError")
            }
        })
    }

    // -------------------------------   <View> -------------------------------

    private fun showDialog(entity: GuildReviewDialogEntity) {
        // The response can arrive after the activity has gone, so its state is checked before a
        // dialog is built on it.
        if (ActivityUtils.isUnavailable(mActivity)) {
            finishTask()
            logger.d("showDialog activity isUnavailable")
            return
        }
        val dialog = GuildReviewDialog(mActivity!!, entity)
        // finishTask runs on any dismissal, whether from either button or a back press, so the
        // task ends only when the user leaves the dialog.
        dialog.setOnDismissListener { finishTask() }
        dialog.show()
    }
}
