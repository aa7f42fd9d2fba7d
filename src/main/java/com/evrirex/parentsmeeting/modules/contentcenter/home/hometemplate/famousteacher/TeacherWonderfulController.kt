/*
 * Binds a home-page section that shows teacher items in a looping carousel and reports analytics
 * for what is shown and clicked. onCreateView inflates the layout and caches its views. onBindData
 * then rebuilds the carousel, checks the item count, fills the header and reports the first cards.
 * The click listener and the page callback share lastPosition, the index of the currently selected
 * page, which onBindData resets to 0 together with marking item 0 as selected.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ColorUtils
import com.xrs.bury.xrsbury.XrsBury
import com.evrirex.common.business.JumpBll
import com.evrirex.common.business.UserBll
import com.evrirex.common.business.grade.XesGradeUtils
import com.evrirex.common.util.BuryUtil
import com.evrirex.lib.frameutils.screen.XesScreenUtils
import com.evrirex.lib.frameutils.string.XesEmptyUtils
import com.evrirex.lib.xesrouter.route.EvriRexRouter
import com.evrirex.parentsmeeting.modules.contentcenter.R
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController
import com.evrirex.parentsmeeting.modules.contentcenter.utils.getDp
import com.zhpan.bannerview.BannerViewPager

class TeacherWonderfulController(
        context: Context,
        lifecycle: LifecycleOwner
) : TemplateController<TeacherWonderfulSectionEntity>(context) {


    companion object {
        /**
         * FACTORY creates a new controller from a context and lifecycle owner and passes both
         * straight to the constructor.
         */
        val FACTORY = Factory { context, lifecycle -> TeacherWonderfulController(context, lifecycle) }
    }

    private var rootWonderfulView: View? = null

    private var teacherWonderfulView: BannerViewPager<WonderfulItem>? = null
    private var tvColumnTitle: TextView? = null

    private var tvMoreTitle: TextView? = null

    private var bannerRoot: LinearLayout? = null

    private var isLoop = false

    /**
     * Index of the selected page, reset to 0 on each bind. The click handler reads it to compute a
     * relative "order", and onPageSelected reads it to work out the direction of travel.
     */
    var lastPosition = 0

    private var lifecycleOwner: LifecycleOwner? = null

    init {
        lifecycleOwner = lifecycle
    }

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        // With a null parent the inflated root is not attached, and layout params declared on its
        // XML root are not applied.
        val root = LayoutInflater.from(context).inflate(R.layout.content_center_template_home_teacher_wondeful, null)

        rootWonderfulView = root.findViewById(R.id.root2_teacher_wonderful)
        bannerRoot = root.findViewById(R.id.banner_root)
        tvColumnTitle = root.findViewById(R.id.tv_column_title)
        tvMoreTitle = root.findViewById(R.id.tv_sub_title)
        return root
    }


    /**
     * Builds the show-event parameters for one item. ad_id and material_id come from the item's
     * publicParameter keys "addid" and "materialid" and default to "" when the item or key is
     * missing. Here "order" is the absolute page index, unlike the relative code used for clicks.
     */
    private fun getAdBuryHashMap(
            bannerViewPager: BannerViewPager<WonderfulItem>,
            wonderfulItem: WonderfulItem?,
            position: Int
    ): HashMap<String, String?> {

        return hashMapOf(
                "grade_id" to XesGradeUtils.getSelectGradeId()?.toString(),
                "user_type" to UserBll.getInstance().myUserInfoEntity.userType?.toString(),
                "business_line" to wonderfulItem?.business_id,
                "ad_id" to (wonderfulItem?.publicParameter?.get("addid")?.toString()
                        ?: ""),
                "material_id" to (wonderfulItem?.publicParameter?.get("materialid")?.toString()
                        ?: ""),
                "order" to position.toString(),
        )
    }

    override fun onBindData(view: View, teacherWonderfulSectionEntity: TeacherWonderfulSectionEntity?, position: Int) {
        val scale: Float = 1.0f

        val width = XesScreenUtils.getSuggestWidth(mContext, true) - getDp(24)

        // Each bind discards the previous pager along with its listeners and builds a fresh one,
        // so callbacks from an earlier bind cannot fire on new data.
        bannerRoot?.removeAllViews()
        lastPosition = 0
        teacherWonderfulView = BannerViewPager(mContext)
        bannerRoot?.addView(teacherWonderfulView)

        teacherWonderfulView?.let { pager ->
            pager.getLayoutParams().width = (getDp(351) * scale).toInt()
            pager.getLayoutParams().height = (getDp(188) * scale).toInt()
            bannerRoot?.post {
                pager.scaleX = (teacherWonderfulView?.scaleX ?: 1.0f) * scale
                pager.scaleY = (teacherWonderfulView?.scaleY ?: 1.0f) * scale
            }

            // Looping is enabled, so the page after the last is the first. The wraparound cases in
            // the click "order" and in onPageSelected depend on this.
            pager.setAdapter(HomeTeacherWonderfulAdapter())
                    .setCanLoop(true)
                    .setAutoPlay(false)
                    .setIndicatorVisibility(View.VISIBLE)
                    .setIndicatorStyle(4)
                    .setIndicatorMargin(0, 0, 0, getDp(12))
                    .setIndicatorSlideMode(4)
                    .setIndicatorHeight(getDp(5))
                    .setIndicatorSliderWidth(getDp(5), getDp(8))
                    .setIndicatorHeight(getDp(5))
                    .setIndicatorSliderGap(getDp(4))
                    .setOnPageClickListener({ view, position ->

                        BuryUtil.click4(
                                "click_01_02_19_02",
                                hashMapOf(
                                        "grade_id" to XesGradeUtils.getSelectGradeId()?.toString(),
                                        "user_type" to UserBll.getInstance().myUserInfoEntity.userType?.toString(),
                                        "business_line" to pager.data.getOrNull(position)?.business_id,
                                        "ad_id" to (teacherWonderfulView?.data?.getOrNull(position)?.publicParameter?.get("addid")?.toString()
                                                ?: ""),
                                        "material_id" to (teacherWonderfulView?.data?.getOrNull(position)?.publicParameter?.get("materialid")?.toString()
                                                ?: ""),
                                        "order" to when(lastPosition)  {
                                            // When the selected page is the first one, clicking it
                                            // gives "2", clicking page 1 gives "3", and clicking
                                            // any other page, such as the wrapped-around last
                                            // page, gives "1".
                                            0->{
                                               when(position){
                                                   0->{"2"}
                                                   1->{"3"}
                                                   else->{"1"}
                                               }

                                            }
                                            (teacherWonderfulView?.data?.size ?: 0) - 1->{
                                                // When the selected page is the last one, page 0
                                                // counts as the next page. For example, with 5
                                                // items, lastPosition 4 and a click on 0, the order
                                                // is "3".
                                                if(lastPosition == position){
                                                    "2"
                                                }else if(position == 0){
                                                    "3"
                                                }else "1"
                                            }
                                            else ->{
                                                // For a selected page in the middle, the clicked
                                                // page is compared with it: same gives "2", earlier
                                                // gives "1", later gives "3".
                                                when{
                                                    lastPosition == position->{
                                                        "2"
                                                    }
                                                    lastPosition > position->{
                                                        "1"
                                                    }
                                                    else ->{
                                                        "3"
                                                    }

                                                }
                                            }

                                        },
                                )
                        )
                        // Report the click to every non-empty id in the comma-separated clickId
                        teacherWonderfulView?.data?.getOrNull(position)?.let {
                            // publicParameter goes in first and clickParameter second, so on a
                            // duplicate key the click value wins. All values are turned into
                            // strings for the report.
                            val params = HashMap<String, Any>()
                            params.putAll(it.publicParameter)
                            params.putAll(it.clickParameter)
                            val buryParams = params.mapValues { entry -> entry.value.toString() }
                            if (!TextUtils.isEmpty(it.clickId)) {
                                // dropLastWhile removes only trailing empty pieces, and the inner
                                // isEmpty check skips empty pieces in the middle. For example,
                                // "a,,b," reports a and b.
                                val clickIds = it.clickId.split(",".toRegex()).dropLastWhile { id -> id.isEmpty() }.toTypedArray()
                                for (clickId in clickIds) {
                                    if (!TextUtils.isEmpty(clickId)) {
                                        XrsBury.clickBury4id(clickId, buryParams)
                                    }
                                }
                            }
                        }
                        // The jump goes to the clicked item's jumpMsg.jumpUrl, after both
                        // analytics calls.
                        JumpBll.getInstance(mContext).startMoudle(
                                Uri.parse(
                                        teacherWonderfulView?.data?.getOrNull(position)?.jumpMsg?.jumpUrl ?: ""
                                )
                        )

                    }, false)

            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)

                            // This early return keeps a repeated callback for the same page,
                            // including the initial page 0, from reporting twice or toggling
                            // selection.
                            if (position == lastPosition) {
                                return
                            }
                            val size = teacherWonderfulView?.data?.size
                            // The select flag moves from the old page to the new one, and the
                            // adapter is refreshed so the pages rebind with the new flags.
                            teacherWonderfulView?.data?.getOrNull(lastPosition)?.select = false
                            teacherWonderfulView?.data?.getOrNull(position)?.select = true
                            teacherWonderfulView?.adapter?.notifyDataSetChanged()
                            BuryUtil.show4(
                                    "show_01_02_19_02", getAdBuryHashMap(
                                    pager, teacherWonderfulView?.data?.getOrNull(position), position)
                            )
                            // The newly selected item is always reported. A neighbour is also
                            // reported: the previous one when moving backward, including the wrap
                            // from 0 to the last page, and otherwise the next one. For example,
                            // with 5 items, going from 0 to 4 reports 4 and 3, and going from 4 to
                            // 0 reports 0 and 1.
                            if ((lastPosition - position > 0 && !(position == 0 && lastPosition == (size ?: 0) - 1))
                                    || (lastPosition == 0 && position == (size ?: 0) - 1)) {
                                BuryUtil.show4(
                                        "show_01_02_19_02", getAdBuryHashMap(
                                        pager, (teacherWonderfulView?.data?.getOrNull(if (position - 1 < 0) (size
                                                ?: 0) - 1 else position - 1)), if (position - 1 < 0) (size
                                        ?: 0) - 1 else position - 1)
                                )
                            } else {
                                BuryUtil.show4(
                                        "show_01_02_19_02", getAdBuryHashMap(
                                        pager, (teacherWonderfulView?.data?.getOrNull(if (position + 1 >= size
                                                        ?: 0) 0 else position + 1)), if (position + 1 < size
                                        ?: 0) position + 1 else 0)
                                )
                            }
                            // This must run after the reports above, because they compare against
                            // the old value.
                            lastPosition = position
                        }

                    })
                    .setIndicatorSliderColor(ColorUtils.string2Int("#EEEEEE"), ColorUtils.string2Int("#FF0000"))
                    .setPageMargin(getDp(8))
                    .setRevealWidth(getDp(110), getDp(110))
                    .setPageStyle(8, 0.87f)
        }


        // Null or empty data returns after the new pager has been added but before it is given
        // items, so visibility and header stay as they were.
        if (teacherWonderfulSectionEntity == null || !XesEmptyUtils.isNotEmpty(teacherWonderfulSectionEntity.itemList)) {
            return
        }
        // Fewer than 3 items hides the section's inner root view and skips the rest of the bind.
        if (teacherWonderfulSectionEntity.itemList.size < 3) {
            rootWonderfulView?.visibility = View.GONE
            return
        }
        // The indicator appears only for more than 3 items, so exactly 3 items shows none.
        if (teacherWonderfulSectionEntity.itemList.size > 3) {
            teacherWonderfulView?.setIndicatorVisibility(View.VISIBLE)
        } else {
            teacherWonderfulView?.setIndicatorVisibility(View.GONE)
        }

        view.visibility = View.VISIBLE
        tvColumnTitle?.text = teacherWonderfulSectionEntity.headerMsg?.title
        // The more label appears only when supportMore is 1. It opens the
        // /contentcenter/teacherWonderful route with the header title under "title", defaulting to
        // "".
        if (teacherWonderfulSectionEntity.headerMsg?.supportMore == 1) {

            tvMoreTitle?.visibility = View.VISIBLE
            tvMoreTitle?.text = "更多"
            tvMoreTitle?.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("title", teacherWonderfulSectionEntity.headerMsg.title ?: "")
                EvriRexRouter.startModule(mContext, "/contentcenter/teacherWonderful", bundle)
                BuryUtil.click4(
                        "click_01_02_19_03",
                        hashMapOf(
                                "grade_id" to XesGradeUtils.getSelectGradeId(),
                                "user_type" to UserBll.getInstance().myUserInfoEntity.userType?.toString()
                        )
                )
            }
        } else {
            tvMoreTitle?.visibility = View.GONE
        }
        var wonderfulItems = teacherWonderfulSectionEntity.itemList.takeIf { it.isNotEmpty() }
        if (wonderfulItems != null) {
            // Marking item 0 as selected matches lastPosition, which was reset to 0 earlier in
            // this bind.
            wonderfulItems[0].select = true
            teacherWonderfulView?.let { ban ->
                ban.create(wonderfulItems)
                // Initial show reports go out for item 0, item 1 and the last item, which are the
                // first page and both of its neighbours in looping order. onPageSelected does not
                // report page 0 again because it equals lastPosition.
                BuryUtil.show4(
                        "show_01_02_19_02",
                        getAdBuryHashMap(ban, wonderfulItems.getOrNull(0), 0)
                )
                BuryUtil.show4(
                        "show_01_02_19_02",
                        getAdBuryHashMap(ban, wonderfulItems.getOrNull(1), 1)
                )
                BuryUtil.show4(
                        "show_01_02_19_02",
                        getAdBuryHashMap(ban, wonderfulItems.getOrNull(wonderfulItems.size - 1), wonderfulItems.size - 1)
                )
            }
        }
        // The section-level show event is sent on every bind that reaches this point, separately
        // from the per-item events.
        BuryUtil.show4(
                "show_01_02_19_01",
                hashMapOf(
                        "grade_id" to XesGradeUtils.getSelectGradeId(),
                        "user_type" to UserBll.getInstance().myUserInfoEntity.userType?.toString()
                )
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Only delegates to the base class. All pager setup and show reporting happen in onBindData.
     */
    override fun onViewAttachedToWindow(teacherAndCourseSectionEntity: TeacherWonderfulSectionEntity?, position: Int, pageStatus: Int) {
        super.onViewAttachedToWindow(teacherAndCourseSectionEntity, position, pageStatus)
    }
}
