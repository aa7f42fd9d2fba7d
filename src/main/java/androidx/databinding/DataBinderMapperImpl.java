/*
 * Maps the app's layout resource ids and layout tags to their generated binding classes. The
 * static block calls put once per layout, and put fills two tables: one from resource id to a
 * small internal code, one from root tag to resource id. getDataBinder turns a resource id into
 * its code and switches on it to build the binding; getLayoutId does the reverse lookup from a
 * tag. An id or tag that was never registered gives null or 0 rather than an exception.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityLiveBackPointBinding;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanDetailBinding;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanDetailV2BindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListV2BindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemLiveBackPointBinding;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemLiveBackPointNewBindingImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The mapper that {@link DataBindingUtil} asks for the binding of a layout, written in place of the
 * one the data-binding compiler generates: it knows the app's layouts that have bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Internal codes run from 1 to 7 and none may be 0, because SparseIntArray.get returns 0 for a
     * missing key and 0 must stay the "unknown layout" case that falls to default in
     * getDataBinder.
     */
    private static final int LAYOUT_ACTIVITY_LIVE_BACK_POINT = 1;
    private static final int LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_DETAIL = 2;
    private static final int LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_DETAIL_V2 = 3;
    private static final int LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_LIST = 4;
    private static final int LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_LIST_V2 = 5;
    private static final int LAYOUT_ITEM_LIVE_BACK_POINT = 6;
    private static final int LAYOUT_ITEM_LIVE_BACK_POINT_NEW = 7;

    /**
     * Initial capacity 7 matches the seven put calls in the static block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);
    /**
     * Keys are root tags such as "layout/item_live_back_point_0"; values are R.layout ids.
     */
    private static final Map<String, Integer> TAG_LOOKUP = new HashMap<>();

    static {
        // Adding a layout takes three changes that must agree: a new non-zero code constant, a put
        // call here, and a case in getDataBinder.
        put(R.layout.activity_live_back_point, "activity_live_back_point", LAYOUT_ACTIVITY_LIVE_BACK_POINT);
        put(R.layout.activity_study_center_plan_detail, "activity_study_center_plan_detail",
                LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_DETAIL);
        put(R.layout.activity_study_center_plan_detail_v2, "activity_study_center_plan_detail_v2",
                LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_DETAIL_V2);
        put(R.layout.activity_study_center_plan_list, "activity_study_center_plan_list",
                LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_LIST);
        put(R.layout.activity_study_center_plan_list_v2, "activity_study_center_plan_list_v2",
                LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_LIST_V2);
        put(R.layout.item_live_back_point, "item_live_back_point", LAYOUT_ITEM_LIVE_BACK_POINT);
        put(R.layout.item_live_back_point_new, "item_live_back_point_new", LAYOUT_ITEM_LIVE_BACK_POINT_NEW);
    }

    /**
     * Registers one layout in both tables; for name "item_live_back_point" the tag key becomes
     * "layout/item_live_back_point_0".
     */
    private static void put(int layoutId, String name, int internal) {
        INTERNAL_LAYOUT_ID_LOOKUP.put(layoutId, internal);
        TAG_LOOKUP.put("layout/" + name + "_0", layoutId);
    }

    /**
     * Two lookups: R.layout.item_live_back_point maps to code 6, and case 6 builds an
     * ItemLiveBackPointBinding over the view; an unregistered id maps to 0 and returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId)) {
            case LAYOUT_ACTIVITY_LIVE_BACK_POINT:
                return new ActivityLiveBackPointBinding(component, view);
            case LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_DETAIL:
                return new ActivityStudyCenterPlanDetailBinding(component, view);
            case LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_DETAIL_V2:
                return new ActivityStudyCenterPlanDetailV2BindingImpl(component, view);
            case LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_LIST:
                return new ActivityStudyCenterPlanListBindingImpl(component, view);
            case LAYOUT_ACTIVITY_STUDY_CENTER_PLAN_LIST_V2:
                return new ActivityStudyCenterPlanListV2BindingImpl(component, view);
            case LAYOUT_ITEM_LIVE_BACK_POINT:
                return new ItemLiveBackPointBinding(component, view);
            case LAYOUT_ITEM_LIVE_BACK_POINT_NEW:
                return new ItemLiveBackPointNewBindingImpl(component, view);
            // Reached for code 0, meaning the layout id was never passed to put.
            default:
                return null;
        }
    }

    /** No layout of the app uses merge roots with bindings. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array gives null; otherwise only the first view is bound and the rest
        // are ignored.
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(component, views[0], layoutId);
    }

    /**
     * Returns the R.layout id for a registered root tag, or 0 when the tag is null or unknown.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer id = TAG_LOOKUP.get(tag);
        // The null check avoids unboxing a missing entry into a NullPointerException.
        return id == null ? 0 : id;
    }

    /** The layouts bind no variables by id, so only the "_all" id 0 has a name. */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
