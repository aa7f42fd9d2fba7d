/*
 * Renders the course-activity block of a course detail list, used only for entries whose construct
 * type is 8. It draws each activity name as an outlined rounded tag drawable inside one TextView,
 * separated by invisible spacers, and sets the block heading. initView caches the two TextViews,
 * and convert fills them for the same holder, so initView must run first. A tap opens a pager that
 * lists the bound activities and sends the click and pager-show tracking events. Each bind also
 * sends a show event.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailActivityListPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.ActivityEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseActivityItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.DrawUtil;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程活动
 */
public class ActivityItem extends CourseInstructBaseItem {
    /**
     * Context used by the click handler to build the pager and to read tracking-id strings.
     */
    private Context mContext;
    /**
     * Filled by initView and read by convert; these fields hold the views of the last holder
     * initialised, not one per position.
     */
    private TextView tvActivityName;
    private TextView tvActivityInfo;

    public ActivityItem(Context context) {
        mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_activity;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity object, int position) {
        // Only construct type 8 is bound here; other items in the same list handle the other
        // types.
        return object.getConstructType() == 8;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvActivityName = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_activity_tip);
        tvActivityInfo = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_activity_info);
    }

    @Override
    public void convert(ViewHolder holder, final IntroductionItemBaseEntity introductionItemBaseEntity, int position) {
        // Entities of any other class get no text, no click listener and no show event.
        if (introductionItemBaseEntity instanceof ActivityEntity) {
            final ActivityEntity activityEntity = (ActivityEntity) introductionItemBaseEntity;
            final List<CourseActivityItemEntity> activityItemList = activityEntity.getList();
            if (XesEmptyUtils.isNotEmpty(activityItemList)) {
                // The loop only appends, and the spacer check below relies on the text starting
                // empty, so old content is cleared first.
                tvActivityInfo.setText("");
                int color = BaseApplication.getContext().getResources().getColor(R.color.COLOR_FE9B43);
                int bgColor = BaseApplication.getContext().getResources().getColor(R.color.COLOR_1AFE9B43);
                // One property object is reused for every tag; each iteration sets every label
                // field before createDrawable, so no value carries over from the previous item.
                DrawUtil.DrawProperty drawProperty = DrawUtil.createDrawProperty();
                for (CourseActivityItemEntity itemEntity : activityItemList) {
                    // Adds a gap only between tags, never before the first: a 10dp-wide,
                    // zero-height ColorDrawable drawn over one space. Three activities produce two
                    // spacers.
                    if (tvActivityInfo.length() > 0) {
                        ColorDrawable cd = new ColorDrawable();
                        cd.setBounds(0, 0, XesDensityUtils.dp2px(10), 0);
                        SpannableString spannableString = new SpannableString(" ");
                        ImageSpan imageSpan = new ImageSpan(cd);
                        spannableString.setSpan(imageSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvActivityInfo.append(spannableString);
                    }
                    String activityName = itemEntity.getName();
                    drawProperty.setLabelText(activityName);//标签文字
                    drawProperty.setLabelBackgroundColor(bgColor);
                    drawProperty.setLabelTextColor(color);
                    drawProperty.setLabelStrokeColor(color);
                    drawProperty.setLabelAutoMeasureWidth(true);//标签依据内容自动测量宽度
                    drawProperty.setLabelMeasureExtraWidth(9);//宽度基础上额外增加的宽度
                    drawProperty.setLabelTextSize(10);//文字大小
                    drawProperty.setLabelStrokeWidth(XesDensityUtils.dp2px(0.4f));//外边框大小
                    drawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(8));//圆角
                    Drawable drawable = DrawUtil.createDrawable(drawProperty);

                    String nameStr = activityName + " ";
                    SpannableString spannableString = new SpannableString(nameStr);
                    VericalImageSpan imageSpan = new VericalImageSpan(drawable);
                    // The span covers the name but not the trailing space, so the tag drawable
                    // replaces the name characters and the space stays as plain text. For "满减",
                    // nameStr is "满减 " (length 3) and the span is [0, 2).
                    spannableString.setSpan(imageSpan, 0, nameStr.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvActivityInfo.append(spannableString);
                }
                String name = activityEntity.getName();
                // Falls back to the default heading when the entity has no name.
                name = TextUtils.isEmpty(name) ? "活动" : name;
                tvActivityName.setText(name);
            }

            // Set even when the list is empty; the click passes the list captured at bind time.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On click, the pager is shown anchored to the tapped view, then the item
                    // click and the pager show are tracked, and Sensors records the click last.
                    CourseDetailActivityListPager activityListPager = new CourseDetailActivityListPager(mContext, activityItemList
                            , mContext.getResources().getString(R.string.click_08_56_039), introductionItemBaseEntity.getOutPublicBuryParams());
                    activityListPager.setCourseTitle("课程活动");
                    activityListPager.show(v);

                    buryInstructItemClick(introductionItemBaseEntity);

                    buryPagerShow(mContext.getResources().getString(R.string.show_08_56_038)
                            , introductionItemBaseEntity);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Sent on every bind of a matching entity, so rebinding the same position reports
            // again.
            buryInstructItemShow(introductionItemBaseEntity);
        }
    }

    private void buryPagerShow(String viewid, IntroductionItemBaseEntity introductionItemBaseEntity) {
        // Nothing is sent when the public tracking params are empty. Otherwise they are copied
        // into a new map and sent as a JSON string with the given view id.
        if (!XesEmptyUtils.isEmpty(introductionItemBaseEntity.getOutPublicBuryParams())) {
            Map<String, Object> buryParamsMap = new HashMap<>();
            buryParamsMap.putAll(introductionItemBaseEntity.getOutPublicBuryParams());
            XrsBury.showBury4id(viewid, GSONUtil.GsonString(buryParamsMap));
        }
    }
}
