/*
 * Renders the activity discount row, bound when an entry's construct type is 3. convert joins all
 * activity names into one description line and sets the label and price, hiding each view whose
 * text is missing. Tapping the row opens CourseDetailActivityListPager with the activity list and
 * the item's public analytics parameters. initView must run before convert, since convert uses the
 * views it looks up.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailActivityListPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseActivityItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.DiscountPriceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 活动优惠
 *
 */
public class DiscountPriceItem extends CourseInstructBaseItem {
	private Context mContext;
	private View rootView;
	private TextView tv_xesmall_detail_discount_lable;
	private TextView tv_xesmall_detail_discount_price;
	private TextView tv_xesmall_detail_discount_desc;
	/**
	 * Holds the latest bound entity; the click listener reads its list at click time, so a
	 * recycled row opens the current list.
	 */
	private DiscountPriceEntity mDiscountPriceEntity;

	public DiscountPriceItem(Context context) {
		this.mContext = context;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.item_course_detail_instruction_discount_price;
	}

	@Override
	public boolean isShowView(IntroductionItemBaseEntity item, int position) {
		// Only introduction entries whose construct type is 3 are bound by this item.
		return item.getConstructType() == 3;
	}


	@Override
	public void initView(ViewHolder holder, int position) {
		rootView = holder.getConvertView().findViewById(R.id.ll_xesmall_detail_discount);
		tv_xesmall_detail_discount_lable = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_discount_lable);
		tv_xesmall_detail_discount_price = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_discount_price);
		tv_xesmall_detail_discount_desc = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_discount_desc);
	}


	@Override
	public void convert(ViewHolder holder, final IntroductionItemBaseEntity item, int position) {
		if (item instanceof DiscountPriceEntity) {
			mDiscountPriceEntity = (DiscountPriceEntity) item;
			String tag = mDiscountPriceEntity.getDesc();
			String price = mDiscountPriceEntity.getPrice();
			List<CourseActivityItemEntity> list = mDiscountPriceEntity.getList();
			if (list != null && list.size() > 0) {
				String activty = "";
				// Names are joined with "·" only between elements, so A, B, C gives "A·B·C" with
				// no trailing separator; a null or empty list hides the description instead.
				for (int i = 0; i < list.size(); i++) {
					activty += (list.get(i)).getName();
					if (i != list.size() - 1) {
						activty += "·";
					}
				}
				tv_xesmall_detail_discount_desc.setText(activty);
				tv_xesmall_detail_discount_desc.setVisibility(View.VISIBLE);
			} else {
				tv_xesmall_detail_discount_desc.setVisibility(View.GONE);
			}
			// Label and price are each shown only when non-empty; otherwise the view is hidden so
			// text from an earlier bind does not linger.
			if (!TextUtils.isEmpty(tag)) {
				tv_xesmall_detail_discount_lable.setText(tag);
				tv_xesmall_detail_discount_lable.setVisibility(View.VISIBLE);
			} else {
				tv_xesmall_detail_discount_lable.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(price)) {
				tv_xesmall_detail_discount_price.setText(price);
				tv_xesmall_detail_discount_price.setVisibility(View.VISIBLE);
			} else {
				tv_xesmall_detail_discount_price.setVisibility(View.GONE);
			}
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity list is read from the field when the row is clicked, while the
					// public analytics parameters come from the item captured at bind time.
					CourseDetailActivityListPager pager = new CourseDetailActivityListPager(mContext,
							mDiscountPriceEntity.getList(),"",item.getOutPublicBuryParams());
					pager.setCourseTitle("课程活动");
					pager.show(v);
					// The click is reported to the Sensors Analytics auto-track helper after the
					// pager is shown.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}
}
