/*
 * Renders a card with an optional subject header and a vertical stack of course cards, one per
 * item of a KnowledgeBreakEntity. The host first calls onCreateView, which inflates the layout and
 * caches llContent and subTitleView. It then calls onBindData, which rebuilds the stack from
 * scratch each time, so both must run in that order on the same instance. Tapping a course card
 * opens that item's jump scheme and sends a click event. onViewAttachedToWindow sends exposure
 * events for the items and the header unless the card place id is 3.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

import java.util.List;

public class KnowledgeBreakController extends TemplateController<KnowledgeBreakEntity> {
    /**
     * Each get call builds a fresh controller from the context; the lifecycle owner is not used.
     */
    public static Factory FACTORY = new Factory<KnowledgeBreakController>() {
        @Override
        public KnowledgeBreakController get(Context context, LifecycleOwner lifecycle) {
            return new KnowledgeBreakController(context);
        }
    };

    private LinearLayout llContent;
    private SubjectTitleView subTitleView;

    public KnowledgeBreakController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_knowledge_break_card, parent, false);
        llContent = view.findViewById(R.id.ll_knowledge_break_content);
        subTitleView = (SubjectTitleView) view.findViewById(R.id.subTitleView);
        return view;
    }

    @Override
    public void onBindData(View view, KnowledgeBreakEntity data, int position) {
        if (data == null) {
            return;
        }
        List<KnowledgeBreakEntity.ItemListBean> itemList = data.getItemList();
        // With no items, the cards and header from the previous bind are cleared from the reused view.
        if (XesEmptyUtils.isEmpty(itemList)) {
            llContent.removeAllViews();
            subTitleView.setVisibility(View.GONE);
            return;
        }
        // Children are removed before new ones are added, because the same view may be bound again
        // and would otherwise keep the old cards above the new ones.
        llContent.removeAllViews();
        if (data.getHeaderMsg() != null){
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(data.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        for (int i = 0; i < itemList.size(); i++) {
            // Only the first card sits flush at the top. Each later card gets an 8dp top margin,
            // converted to pixels for the screen density.
            int margin = i == 0 ? 0 : XesDensityUtils.dp2px(8);
            CourseCard card = (CourseCard) createItemView(itemList.get(i));
            card.setCardBackgroundResource(R.drawable.shape_corners_4_f7f7f8);
            card.setPriceTextSize(17F);
            llContent.addView(card);
            card.setCardMargin(0, margin, 0, 0);
        }
    }

    private View createItemView(KnowledgeBreakEntity.ItemListBean itemListBean) {
        CourseCard courseCard = new CourseCard(mContext);
        courseCard.setHideCourseTag(true);
        courseCard.setDividerColorRes(R.color.transparent);
        final CourseListItemEntity courseListItemEntity = itemListBean.getItemMsg();
        // The item message is passed to updateViews even when it is null. In that case the card is
        // returned without a click listener, so tapping it does nothing.
        courseCard.updateViews(courseListItemEntity, 0);
        if (courseListItemEntity == null) {
            return courseCard;
        }
        final JumpMsgBean jumpMsg = itemListBean.getJumpMsg();
        // The listener ignores repeated taps that come within the app's configured click delay.
        courseCard.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View view) {
                if (jumpMsg != null) {
                    // The cast requires the controller to be created with an Activity context. A
                    // missing jumpMsg skips navigation, but the click event is still sent.
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                }
                if (itemListBean.getClickId() != null){
                    XrsBury.clickBury4id(itemListBean.getClickId(), GSONUtil.GsonString(itemListBean.getClickParameter()));
                }
            }
        });
        return courseCard;
    }

    @Override
    public void onViewAttachedToWindow(KnowledgeBreakEntity knowledgeBreakEntity, int cardPosition, int cardPlaceId) {
        super.onViewAttachedToWindow(knowledgeBreakEntity, cardPosition, cardPlaceId);
        // 曝光埋点
        if (XesEmptyUtils.isNotEmpty(knowledgeBreakEntity.getItemList())){
            for (int i = 0; i < knowledgeBreakEntity.getItemList().size(); i++) {
                //部分首页卡片不需要关注 第一次进入的埋点
                BuryParameterBean buryParameterBean = knowledgeBreakEntity.getItemList().get(i);
                // An exposure event is sent for each item that has a show id, and none at all when
                // the card place id is 3.
                if (buryParameterBean.getShowId() != null && cardPlaceId != 3){
                    XrsBury.showBury4id(buryParameterBean.getShowId(), GSONUtil.GsonString(buryParameterBean.getShowParameter()));
                }
            }
        }
        // 曝光埋点
        if (cardPlaceId != 3 &&
                knowledgeBreakEntity.getHeaderMsg() != null){
            SubjectHeaderMsg subjectHeaderMsg = knowledgeBreakEntity.getHeaderMsg();
            // The header sends one exposure event per attach, under the same place-id rule as the
            // items.
            XrsBury.showBury4id(subjectHeaderMsg.getShowId(),
                    GSONUtil.GsonString(subjectHeaderMsg.getShowParameter()));
        }
    }

    /**
     * 设置字体加粗
     *
     * @param tv
     */
    private void setBoldText(TextView tv) {
        // Changes only this TextView's own paint, so the fake bold applies to that view alone. The
        // stroke width of 8 only affects drawing when the paint uses a stroke style.
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true);
        tp.setStrokeWidth(8);
    }
}
