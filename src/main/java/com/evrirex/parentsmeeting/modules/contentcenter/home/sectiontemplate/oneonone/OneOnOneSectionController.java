/*
 * Builds the one-on-one section: FACTORY makes a new controller on each call, and the base class
 * gets OneOnOneCardController children from createChildController. No separators are placed
 * between children, because createChildDivideView returns null and isNeedItemDivider returns
 * false. Binding adds nothing beyond the base class.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

public class OneOnOneSectionController extends BaseSectionCardController<OneOnOneSectionEntity, OneOnOneCardController> {
    /**
     * The lifecycle owner passed to get is ignored; only the context reaches the constructor.
     */
    public static TemplateController.Factory<OneOnOneSectionController> FACTORY = new TemplateController.Factory<OneOnOneSectionController>() {
        @Override
        public OneOnOneSectionController get(Context context, LifecycleOwner lifecycle) {
            return new OneOnOneSectionController(context);
        }
    };

    private int dividerMarginStart = 0;

    public OneOnOneSectionController(Context context) {
        super(context);
    }

    @Override
    public int getSectionLayout() {
        return R.layout.content_template_section_one_on_one;
    }

    @Override
    public void onViewCreated(View rootView) {
        // Reads the dimension resource as a whole pixel size for the current display when the
        // section view is created.
        dividerMarginStart = rootView.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_8);
    }

    @Override
    public void onBindData(View view, OneOnOneSectionEntity syncClassSectionEntity, int position) {
        super.onBindData(view, syncClassSectionEntity, position);

    }


    @Override
    public OneOnOneCardController createChildController(int position) {
        return new OneOnOneCardController(mContext);
    }

    @Override
    public View createChildDivideView() {
        return null;
    }

    @Override
    public boolean isNeedItemDivider() {

        return false;
    }
}
