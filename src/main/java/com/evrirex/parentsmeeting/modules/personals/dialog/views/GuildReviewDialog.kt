/*
 * Shows a full-screen dialog with a transparent window that asks the user to review the app in the
 * app store. onCreate configures the window, inflates the layout, finds the four text views, wires
 * the buttons, fills them from the entity and then records a show event. Confirm opens the app
 * store detail page and dismisses. Cancel only dismisses. Both record a click event with grade and
 * user-type parameters.
 */
package com.evrirex.parentsmeeting.modules.personals.dialog.views

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.TextView
import com.xrs.bury.xrsbury.XrsBury
import com.evrirex.common.business.UserBll
import com.evrirex.common.business.grade.XesGradeUtils
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener
import com.evrirex.lib.frameutils.utils.AppStoreUtils
import com.evrirex.lib.log.LoggerFactory
import com.evrirex.lib.log.logger.Logger
import com.evrirex.parentsmeeting.modules.personals.R
import com.evrirex.parentsmeeting.modules.personals.entity.dialog.GuildReviewDialogEntity

/**
 * The activity is both the dialog's context and the context used to launch the store page.
 */
class GuildReviewDialog(val mContext: Activity, val entity: GuildReviewDialogEntity) :
        Dialog(mContext, android.R.style.Theme_DeviceDefault_Light_NoActionBar) {

    // -------------------------------  <Common> -------------------------------

    private val logger = LoggerFactory.getLogger("HomeInfoDialog")

    // -------------------------------  <View> -------------------------------

    private var tvTitle: TextView? = null
    /**
     * These stay null until initView runs in onCreate, and the ?. calls below tolerate an id
     * missing from the layout.
     */
    private var tvContent: TextView? = null
    private var tvConfirm: TextView? = null
    private var tvCancel: TextView? = null

    // -------------------------------  <Override> -------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configDialog()
        // The view is inflated with a null parent and kept in rootView so that initView can search
        // it.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_app_store_review, null)
        setContentView(rootView!!)
        // The order matters here: listeners and data binding both read the fields that initView
        // fills.
        initView()
        initListener()
        bindData()
        // The show event carries pop_type in addition to grade and user type.
        XrsBury.showBury4id("show_01_16_12_01", getBuryParams(true))
    }

    /**
     * This is assigned in onCreate before initView reads it.
     */
    private var rootView: View? = null

    // -------------------------------  <Init> -------------------------------

    private fun configDialog() {
        try {
            setCanceledOnTouchOutside(false)
            // window!! throws on a null window. The catch turns that into a log entry, and the
            // rest of this block is skipped while onCreate carries on.
            val decorView = window!!.decorView
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // These flags let content extend behind the status and navigation bars, which the flag
            // and zero colours below make transparent.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window?.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = 0
            window?.navigationBarColor = 0
            window?.setType(LayoutParams.TYPE_APPLICATION_PANEL)
        } catch (e: Exception) {
            logger.e("configDialog", e)
        }
    }

    private fun initView() {
        tvTitle = rootView?.findViewById(R.id.tv_title)
        tvContent = rootView?.findViewById(R.id.tv_content)
        tvConfirm = rootView?.findViewById(R.id.tv_confirm)
        tvCancel = rootView?.findViewById(R.id.tv_cancel)
    }

    private fun initListener() {
        tvCancel?.setOnClickListener {
            dismiss()
            XrsBury.clickBury4id("click_01_16_12_02", getBuryParams())
        }
        tvConfirm?.setOnClickListener(object : OnUnDoubleClickListener() {
            override fun onUnDoubleClick(v: View) {
                // The store page is requested before dismiss, so the caller's dismiss listener
                // runs after the launch.
                AppStoreUtils.startAppStoreDetail(mContext)
                dismiss()
                XrsBury.clickBury4id("click_01_16_12_03", getBuryParams())
            }
        })
    }

    private fun bindData() {
        safeBindData(tvTitle, entity.title)
        safeBindData(tvContent, entity.text)
        safeBindData(tvConfirm, entity.actionText)
        safeBindData(tvCancel, entity.cancelActionText)
    }

    private fun safeBindData(tv: TextView?, text: String?) {
        // TextUtils.isEmpty treats null and "" alike, so a missing title, body or button label
        // hides that view instead of showing blank text.
        if (TextUtils.isEmpty(text)) {
            tv?.visibility = View.GONE
        } else {
            tv?.visibility = View.VISIBLE
            tv?.text = text
        }
    }

    // -------------------------------  <Bury> -------------------------------

    private fun getBuryParams(hasPopType: Boolean = false): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map["grade_id"] = XesGradeUtils.getSelectGradeId()
        val user = UserBll.getInstance().myUserInfoEntity
        // A missing user or user type becomes an empty string, so every value in the map is a
        // non-null String.
        map["user_type"] = user?.userType?.toString() ?: ""
        // Only the show event passes true; click events omit pop_type.
        if (hasPopType) map["pop_type"] = "2"
        return map
    }
}
