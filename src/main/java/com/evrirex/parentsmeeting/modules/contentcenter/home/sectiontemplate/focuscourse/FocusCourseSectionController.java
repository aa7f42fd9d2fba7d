/*
 * Lays out the focus-course section: a header with a title and a reserve-count line over a row of
 * FocusCourseCardController cards. FACTORY builds instances, and the base class creates one card
 * per position, with an optional 8dp Space between cards. After the base bind, onBindData splits
 * the row width evenly among the items, pushes that width to each card, then shows or hides the
 * header.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

public class FocusCourseSectionController extends BaseSectionCardController<FocusCourseSectionEntity,
        FocusCourseCardController> {

    /**
     * The lifecycle owner is not used. Each call returns a new controller.
     */
    public static TemplateController.Factory<FocusCourseSectionController> FACTORY = new TemplateController.Factory<FocusCourseSectionController>() {
        @Override
        public FocusCourseSectionController get(Context context, LifecycleOwner owner) {
            return new FocusCourseSectionController(context);
        }
    };

    private AppCompatTextView tvTitle;
    /**
     * Set in createChildController, so it stays 0 until at least one card has been created.
     */
    private int screenWidth;
    private AppCompatTextView tvReservePeople;

    public FocusCourseSectionController(Context context) {
        super(context);
    }

    @Override
    public int getSectionLayout() {
        return R.layout.content_center_template_focus_course;
    }

    @Override
    public void onViewCreated(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvReservePeople = rootView.findViewById(R.id.tv_reserve_people);
    }

    @Override
    public View createChildDivideView() {
        if (isNeedItemDivider()) {
            // The divider's 8dp width matches the two 8dp gaps subtracted from the row width in
            // onBindData.
            Space space = new Space(mContext);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(8.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            space.setLayoutParams(marginLayoutParams);
            return space;
        }
        return null;
    }

    @Override
    public FocusCourseCardController createChildController(int position) {
        FocusCourseCardController cardController = new FocusCourseCardController(mContext);
        screenWidth = XesScreenUtils.getSuggestWidth(mContext, true);
        return cardController;
    }

    @Override
    public void onBindData(View itemView, FocusCourseSectionEntity data, int position) {
        // The item count is read before super.onBindData. A non-null section must have a non-null
        // item list.
        int size = data == null ? 0 : data.getItemList().size();
        super.onBindData(itemView, data, position);
        if (data == null) {
            return;
        }
        if (size > 0) {
            // Two 12dp margins and two 8dp gaps are subtracted, and the rest is divided by the
            // item count. For example, with 1080px, 12dp = 36px and 8dp = 24px: 1080 - 72 - 48 =
            // 960, so 3 items get 320px each and 2 items get 480px each.
            int suggessWidth = (screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12)
                    * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_8) * 2) / size;
            for (FocusCourseCardController cardController : childCardList) {
                cardController.setSuggestWidth(size, suggessWidth);
            }
        }

        // The header shows only with a non-empty title. The second line is shown alongside it even
        // when its text is empty.
        if (data.getHeaderMsg() != null && !TextUtils.isEmpty(data.getHeaderMsg().getTitle())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(data.getHeaderMsg().getTitle());

            tvReservePeople.setVisibility(View.VISIBLE);
            tvReservePeople.setText(data.getHeaderMsg().getSecTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
            tvReservePeople.setVisibility(View.GONE);
        }
        // Asks the content row to lay out again so the new card widths take effect.
        llContent.requestLayout();
    }
}
