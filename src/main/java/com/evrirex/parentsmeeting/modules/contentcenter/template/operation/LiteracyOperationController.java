/*
 * Shows a single operation image, with an optional subject header, for a LiteracyOperationEntity.
 * Only the first item of the list is used: its image is loaded into ivOperation and its jump
 * scheme runs on tap. Click and exposure events use the ids stored on the entity itself.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.operation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;

/**
 * @description: 运营位
 */
public class LiteracyOperationController extends TemplateController<LiteracyOperationEntity> {
    /**
     * Each call returns a new controller; the lifecycle owner is not passed on.
     */
    public static Factory FACTORY = new Factory<LiteracyOperationController>() {
        @Override
        public LiteracyOperationController get(Context context, LifecycleOwner lifecycle) {
            return new LiteracyOperationController(context);
        }
    };

    private ImageView ivOperation;
    private SubjectTitleView subTitleView;

    public LiteracyOperationController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_literacy_operation, parent, false);
        ivOperation = view.findViewById(R.id.iv_operation);
        subTitleView = view.findViewById(R.id.subTitleView);
        return view;
    }

    @Override
    public void onBindData(View view, final LiteracyOperationEntity entity, int position) {
        // A null entity or an empty item list returns before any view is touched, so the views
        // keep whatever the previous bind set.
        if(entity == null || XesEmptyUtils.isEmpty(entity.getItemList())){
            return;
        }
        if (entity.getHeaderMsg() != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(entity.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        LiteracyOperationEntity.ItemMsgBean itemMsg = entity.getItemList().get(0).getItemMsg();
        // A null item message falls back to an empty URL string instead of passing null to the
        // loader. The image is center-cropped to fill the view.
        ImageLoader.with(mContext).load(itemMsg == null ? "" : itemMsg.getImageUrl()).scaleType(ImageView.ScaleType.CENTER_CROP).into(ivOperation);
        ivOperation.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // The first item is read again from the entity at tap time. The context is cast,
                // so the controller needs an Activity context.
                TemplateUtil.jumpScheme((Activity) mContext, entity.getItemList().get(0).getJumpMsg());

                if (entity.getClickId() != null){
                    // clickId and clickParameter come from the entity, not from the item.
                    XrsBury.clickBury4id(entity.getClickId(), GSONUtil.GsonString(entity.getClickParameter()));
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(LiteracyOperationEntity literacyOperationEntity, int cardPosition, int cardPlaceId) {
        super.onViewAttachedToWindow(literacyOperationEntity, cardPosition, cardPlaceId);
        // An exposure event is sent once per attach when a show id is present, except when the
        // card place id is 3.
        if (literacyOperationEntity.getShowId() != null && cardPlaceId != 3){
            XrsBury.showBury4id(literacyOperationEntity.getShowId(), GSONUtil.GsonString(literacyOperationEntity.getShowParameter()));
        }
    }
}
