package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.text.TextUtils;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.xrs.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the course introduction rows: each row draws one construct type and reports its show
 * and click events with the page's public params plus its own.
 */
public abstract class CourseInstructBaseItem implements RItemViewInterface<IntroductionItemBaseEntity> {

    private static Map<String, Object> merge(IntroductionItemBaseEntity entity, Map<String, Object> own) {
        Map<String, Object> params = new HashMap<>();
        if (!XesEmptyUtils.isEmpty(entity.getOutPublicBuryParams())) {
            params.putAll(entity.getOutPublicBuryParams());
        }
        if (!XesEmptyUtils.isEmpty(own)) {
            params.putAll(own);
        }
        return params;
    }

    /** Show event of the row; nothing when it has no show id. */
    protected void buryInstructItemShow(IntroductionItemBaseEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getShowBuryId())) {
            return;
        }
        XrsBury.showBury4id(entity.getShowBuryId(), GSONUtil.GsonString(merge(entity, entity.getShowBuryParams())));
    }

    /** Click event of the row; nothing when it has no click id. */
    protected void buryInstructItemClick(IntroductionItemBaseEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getClickBuryId())) {
            return;
        }
        XrsBury.clickBury4id(entity.getClickBuryId(), GSONUtil.GsonString(merge(entity, entity.getClickBuryParams())));
    }
}
