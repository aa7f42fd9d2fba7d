/*
 * Renders a course card template: an optional header view above a RecyclerView of items, whose
 * layout manager is chosen from the template id and, for one template, the item count. The factory
 * builds the controller. onCreateView inflates the layout and caches both views, so it must run
 * before onBindData, which reads those fields. One CourseToolAdapter is created on the first bind
 * and reused after that, receiving each new item list and entity. When the card is attached to the
 * window, exposure events are sent for the card and its header unless the page status is 3.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

/**
 * 课程卡片模板控制器
 */
public class CourseCardController extends TemplateController<CourseCardEntity> {


    /**
     * 标题
     */
    private SubjectTitleView subTitleView;
    /**
     * 列表
     */
    private RecyclerView recyclerView;
    /**
     * 适配器
     */
    private CourseToolAdapter courseToolAdapter;

    /**
     * The base class's factory hook calls this to create controllers; the lifecycle owner it
     * receives is not used.
     */
    public static Factory FACTORY = new Factory<CourseCardController>() {
        @Override
        public CourseCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new CourseCardController(context);
        }
    };

    public CourseCardController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflated without attaching, so the parent only supplies layout params; the two views
        // cached below are used by every later bind.
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_course_card, parent, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        subTitleView = (SubjectTitleView) view.findViewById(R.id.subTitleView);
        return view;
    }

    /**
     * Does nothing for a null entity; otherwise the entity is cast to CourseCardEntity, so any
     * other TemplateEntity subtype would throw ClassCastException. isGroupLast is not read.
     */
    public void onBindData(View view, TemplateEntity templateEntity, int position, boolean isGroupLast) {
        //模板数据是否为空
        if (templateEntity == null) {
            return;
        }
        CourseCardEntity tempEntity = (CourseCardEntity) templateEntity;
        //初始化标题
        if (tempEntity.getHeaderMsg() != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(tempEntity.getHeaderMsg());
        } else {
            // GONE rather than INVISIBLE, so a card without a header takes no vertical space.
            subTitleView.setVisibility(View.GONE);
        }
        //初始化列表
        if (courseToolAdapter == null) {
            // The adapter keeps the template id from the first bind; later binds reuse it and only
            // replace its payload and entity.
            courseToolAdapter = new CourseToolAdapter(mContext,tempEntity.getTemplateId());
            recyclerView.setAdapter(courseToolAdapter);
        }

        //条目列表不为空
        List<CourseCardEntity.ItemListBean> itemList = tempEntity.getItemList();
        if (XesEmptyUtils.isNotEmpty(itemList)) {
            recyclerView.setVisibility(View.VISIBLE);
            // An 8dp gap converted to pixels, used only when a grid layout is chosen.
            int decorationPx = XesDensityUtils.dp2px(8);

            //204：每行 2 个的宫格
            if (tempEntity.getTemplateId() == 204) {
                addGridLayoutManager(decorationPx, 2);

                //205：条目个数大于 3 显示为横向列表；小于等于 3 显示为宫格
            } else if (tempEntity.getTemplateId() == 205) {
                // Example for template 205: five items give one horizontally scrolling row, while
                // three items give a single three-column grid row.
                if (itemList.size() > 3) {
                    addLinearLayoutManager();
                } else {
                    addGridLayoutManager(decorationPx, 3);
                }
                //206：每行 2 个的宫格
            } else if (tempEntity.getTemplateId() == 206) {
                addGridLayoutManager(decorationPx, 2);
                //其他模板：垂直列表
            } else {
                // A new vertical manager is set on every bind, and item decorations are left as
                // they are.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
            }

            //根据模板id处理subTitleView
            if(tempEntity.getTemplateId() == 213){
                // Template 213 gets a smaller header bottom margin and 5dp of bottom padding on
                // the list; the other three paddings keep their current values.
                subTitleView.setBottomMargin(2);
                recyclerView.setPadding(recyclerView.getPaddingLeft(),recyclerView.getPaddingTop(),
                        recyclerView.getPaddingRight(),XesDensityUtils.dp2px(5));
            }

            //设置数据
            courseToolAdapter.setPayload(itemList);
            courseToolAdapter.setCourseCardEntity(tempEntity);
        } else {
            // An empty or null item list hides the list, and the adapter keeps whatever payload it
            // had before.
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * 第一个参数为间距，单位为像素值
     * 第二个参数为每行个数
     */
    private void addGridLayoutManager(int spacePx, int spanCount) {
        // A new grid manager replaces any previous one on every call, and a
        // CourseCardGridDecoration with the same span count then spaces the cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        int i = 0;
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(i);
            i++;
        }
        recyclerView.addItemDecoration(new CourseCardGridDecoration(spacePx, spanCount));
    }

    /**
     * 横向列表，条目之间用分割线 drawable 作为间距
     */
    private void addLinearLayoutManager() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A horizontal manager is swapped in only when there is no manager or a grid is set. If a
        // linear manager is already in place, the method returns without touching decorations, so
        // a repeated bind adds no second divider.
        if (manager == null || manager instanceof GridLayoutManager) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            return;
        }
        int i = 0;
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(i);
            i++;
        }
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.HORIZONTAL) {
            //最后一个item不进行间距设置
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The last adapter item gets zero offsets, so no trailing gap ends the row; every
                // other item gets the standard horizontal divider offset, the width of the divider
                // drawable set below.
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_divider_w_8dp));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onBindData(View view, CourseCardEntity tempEntity, int position) {
        // Delegates to the four-argument bind with isGroupLast set to false.
        onBindData(view, tempEntity, position, false);
    }

    @Override
    public void onViewAttachedToWindow(CourseCardEntity courseCardEntity, int position, int contentActivityStatus) {
        super.onViewAttachedToWindow(courseCardEntity, position, contentActivityStatus);
        //页面状态为 3 时不上报曝光埋点
        if (courseCardEntity.getShowId() != null && contentActivityStatus != 3) {
            // Card exposure is sent only when the entity has a show id and the page status is not
            // 3; its show parameters are serialized to JSON with Gson.
            XrsBury.showBury4id(courseCardEntity.getShowId(), GSONUtil.GsonString(courseCardEntity.getShowParameter()));
        }
        if(contentActivityStatus != 3){
            // Header exposure uses the header's own show id and show parameters, which the parser
            // has already merged with the card's public parameters.
            if (courseCardEntity.getHeaderMsg()!= null){
                SubjectHeaderMsg headerMsg = courseCardEntity.getHeaderMsg();
                XrsBury.showBury4id(headerMsg.getShowId(),GSONUtil.GsonString(headerMsg.getShowParameter()));
            }

        }

    }
}
