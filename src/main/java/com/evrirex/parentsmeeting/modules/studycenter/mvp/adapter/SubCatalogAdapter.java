package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubCatalogEntity;

import java.util.List;

/**
 * The sub-catalog of a plan in the "course study" pop-up: groups (a lesson and its teacher) with
 * their timed contents, drawn like the course plan list.
 */
public class SubCatalogAdapter extends CoursePlanAdapter {

    public SubCatalogAdapter(Context context, List<SubCatalogEntity> subCatalogEntities) {
        super(context, subCatalogEntities);
    }
}
