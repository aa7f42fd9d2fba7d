/*
 * Builds a scrollable course outline from a list of chapter entries, where each entry's item type
 * selects one of three row kinds: a header title, a chapter body row, or a "load more" footer. The
 * pager copies the entries into its own display list, then wires one shared adapter with a
 * delegate for each row kind. Body rows show a schedule or recorded-lesson status, can expand an
 * inline list of sub-catalogs and their lessons, and report show and click tracking events built
 * from a shared parameter map. The footer opens the full outline screen with the complete chapter
 * list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.page;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailOutlineActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.util.SquareBracketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetailOutlinePager extends BasePager {

    /**
     * Entry marker compared against fromType: only this value lets a body-row click use the
     * entry's own click id, and it suppresses the per-row show event.
     */
    public static final int FROM_COURSE_DETAIL = 1;

    private RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter; both constructors fill it by copying, so later changes
     * to the source lists do not change what is displayed.
     */
    private List<CourseOutlineEntity.OutlineChapterEntity> mShowChapterEntityList = new ArrayList<>();

    /**
     * Set only by the first constructor and otherwise only read there to fill the display list.
     */
    private List<CourseOutlineEntity.OutlineChapterEntity> mOutlineChapterEntityList;
    /**
     * Complete chapter list passed to the footer, which forwards it to the full outline screen.
     */
    private List<CourseOutlineEntity.OutlineChapterEntity> mTotalChapterEntityList;
    /**
     * 埋点公共参数
     */
    private Map<String, Object> mBuryPublicMap;

    /**
     * Stays at the Java default 0 when the second constructor is used, so rows then behave as a
     * non-course-detail entry.
     */
    private int fromType;

    /**
     * Shows the entity's chapter list while keeping its total list for the footer; the entity and
     * its chapter list must be non-null, because both are dereferenced here.
     */
    public CourseDetailOutlinePager(Context context, CourseOutlineEntity courseOutlineEntity, int fromType) {
        super(context);
        mOutlineChapterEntityList = courseOutlineEntity.getChapterList();
        mTotalChapterEntityList = courseOutlineEntity.getTotalChapterList();
        mShowChapterEntityList.addAll(mOutlineChapterEntityList);
        mBuryPublicMap = courseOutlineEntity.getOutPublicParams();
        this.fromType = fromType;
        initData();
    }

    /**
     * Used when the full list is already at hand: the total list is displayed as is and also backs
     * the footer.
     */
    public CourseDetailOutlinePager(
            Context context, List<CourseOutlineEntity.OutlineChapterEntity> totalOutlineEntityList,
            Map<String, Object> buryPublicMap) {
        super(context);
        mTotalChapterEntityList = totalOutlineEntityList;
        mShowChapterEntityList.addAll(totalOutlineEntityList);
        mBuryPublicMap = buryPublicMap;
        initData();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout_course_outline_item, null);
        recyclerView = view.findViewById(R.id.rv_course_detail_outline_container);
        return view;
    }

    /**
     * Dereferences recyclerView, so initView must already have run when this is called from either
     * constructor. Each delegate claims rows by item type: 2 for header, 3 for footer, 1 for body.
     */
    @Override
    public void initData() {
        RCommonAdapter<CourseOutlineEntity.OutlineChapterEntity> adapter = new RCommonAdapter<>(
                mContext, mShowChapterEntityList);
        adapter.addItemViewDelegate(new HeaderItem());
        adapter.addItemViewDelegate(new FooterItem(mContext, mTotalChapterEntityList, mBuryPublicMap));
        adapter.addItemViewDelegate(new BodyItem(mContext, adapter, mBuryPublicMap, fromType));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 课程标题目录头部
     */
    public static class HeaderItem implements RItemViewInterface<CourseOutlineEntity.OutlineChapterEntity> {

        private TextView tvTitle;

        @Override
        public int getItemLayoutId() {
            return R.layout.item_course_detail_outline_header;
        }

        @Override
        public boolean isShowView(CourseOutlineEntity.OutlineChapterEntity item, int position) {
            // Item type 2 marks a section title row; the text is the entry's name.
            return item.getItemType() == 2;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            // The view is cached on the delegate instance, so convert relies on initView having
            // just run for the same holder.
            tvTitle = holder.getConvertView().findViewById(R.id.tv_item_course_detail_outline_header_title);
        }

        @Override
        public void convert(ViewHolder holder, CourseOutlineEntity.OutlineChapterEntity outlineChapterEntity,
                int position) {
            tvTitle.setText(outlineChapterEntity.getName());
        }
    }

    /**
     * Renders item type 3 as a tappable row whose label comes from the entry's name.
     */
    public static class FooterItem implements RItemViewInterface<CourseOutlineEntity.OutlineChapterEntity> {

        TextView tvLoadMore;
        private Context mContext;
        List<CourseOutlineEntity.OutlineChapterEntity> mTotalChapterEntityList;
        Map<String, Object> mBuryPublicParams;

        public FooterItem(Context context, List<CourseOutlineEntity.OutlineChapterEntity> totalOutlineEntityList,
                Map<String, Object> buryPublicParams) {
            this.mContext = context;
            this.mTotalChapterEntityList = totalOutlineEntityList;
            this.mBuryPublicParams = buryPublicParams;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_course_detail_bottom_load_more;
        }

        @Override
        public boolean isShowView(CourseOutlineEntity.OutlineChapterEntity item, int position) {
            return item.getItemType() == 3;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            tvLoadMore = holder.getConvertView().findViewById(R.id.tv_item_course_detail_bottom_load_more);
        }

        @Override
        public void convert(ViewHolder holder, CourseOutlineEntity.OutlineChapterEntity outlineChapterEntity,
                int position) {
            // The click id is read once per bind and captured by the listener below.
            tvLoadMore.setText(outlineChapterEntity.getName());
            String footerClickId = outlineChapterEntity.getClickBuryId();
            holder.getConvertView().setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // With no complete list there is nothing to open, so the user gets a toast and
                    // neither navigation nor tracking happens.
                    if (XesEmptyUtils.isEmpty(mTotalChapterEntityList)) {
                        XesToastUtils.showToast("数据为空，无法跳转");
                        return;
                    }

                    CourseDetailOutlineActivity.intentTo(mContext, mTotalChapterEntityList, mBuryPublicParams);
                    // The click event is sent only after navigation, and only when both the
                    // entry's click id and the shared parameter map are non-empty.
                    if (!TextUtils.isEmpty(footerClickId) && !XesEmptyUtils.isEmpty(
                            mBuryPublicParams)) {
                        XrsBury.clickBury4id(footerClickId, GSONUtil.GsonString(mBuryPublicParams));
                    }
                }
            });
        }
    }

    /**
     * Renders item type 1 chapter rows. Cached views and the parent adapter are held per delegate,
     * and the expanded state lives on each entry, so it survives rebinding.
     */
    public static class BodyItem implements RItemViewInterface<CourseOutlineEntity.OutlineChapterEntity> {

        private TextView tvChapterName;
        private TextView tvChapterDate;
        private TextView tvRecordSort;
        private TextView tvRecordStatus;
        /**
         * Never assigned or read by this class.
         */
        private List<CourseOutlineEntity.SubCatalogueItem> subCatalogueItemList;

        private Context context;
        private RCommonAdapter<CourseOutlineEntity.OutlineChapterEntity> adapter;
        Map<String, Object> mBuryPublicParams;
        private int fromType;

        public BodyItem(Context context, RCommonAdapter<CourseOutlineEntity.OutlineChapterEntity> adapter,
                Map<String, Object> buryPublicParams, int fromType) {
            this.context = context;
            this.adapter = adapter;
            this.mBuryPublicParams = buryPublicParams;
            this.fromType = fromType;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_course_detail_mall_outline;
        }

        @Override
        public boolean isShowView(CourseOutlineEntity.OutlineChapterEntity item, int position) {
            return item.getItemType() == 1;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            tvChapterName = holder.getConvertView()
                    .findViewById(R.id.tv_item_course_detail_mall_outline_chapter_name);
            tvChapterDate = holder.getConvertView()
                    .findViewById(R.id.tv_item_course_detail_mall_outline_course_class_date);
            tvRecordSort = holder.getConvertView()
                    .findViewById(R.id.tv_item_course_detail_mall_outline_index);
            tvRecordStatus = holder.getConvertView()
                    .findViewById(R.id.tv_recorder_status);
        }

        @Override
        public void convert(ViewHolder holder, final CourseOutlineEntity.OutlineChapterEntity outlineChapterEntity,
                final int position) {
            // The serial number is passed straight to setText, so it is shown as a text label.
            tvRecordSort.setText(outlineChapterEntity.getSerialNo());
            String name = outlineChapterEntity.getName();
            tvChapterName.setText(SquareBracketUtil.getCustomSquareBracketSpannableString(BaseApplication.getContext(),
                    name));
            LinearLayout llSubCatalogContainer = holder.getConvertView().findViewById(R.id.ll_sub_catalog_container);
            ImageView ivIndication = holder.getConvertView().findViewById(R.id.iv_indication);

            // 类型 2 为录播
            if (2 == outlineChapterEntity.getType()) {
                tvChapterDate.setVisibility(View.GONE);
            } else {
                tvRecordStatus.setVisibility(View.GONE);
                if (TextUtils.isEmpty(outlineChapterEntity.getTimeName())) {
                    // Clearing the text matters because a status may be appended below, and a
                    // recycled row would otherwise keep the previous row's appended span.
                    tvChapterDate.setText("");
                    tvChapterDate.setVisibility(View.GONE);
                } else {
                    tvChapterDate.setText(outlineChapterEntity.getTimeName());
                    tvChapterDate.setVisibility(View.VISIBLE);
                }
            }
            CourseOutlineEntity.ChapterStatusDesc statusDesc = outlineChapterEntity.getStatusDesc();
            if (statusDesc == null || TextUtils.isEmpty(statusDesc.getName())) {
                tvRecordStatus.setVisibility(View.GONE);
            } else {
                // The grey default stays in use when the server color is missing or
                // Color.parseColor rejects it, for example a string that is not a valid color.
                int color = context.getResources().getColor(R.color.COLOR_999999);
                if (statusDesc != null && !TextUtils.isEmpty(statusDesc.getTextColor())) {
                    String textColor = statusDesc.getTextColor();
                    try {
                        color = Color.parseColor(textColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String statusDescName = statusDesc.getName();
                if (2 == outlineChapterEntity.getType()) {
                    tvRecordStatus.setVisibility(View.VISIBLE);
                    tvRecordStatus.setText(statusDescName);
                    tvRecordStatus.setTextColor(color);
                } else {
                    // For a non-recorded chapter with time "Mon 19:00" and status "Ended", the
                    // date view ends up as "Mon 19:00 [Ended]", with only the bracketed part
                    // colored. If the time is empty the view is made visible again and shows just
                    // " [Ended]".
                    SpannableString spannableString = new SpannableString(" [" + statusDescName + "]");
                    spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvChapterDate.append(spannableString);
                    tvChapterDate.setVisibility(View.VISIBLE);
                }

            }


            // The indicator appears only when sub-catalogs exist. Without them the container is
            // also emptied, so no rows from a recycled binding stay behind.
            if (XesEmptyUtils.isNotEmpty(outlineChapterEntity.getSubCatalogList())) {
                ivIndication.setVisibility(View.VISIBLE);
            } else {
                ivIndication.setVisibility(View.GONE);
                llSubCatalogContainer.removeAllViews();
                llSubCatalogContainer.setVisibility(View.GONE);
            }

            // Visibility and icon follow the flag stored on the entry, so a row scrolled back into
            // view keeps its expanded or collapsed look.
            if (outlineChapterEntity.isExpanded()) {
                llSubCatalogContainer.setVisibility(View.VISIBLE);
                ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_expanded);
            } else {
                llSubCatalogContainer.setVisibility(View.GONE);
                ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_collapsed);
            }

            if (XesEmptyUtils.isNotEmpty(outlineChapterEntity.getSubCatalogList())) {
                // The container is rebuilt on every bind; clearing it first stops a rebind from
                // adding the same sub-catalogs twice. Null entries are skipped.
                llSubCatalogContainer.removeAllViews();
                for (CourseOutlineEntity.SubCatalogueItem item : outlineChapterEntity.getSubCatalogList()) {
                    if (item == null) {
                        continue;
                    }
                    addSubCatalogView(llSubCatalogContainer, item);
                }
            }
            // A tap flips the entry's flag and updates only this row's views directly, without
            // notifying the adapter. The click event then uses the row position captured at bind
            // time.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean expanded = outlineChapterEntity.isExpanded();
                    outlineChapterEntity.setExpanded(!expanded);
                    if (!expanded) {
                        llSubCatalogContainer.setVisibility(View.VISIBLE);
                        ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_expanded);
                    } else {
                        llSubCatalogContainer.setVisibility(View.GONE);
                        ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_collapsed);
                    }
                    buryClickOutlineItem(outlineChapterEntity.getClickBuryId(), mBuryPublicParams, position, fromType);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // 非课程详情页入口时上报大纲 item 展示埋点
            if (fromType != FROM_COURSE_DETAIL) {
                buryShowOutlineItem(mBuryPublicParams, position, fromType);
            }
        }

        /**
         * Does nothing when the shared map is empty. Otherwise it copies the map, so the shared
         * one is never modified, and adds a 1-based order; position 0 is sent as "1".
         */
        private void buryShowOutlineItem(Map<String, Object> buryPublicMap, int position, int fromType) {
            if (!XesEmptyUtils.isEmpty(buryPublicMap)) {
                Map<String, Object> map = new HashMap<>();
                map.putAll(buryPublicMap);
                map.put("outline_order_id", position + 1 + "");
                XrsBury.showBury4id("show_08_56_048", GSONUtil.GsonString(map));
            }
        }

        /**
         * 点击大纲item的 埋点
         *
         * @param clickId        点击id (从 outlineChapterEntity.getClickBuryId() 获取)
         * @param buryPublicMap  公共参数
         * @param position       position
         * @param fromType       从那个入口进入
         */
        private void buryClickOutlineItem(String clickId, Map<String, Object> buryPublicMap, int position,
                int fromType) {
            if (!XesEmptyUtils.isEmpty(buryPublicMap)) {
                Map<String, Object> map = new HashMap<>();
                map.putAll(buryPublicMap);
                map.put("outline_order_id", position + 1 + "");
                // A course-detail entry with a non-empty click id reports under that id. Any other
                // case, including fromType 0 from the second pager constructor, falls back to the
                // fixed click id.
                if (fromType == FROM_COURSE_DETAIL && !TextUtils.isEmpty(clickId)) {
                    XrsBury.clickBury4id(clickId, GSONUtil.GsonString(map));
                } else {
                    XrsBury.clickBury4id("click_08_56_048", GSONUtil.GsonString(map));
                }
            }
        }

        /**
         * 添加子目录 View
         */
        private void addSubCatalogView(LinearLayout container, CourseOutlineEntity.SubCatalogueItem catalog) {
            // The view is inflated with the container as parent but not attached, so its layout
            // params fit a LinearLayout. It is added only after its lesson lines are built.
            View view = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.item_course_datail_sub_catalog_title, container, false);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            LinearLayout llContainer = view.findViewById(R.id.ll_container);
            tvTitle.setText(SquareBracketUtil.getCustomSquareBracketSpannableString(BaseApplication.getContext(),
                    catalog.getName()));
            // Each lesson that is not null becomes one text line; a sub-catalog with no lessons
            // hides its inner container but still shows its title.
            if (XesEmptyUtils.isNotEmpty(catalog.getList())) {
                llContainer.setVisibility(View.VISIBLE);
                for (CourseOutlineEntity.SubCatalogueItemHour itemHour : catalog.getList()) {
                    if (itemHour == null) {
                        continue;
                    }
                    addSubCatalogCourse(llContainer, itemHour);
                }
            } else {
                llContainer.setVisibility(View.GONE);
            }
            container.addView(view);
        }

        /**
         * 添加子目录内的 View
         */
        private void addSubCatalogCourse(LinearLayout container, CourseOutlineEntity.SubCatalogueItemHour item) {
            // Lesson lines are created in code, not inflated, so their text style, size and
            // spacing are all set here.
            TextView textView = new TextView(container.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 去掉字体内边距
            textView.setIncludeFontPadding(false);
            textView.setElegantTextHeight(true);
            textView.setLayoutParams(lp);
            textView.setLineSpacing(XesDensityUtils.dp2px(2), 1);
            // The time, when present, is followed by two tabs before the name, for example
            // "19:00\t\tLesson 1". An empty time leaves just the name, and an entry with both
            // fields empty shows an empty line.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(item.getTime())) {
                sb.append(item.getTime());
                sb.append("\t\t");
            }
            if (!TextUtils.isEmpty(item.getName())) {
                sb.append(item.getName());
            }
            textView.setText(sb);
            // Lessons with isCore equal to 1 use the accent color; any other value uses grey.
            textView.setTextColor(
                    BaseApplication.getContext().getColor(item.getIsCore() == 1 ? R.color.COLOR_BE8243
                            : R.color.COLOR_999999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // The first line in a container gets a 12dp top gap and later lines get 10dp. The
            // count is read before this view is added.
            int marginTop = container.getChildCount() == 0
                    ? XesDensityUtils.dp2px(12) : XesDensityUtils.dp2px(10);
            // This changes the same params object already set on the view, and it happens before
            // addView, so the margin takes effect.
            lp.topMargin = marginTop;
            container.addView(textView);
        }
    }
}
