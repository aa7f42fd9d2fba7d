/*
 * Binds one focus-course card in a section row and opens its jump target on click. onViewCreated
 * looks up the views, so it must run before setSuggestWidth or onBindData use them. onBindData
 * fills the title, subject, description and action label, and styles the action by reserve state.
 * The section controller then calls setSuggestWidth so the card's width, aspect ratio and text
 * alignment match how many cards share the row.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

public class FocusCourseCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<
            FocusCourseSectionEntity.ItemMsg>> {

    private AppCompatTextView tvTitle;
    private View space;
    private AppCompatTextView tvSubject;
    private AppCompatTextView tvDesc;
    private RichDrawableTextView tvActionText;
    private LinearLayoutCompat llActionLayout;

    public FocusCourseCardController(Context context) {
        super(context);
    }

    @Override
    public int getCardLayout() {
        return R.layout.content_center_template_focus_course_item;
    }

    @Override
    public void onViewCreated(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        space = rootView.findViewById(R.id.space_content);
        tvSubject = rootView.findViewById(R.id.tv_subject_tag);
        tvDesc = rootView.findViewById(R.id.tv_desc);
        tvActionText = rootView.findViewById(R.id.tv_action_text);
        llActionLayout = rootView.findViewById(R.id.ll_action_layout);
    }

    /**
     * rootView must already have layout params, because their width is set directly.
     */
    public void setSuggestWidth(int size, int width){
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = width;
        rootView.setLayoutParams(layoutParams);
        String ratio = "159:122";
        // Only a count of exactly 3 gets the narrower 104:122 ratio. Any other count, including 1
        // or 2, keeps 159:122.
        if (size == 3) {
            ratio = "104:122";
        }
        ConstraintLayout.LayoutParams layoutContentParams =
                (ConstraintLayout.LayoutParams) space.getLayoutParams();
        // The ratio is reassigned only when it differs, which avoids a layout request on every
        // rebind with the same count.
        if (layoutContentParams != null && !TextUtils.equals(
                layoutContentParams.dimensionRatio, ratio)) {
            layoutContentParams.dimensionRatio = ratio;
            space.setLayoutParams(layoutContentParams);
        }
        // With 3 cards, the title, description and action are aligned start and centered
        // vertically. With any other count they are centered.
        int gravity = Gravity.CENTER;
        if (size == 3) {
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }
        //3个，左对齐，2个居中对齐
        tvTitle.setGravity(gravity);
        tvDesc.setGravity(gravity);

        // 按钮对齐
        ConstraintLayout.LayoutParams layoutButtonParams =
                (ConstraintLayout.LayoutParams) llActionLayout.getLayoutParams();

        llActionLayout.setLayoutParams(layoutButtonParams);
        llActionLayout.setGravity(gravity);


        tvActionText.setGravity(gravity);
    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<FocusCourseSectionEntity.ItemMsg> itemMsgItemListBean, int position) {
        super.onBindData(itemMsgItemListBean, position);
        // With no item message the card keeps whatever text and style it showed before.
        // super.onBindData still runs first.
        if (itemMsgItemListBean.getItemMsg() == null) {
            return;
        }
        FocusCourseSectionEntity.ItemMsg itemMsg = itemMsgItemListBean.getItemMsg();
        tvTitle.setText(itemMsg.getTitle());
        tvSubject.setText(itemMsg.getSubject());
        tvDesc.setText(itemMsg.getDesc());
        // A reserved item has no trailing icon and uses the 999999 color. Otherwise it shows the
        // arrow icon and uses the BE8243 color. getColor with a theme argument needs API 23 or
        // later.
        if (itemMsg.isReserve()) {
            tvActionText.setCompoundDrawables(null, null, null, null);
            tvActionText.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999, null));
        } else {
            tvActionText.setDrawableEndVectorId(R.drawable.icon_contentcenter_home_card_left_arrow);
            tvActionText.setTextColor(mContext.getResources().getColor(R.color.COLOR_BE8243, null));
        }
        tvActionText.setText(itemMsg.getActionText());
    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<FocusCourseSectionEntity.ItemMsg> itemMsgItemListBean) {
        // mContext must be an Activity, otherwise the cast throws ClassCastException.
        TemplateUtil.jumpScheme((Activity) mContext, itemMsgItemListBean.getJumpMsg());
    }
}
