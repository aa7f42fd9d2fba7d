/*
 * Base for a popup task run by PopupMgr: run() either ends the task at once or sets PopupMgr's
 * allow-show flag to false and calls the subclass's startTask(). finishTask() sets the flag back
 * to true and asks PopupMgr to run its next task, so subclasses must call it when their dialog is
 * done.
 */
package com.evrirex.common.dialog

import android.app.Activity
import com.evrirex.common.manager.PopupMgr
import com.evrirex.common.manager.PriorityTask
import com.evrirex.lib.framework.utils.ActivityUtils

/**
 * @desc 弹窗显示任务基类
 */

abstract class BaseDialogTask(var mActivity: Activity?, priority: Int) : PriorityTask(priority) {


    override fun run() {
        // When ActivityUtils reports the activity unavailable, nothing is shown and finishTask()
        // still runs, so the flag is restored and the next task can start.
        if (ActivityUtils.isUnavailable(mActivity)) {
            finishTask()
            return
        }
        PopupMgr.getInstance().setAllowShow(false)
        startTask()
    }

    abstract fun startTask()

    override fun onPostRun() {}

    fun finishTask() {
        PopupMgr.getInstance().setAllowShow(true)
        PopupMgr.getInstance().executeNextTask()
    }
}
