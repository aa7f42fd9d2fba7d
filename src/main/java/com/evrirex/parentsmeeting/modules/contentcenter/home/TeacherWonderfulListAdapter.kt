/*
 * RecyclerView adapter that shows one teacher card per Item in a fixed list. Binding fills the tag
 * row, avatar, name, description and button text. Tapping the card or its button opens the item's
 * scheme and sends click events. Attaching a card to the window sends show events. Both event
 * kinds report one event under a fixed id with parameters from getParams, and one under the id and
 * business info carried in the item's log_msg.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xrs.bury.xrsbury.XrsBury
import com.evrirex.common.business.JumpBll
import com.evrirex.common.business.UserBll
import com.evrirex.common.util.GsonUtils
import com.evrirex.lib.frameutils.screen.XesDensityUtils
import com.evrirex.parentsmeeting.modules.contentcenter.R
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.Item
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineTagLayout
import java.util.HashMap

class TeacherWonderfulListAdapter(private val teacherInfoList: List<Item>) : RecyclerView.Adapter<TeacherWonderfulListAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_teacher_wonderful, parent, false)
        return MyViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A position outside the list returns early, leaving whatever the holder showed before.
        val teachInfo = teacherInfoList.getOrNull(position) ?: return
        // A non-empty tag list makes the layout visible and rebuilds its children; an empty one
        // only removes the children.
        if (teachInfo.content.teacherTag.isNotEmpty()) {
            holder.ll_teacher_tag.visibility = View.VISIBLE
            holder.ll_teacher_tag.removeAllViews()
            holder.ll_teacher_tag.setData(teachInfo.content.teacherTag)
        } else {
            holder.ll_teacher_tag.removeAllViews()
        }
        // The avatar loads only when img_url is non-null, with corners rounded to 6.8 dp converted
        // to pixels.
        teachInfo.content.img_url?.let {
            Glide.with(holder.itemView.context)
                .load(it)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(XesDensityUtils.dp2px(6.8f))))
                .into(holder.iv_teacher_avatar)
        }
        holder.tv_teacher_name.text = teachInfo.content.teacherName
        holder.tv_teacher_desc.text = teachInfo.content.teacherIntroduction
        holder.button.text = teachInfo.content.actionText
        // The card and its button have identical handlers; position is captured at bind time, so
        // the reported order is the position at the last bind.
        holder.itemView.setOnClickListener {
            JumpBll.getInstance(holder.itemView.context).startMoudle(Uri.parse(teachInfo.content.scheme))

            XrsBury.clickBury4id("click_01_43_03_01", getParams(teachInfo, position))

            XrsBury.clickBury4id(teachInfo.log_msg.clickId, GsonUtils.toJson(teachInfo.log_msg.clickBusinessInfo))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder.button.setOnClickListener {
            JumpBll.getInstance(holder.itemView.context).startMoudle(Uri.parse(teachInfo.content.scheme))

            XrsBury.clickBury4id("click_01_43_03_01", getParams(teachInfo, position))

            XrsBury.clickBury4id(teachInfo.log_msg.clickId, GsonUtils.toJson(teachInfo.log_msg.clickBusinessInfo))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getItemCount(): Int {
        return teacherInfoList.size
    }

    /**
     * This runs on every attach, so scrolling a card away and back reports it again.
     */
    override fun onViewAttachedToWindow(holder: MyViewHolder) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition is -1 when the holder has no position; getOrNull then yields null and no
        // event is sent.
        val teacher = teacherInfoList.getOrNull(holder.adapterPosition) ?: return
        XrsBury.showBury4id("show_01_43_03_01", getParams(teacher, holder.adapterPosition))

        XrsBury.showBury4id(teacher.log_msg.showId, GsonUtils.toJson(teacher.log_msg.showBusinessInfo))
    }

    /**
     * Builds the parameter map for the fixed-id show and click events.
     */
    private fun getParams(teacherInfo: Item, position: Int): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        val gradeCode = UserBll.getInstance().getMyUserInfoEntity().gradeCode
        // A null grade code is sent as an empty string.
        map["grade_id"] = gradeCode ?: ""
        map["user_type"] = UserBll.getInstance().getMyUserInfoEntity().userType.toString()
        // Business line, ad and material ids always come from showBusinessInfo, for click events
        // as well.
        teacherInfo.log_msg.showBusinessInfo.run {
            map["business_line"] = business_id
            map["ad_id"] = addid
            map["material_id"] = materialid
        }
        // Order is one-based: position 0 is reported as "1".
        map["order"] = (position + 1).toString()
        return map
    }

    /**
     * Looks up each child view once, so binding does not repeat findViewById.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_teacher_name: TextView = view.findViewById(R.id.tv_teacher_name)
        val iv_teacher_avatar: ImageView = view.findViewById(R.id.iv_teacher_avatar)
        val ll_teacher_tag: SingleLineTagLayout = view.findViewById(R.id.ll_teacher_tag)
        val tv_teacher_desc: TextView = view.findViewById(R.id.tv_teacher_desc)
        val button: Button = view.findViewById(R.id.btn_teacher_listen_free)
    }

}
