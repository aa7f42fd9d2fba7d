/*
 * Shows a screen of teacher lists split into tabs, one pager page per list. onCreate and
 * onNewIntent both run initData, which reads the title extra, asks the view model for data and
 * registers a single observer. The observer shows an error layout with retry, an empty view, or
 * builds the pager and tabs in updateTabView. The user's grade code and user type go with each
 * XrsBury call: on resume, on back, per tab shown and per tab selected.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xrs.bury.xrsbury.XrsBury
import com.evrirex.common.base.XesBaseActivity
import com.evrirex.common.business.UserBll
import com.evrirex.common.util.StatusBarConfig
import com.evrirex.parentsmeeting.modules.contentcenter.R
import com.evrirex.parentsmeeting.modules.contentcenter.home.TeacherWonderfulPagerAdapter
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.TeacherWonderfulListBean
import com.evrirex.parentsmeeting.modules.contentcenter.home.presenter.TeacherWonderfulViewModel

class TeacherWonderfulActivity : XesBaseActivity() {
    private var titleString = ""
    /**
     * Obtained through ViewModelProviders on first use, so it is scoped to this activity.
     */
    private val model by lazy {
        ViewModelProviders.of(this).get(
            TeacherWonderfulViewModel::class.java
        )
    }
    private val tabLayout: TabLayout by lazy {
        findViewById(R.id.tab_layout)
    }
    private val viewPager: ViewPager2 by lazy {
        findViewById(R.id.vp_content)
    }
    private val titleTextView: TextView by lazy {
        findViewById(R.id.tv_title_bar_content)
    }

    private val backImageView : ImageButton by lazy {
        findViewById(R.id.imgbtn_title_bar_back)
    }
    /**
     * The layout must be set before initData and initView, because their lazy view lookups call
     * findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_wonderful)
        initData()
        initView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets initData read the new title extra instead of the one
        // the activity started with.
        setIntent(intent)
        initData()
    }

    override fun onResume() {
        super.onResume()
        val map = mutableMapOf<String, String>()
        // A null grade code is sent as an empty string so the map holds only non-null values.
        map["grade_id"] = UserBll.getInstance().myUserInfoEntity.gradeCode?:""
        map["user_type"] = UserBll.getInstance().myUserInfoEntity.userType.toString()
        XrsBury.showBury4id("view_01_43_01_01", map)
    }
    private fun initData() {
        // With no title extra, the title is an empty string.
        titleString = intent.getStringExtra("title") ?: ""
        model.getTeacherInfo()
        // A new intent asks again; the observer from the first call shows the answer.
        if (model.teacherWonderfulListInfo.hasObservers()) return
        model.teacherWonderfulListInfo.observe(this) {
            // This check is true when the result is null or its teacher list is null or empty.
            // Only a non-empty list reaches updateTabView.
            if (it?.teacherList?.isNullOrEmpty() != false) {
                val coordinatorLayout =
                    findViewById<ViewGroup>(R.id.rl_content_center)
                // A null result means the request failed: show the error state with a retry button
                if (it == null) {
                    coordinatorLayout.visibility = View.GONE
                    val errorLayout = findViewById<ConstraintLayout>(R.id.cl_error_state)
                    val retryButton = findViewById<Button>(R.id.btn_retry)
                    errorLayout.visibility = View.VISIBLE
                    // Retry asks for the data again and shows the content area right away; the
                    // same observer handles the next result.
                    retryButton.setOnClickListener {
                        model.getTeacherInfo()
                        errorLayout.visibility = View.GONE
                        coordinatorLayout.visibility = View.VISIBLE
                    }
                } else if (it.teacherList.isNullOrEmpty()) {
                    val emptyView = LayoutInflater.from(this).inflate(
                        R.layout.content_rv_item_footer_empty,
                        coordinatorLayout, false
                    )
                    // The empty view is added into the content container rather than replacing it.
                    coordinatorLayout.addView(emptyView)
                }
            } else {
                updateTabView(it)
            }
        }
    }

    private fun initView() {
        titleTextView.text = titleString
        backImageView.setOnClickListener {
            val map = mutableMapOf<String, String>()
            map["grade_id"] = UserBll.getInstance().myUserInfoEntity.gradeCode?:""
            map["user_type"] = UserBll.getInstance().myUserInfoEntity.userType.toString()
            XrsBury.clickBury4id("click_01_43_04_01", map)
            finish()
        }
        // The title bar background is set in code to white.
        findViewById<RelativeLayout>(R.id.rl_app_title_main)
            .setBackgroundColor(
                Color.WHITE
            )
    }

    override fun onStatusBarConfig(statusBarConfig: StatusBarConfig?) {
        super.onStatusBarConfig(statusBarConfig)
        // The base configuration object is assumed non-null. The color is given as a resource id,
        // not a color value.
        statusBarConfig!!.enableStatusBar = true
        statusBarConfig.statusBarColor = R.color.COLOR_FFFFFF
    }

    private fun updateTabView(teacherWonderfulListInfo: TeacherWonderfulListBean) {
        val adapter = TeacherWonderfulPagerAdapter(
            this,
            teacherWonderfulListInfo.teacherList
        )
        viewPager.adapter = adapter
        // Swiping is off, so pages change only through the tabs.
        viewPager.isUserInputEnabled = false
        // With zero or one tab name the tab bar is hidden and the pager shows its pages without
        // tabs.
        model.getTabList().let { tabList ->
            if (tabList.size > 1) {
                // A list loaded again replaces the tabs and the listener of the earlier one.
                tabLayout.clearOnTabSelectedListeners()
                // Each tab takes its text from tabList by pager position, so tabList needs an
                // entry for every page of the adapter.
                TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                    tab.text = tabList[position]
                }.attach()
                // This one map is shared by the show calls below and the selection listener. Both
                // keys are set again before each call.
                val map = mutableMapOf<String, String>()
                map["grade_id"] = UserBll.getInstance().myUserInfoEntity.gradeCode?:""
                map["user_type"] = UserBll.getInstance().myUserInfoEntity.userType.toString()
                // For tabs "A" and "B" this sends two show events: subject A with order 1, then
                // subject B with order 2.
                tabList.forEachIndexed { index, s ->
                    map["subject"] = s
                    map["order"] = (index+1).toString()
                    XrsBury.showBury4id("show_01_43_02_01", map)
                }
                tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        map["order"] = (tab.position+1).toString()
                        map["subject"] = tab.text.toString()
                        XrsBury.clickBury4id("click_01_43_02_01", map)
                        // The selected page's list is scrolled to its top and redrawn. The adapter
                        // may return null for a page it does not hold, and then nothing happens.
                        adapter.getRecyclerViewAt(tab.position)?.scrollToPosition(0)
                        adapter.getAdapterAt(tab.position)?.notifyDataSetChanged()
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }
                })
            } else {
                tabLayout.visibility = View.GONE
            }
        }
    }
}
