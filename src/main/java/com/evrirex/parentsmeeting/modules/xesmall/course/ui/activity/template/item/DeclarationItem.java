/*
 * Renders the course declaration row, bound when an entry's construct type is 10. convert writes a
 * short summary built from the first four service names, plus a title, and a tap anywhere on the
 * row opens CourseDetailServicePager with the full list. initView must run first, because
 * setCourseDeclare writes into the TextViews it finds.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailServicePager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseServiceItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.DeclarationEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 课程声明，售后信息
 *
 */
public class DeclarationItem extends CourseInstructBaseItem {
	private Context mContext;
	private TextView tvCourseDeclareContent;
	private TextView tvCourseDeclareContentName;

	public DeclarationItem(Context context) {
		this.mContext = context;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.item_course_detail_instruction_declaration;
	}

	@Override
	public boolean isShowView(IntroductionItemBaseEntity item, int position) {
		// Only introduction entries whose construct type is 10 are bound by this item.
		return item.getConstructType() == 10;
	}

	@Override
	public void initView(ViewHolder holder, int position) {
		tvCourseDeclareContent = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_course_declare);
		tvCourseDeclareContentName = holder.getConvertView().findViewById(R.id.tv_xesmall_course_details_declare_name);
	}

	@Override
	public void convert(ViewHolder holder, final IntroductionItemBaseEntity item, int position) {
		if (item instanceof DeclarationEntity) {
			final DeclarationEntity declarationEntity = (DeclarationEntity) item;
			setCourseDeclare(declarationEntity);
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CourseDetailServicePager pager = new CourseDetailServicePager(mContext,
							declarationEntity.getList());
					pager.setCourseTitle("课程声明");
					pager.show(v);
					// The click is reported to the Sensors Analytics auto-track helper after the
					// pager is shown.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * 显示课程声明
	 *
	 * @param declarationEntity
	 */
	public void setCourseDeclare(DeclarationEntity declarationEntity) {
		List<CourseServiceItemEntity> listService = declarationEntity.getList();
		StringBuilder serviceDeclare = new StringBuilder();
		// With six entries A to F the text becomes "A  B  C  D  ", each name followed by two
		// spaces, trailing ones included; an empty list leaves the text empty.
		int showServiceCount = Math.min(4, listService.size());
		for (int i = 0; i < showServiceCount; i++) {
			serviceDeclare.append(listService.get(i).getName()).append("  ");
		}
		tvCourseDeclareContent.setText(serviceDeclare);
		String name = declarationEntity.getName();
		// Falls back to the default title "声明" when the entity's name is null or empty.
		tvCourseDeclareContentName.setText(TextUtils.isEmpty(name) ? "声明" : name);
	}
}
