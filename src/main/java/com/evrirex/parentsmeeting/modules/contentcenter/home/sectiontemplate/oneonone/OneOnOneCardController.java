/*
 * Renders one card of the one-on-one section: onViewCreated caches the image and text views,
 * onBindData loads the item's action image and sets its action text, and onItemClick opens the
 * item's jump target. Binding depends on onViewCreated having run first. The click casts the
 * context to Activity, so the controller must be created with an Activity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

public class OneOnOneCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg>> {

    private AppCompatTextView tvActionText;
    private AppCompatImageView ivImg;

    public OneOnOneCardController(Context context) {
        super(context);
    }

    @Override
    public int getCardLayout() {
        return R.layout.content_template_card_one_on_one_item;
    }

    @Override
    public void onViewCreated(View view) {
        tvActionText = view.findViewById(R.id.tv_action_text);
        ivImg = view.findViewById(R.id.iv_img);
    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg> itemEntity, int position) {
        super.onBindData(itemEntity, position);
        OneOnOneSectionEntity.ItemMsg itemMsg = itemEntity.getItemMsg();
        // The same drawable serves as the placeholder while loading and as the fallback when
        // loading fails. The image is center-cropped into the view.
        ImageLoader.with(mContext)
                .load(itemMsg.getActionImg())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .into(ivImg);
        tvActionText.setText(itemMsg.getActionText());
    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg> t) {
        // The jump uses the item's own jump message rather than one built from its fields.
        TemplateUtil.jumpScheme((Activity) mContext, t.getJumpMsg());
    }

}
