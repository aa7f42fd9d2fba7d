/*
 * Lists playback chapters for offline download, one row per chapter, each row drawn from the
 * chapter's first video section. getView reuses or inflates a row holder. It then calls
 * setViewState to paint the title, date, size, checkbox and download state, and
 * setItemClickListener to wire the row's click. In edit mode a click toggles the row's checkbox,
 * mirrors it into the checked-flags list shared with the caller, and posts a select or deselect
 * event. Outside edit mode a click starts or cancels that one section's download through a
 * separate event. isEdit and isMultiTab are public switches read on every bind, so a change shows
 * after the next notifyDataSetChanged.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownLoadLivePlayBackAdapter extends BaseAdapter {
    /**
     * Backing list: getCount, getItem and every bind read it, and setList replaces the whole
     * reference.
     */
    List<VideoChapterEntity> mlstVideoChapter;
    LayoutInflater inflater;
    /**
     * Screen density factor used to turn the 30 dp edit-mode indent into pixels.
     */
    float density;
    public boolean isEdit = false;
    public boolean isMultiTab = false;
    /**
     * Per-position checkbox flags shared with the caller; entries are read and written only for
     * positions below its size.
     */
    List<Boolean> mlstcbIsChecked;
    Context context;
    /**
     * While true, setViewState leaves checkbox padding, alpha and visibility as they are, in both
     * edit and normal mode.
     */
    boolean isAnimator = false;
    /**
     * Section of the row bound most recently by setViewState; each bind overwrites it.
     */
    VideoSectionEntity sectionEntity;
    /**
     * Set on every event this adapter posts, so subscribers receive it along with the section.
     */
    String courseId;


    DownLoadLivePlayBackAdapter(Context context, List<VideoChapterEntity> mlstVideoChapter, List<Boolean> mlstcbIsChecked) {
        density = context.getResources().getDisplayMetrics().density;
        this.inflater = LayoutInflater.from(context);
        this.mlstcbIsChecked = mlstcbIsChecked;
        this.context = context;
        this.mlstVideoChapter = mlstVideoChapter;

    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Keeps the passed list itself rather than a copy, then redraws every visible row.
     */
    public void setList(List<VideoChapterEntity> mlstVideoChapter) {
        this.mlstVideoChapter = mlstVideoChapter;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mlstVideoChapter.size();
    }

    @Override
    public VideoChapterEntity getItem(int position) {
        return mlstVideoChapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        DownLoadLivePlayBackHolder holder = null;
        // Every row reads index 0, so each chapter needs at least one section for get(0) to
        // succeed.
        VideoSectionEntity mSectionEntity = mlstVideoChapter.get(position).getLstVideoSection().get(0);
        // With no row to recycle, one is inflated and its children are looked up once and kept in
        // the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new DownLoadLivePlayBackHolder();
            view = inflater.inflate(R.layout.item_download_livepalyback, parent, false);
            holder.cbLiveSelect = view.findViewById(R.id.cb_item_download_liveplayback_section_select);
            holder.tvLiveTitle = view.findViewById(R.id.tv_item_download_liveplayback_section_title);
            holder.tvLiveTime = view.findViewById(R.id.tv_item_download_liveplayback_section_date);
            holder.tvLiveSize = view.findViewById(R.id.tv_item_download_liveplayback_section_size);
            holder.tvIsDownLoad = view.findViewById(R.id.tv_item_download_liveplayback_section_state);
            holder.ivIsDownLoad = view.findViewById(R.id.iv_item_download_liveplayback_section_state);
            holder.rlSection = view.findViewById(R.id.rl_item_download_liveplayback_section_left);
            holder.tvSectionId = view.findViewById(R.id.tv_item_download_liveplayback_section_id);
            holder.viewBottomOne = view.findViewById(R.id.view_bottom_one);
            holder.viewBottomTwo = view.findViewById(R.id.view_bottom_two);
            view.setTag(holder);
        } else {
            holder = (DownLoadLivePlayBackHolder) convertView.getTag();
            view = convertView;
        }
        // State is painted before the listener is attached; both use the same position, and the
        // new listener replaces whatever the recycled view had.
        setViewState(position, holder);
        setItemClickListener(position, holder, view);

        // In multi-tab mode the second divider shows under every row except the last, where
        // INVISIBLE hides the line but keeps its space; otherwise only the first divider shows.
        if (isMultiTab) {
            holder.viewBottomOne.setVisibility(View.GONE);
            holder.viewBottomTwo.setVisibility(View.VISIBLE);
            if (mlstVideoChapter != null && position == mlstVideoChapter.size() - 1) {
                holder.viewBottomTwo.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.viewBottomOne.setVisibility(View.VISIBLE);
            holder.viewBottomTwo.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 设置视频状态等
     */
    private void setViewState(int position, DownLoadLivePlayBackHolder holder) {
        // The checkbox is made non-clickable below, so only the row's click listener changes its
        // checked state.
        sectionEntity = mlstVideoChapter.get(position).getLstVideoSection().get(0);
        holder.cbLiveSelect.setClickable(false);
        holder.tvSectionId.setText(sectionEntity.getvSectionID());
        // Positions beyond the flags list show unchecked instead of indexing past its end.
        if (position < mlstcbIsChecked.size()) {
            holder.cbLiveSelect.setChecked(mlstcbIsChecked.get(position));
        } else {
            holder.cbLiveSelect.setChecked(false);
        }
        // For example, show name "3" and section name "X" give the title "第3讲 X".
        holder.tvLiveTitle.setText("第" + sectionEntity.getShowName() + "讲" + " " + sectionEntity.getvSectionName());
        if (sectionEntity.getvLiveVideoTime() != null && !sectionEntity.getvLiveVideoTime().isEmpty()) {
            // Only the first 10 characters of the time string are shown.
            String date = sectionEntity.getvLiveVideoTime().substring(0, 10);
            holder.tvLiveTime.setText(date);
        } else {
            holder.tvLiveTime.setText("");
        }
        // The size is formatted only when it is all digits; null, empty, or any text with a
        // non-digit leaves the size blank.
        if (sectionEntity.getvSectionSize() != null && sectionEntity.getvSectionSize().matches("[0-9]{1,}")) {
            holder.tvLiveSize.setText(Formatter.formatFileSize(context, Long.valueOf(sectionEntity.getvSectionSize())));
        } else {
            holder.tvLiveSize.setText("");
        }

        // Sections with vIsLiveVideoPlay not 0 and download state not 4 get the active colour.
        // State 1 is labelled 下载中 and hides the checkbox; any other state shows the download icon,
        // or the checkbox in edit mode.
        if (sectionEntity.getvIsLiveVideoPlay() != 0 && sectionEntity.getIsVDownLoad() != 4) {
            holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
            if (sectionEntity.getIsVDownLoad() == 1) {
                holder.ivIsDownLoad.setVisibility(View.GONE);
                holder.tvIsDownLoad.setVisibility(View.VISIBLE);
                holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                holder.tvIsDownLoad.setText("下载中");
                holder.cbLiveSelect.setVisibility(View.INVISIBLE);
                holder.rlSection.setPadding(0, 0, 0, 0);
            } else {
                if (!isEdit) {
                    holder.ivIsDownLoad.setVisibility(View.VISIBLE);
                    holder.tvIsDownLoad.setVisibility(View.GONE);
                    if (!isAnimator) {
                        // Outside edit mode the indent is 0 dp, so the checkbox is hidden and the
                        // row content starts flush left.
                        int padding = (int) (0 * density);
                        holder.cbLiveSelect.setPadding(padding, 0, 0, 0);
                        holder.rlSection.setPadding(0, 0, 0, 0);
                        holder.cbLiveSelect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.ivIsDownLoad.setVisibility(View.GONE);
                    holder.tvIsDownLoad.setVisibility(View.GONE);
                    if (!isAnimator) {
                        // Edit mode shifts both checkbox and section by 30 dp; at density 2.0 that
                        // is 60 px.
                        int padding = (int) (30 * density);
                        holder.cbLiveSelect.setAlpha(1.0f);
                        holder.cbLiveSelect.setVisibility(View.VISIBLE);
                        holder.cbLiveSelect.setPadding(padding, 0, 0, 0);
                        holder.rlSection.setPadding(padding, 0, 0, 0);
                    }
                }
            }
        } else {
            // Unplayable sections and those in state 4 are greyed out with a text label (已下载 for
            // 4, 未发布 otherwise) and a hidden checkbox.
            holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
            holder.ivIsDownLoad.setVisibility(View.INVISIBLE);
            holder.tvIsDownLoad.setVisibility(View.VISIBLE);
            if (sectionEntity.getIsVDownLoad() == 4) {
                holder.tvIsDownLoad.setText("已下载");
            } else {
                holder.tvIsDownLoad.setText("未发布");
            }
            holder.cbLiveSelect.setVisibility(View.INVISIBLE);
            holder.rlSection.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * item点击事件
     */
    private void setItemClickListener(final int position, final DownLoadLivePlayBackHolder holder, View view) {
        // The section is captured once per bind, so the listener acts on this object and not on
        // the sectionEntity field that later binds overwrite.
        VideoSectionEntity videoSectionEntity = mlstVideoChapter.get(position).getLstVideoSection().get(0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    if (holder.cbLiveSelect == null) {
                        // This early return skips the shared tracking call at the end, so it
                        // reports the click itself.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (videoSectionEntity != null) {
                        //可下载  多选取消选择和重新选择，对选择的文件，存储到集合中。
                        if (videoSectionEntity.getIsVDownLoad() == 0 && videoSectionEntity.getvIsLiveVideoPlay() != 0) {
                            // Only playable sections in state 0 get here; the checkbox is flipped
                            // by code because it is not clickable itself.
                            boolean anim = holder.cbLiveSelect.isChecked();
                            holder.cbLiveSelect.setChecked(!anim);
                            // Writes into the shared flags list only when position is within that
                            // list's size.
                            if (position < mlstcbIsChecked.size()) {
                                mlstcbIsChecked.set(position, holder.cbLiveSelect.isChecked());
                            }
                            // The posted flag is 1 for a newly checked row and 0 for an unchecked
                            // one, sent with the position and clicked view; each branch also logs
                            // its own analytics event.
                            if (holder.cbLiveSelect.isChecked()) {
                                UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11022004));
                                LocalCourseEvent.OnDownLoadListEvent event = new LocalCourseEvent.OnDownLoadListEvent(videoSectionEntity, 1, position, v);
                                event.setCourseId(courseId);
                                EventBus.getDefault().post(event);

                            } else {
                                UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11022005));
                                LocalCourseEvent.OnDownLoadListEvent event = new LocalCourseEvent.OnDownLoadListEvent(videoSectionEntity, 0, position, v);
                                event.setCourseId(courseId);
                                EventBus.getDefault().post(event);

                            }

                        } else {
                            // Sections in any other state are forced unchecked and no event is
                            // posted for them.
                            holder.cbLiveSelect.setChecked(false);
                        }
                    }
                } else {
                    //取消编辑 不是多选模式 直接下载
                    UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11022007));
                    // Unplayable sections and sections in state 4 only log the analytics event
                    // above on a normal-mode click.
                    if (videoSectionEntity.getvIsLiveVideoPlay() != 0 && videoSectionEntity.getIsVDownLoad() != 4) {
                        //在取消编辑的情况下，是点击的下载图标下载的，默认为下载
                        int isChecked = 1;
                        // State 1 maps to 0 and any other state to 1; for example, a section in
                        // state 0 is set to 1 and posted with 1, so its next bind labels it 下载中.
                        if (videoSectionEntity.getIsVDownLoad() == 1) {
                            //下载中的直接取消
                            isChecked = 0;
                        }
                        ArrayList<VideoSectionEntity> arrayList = new ArrayList<>();
                        // The entity in the adapter's list is changed before posting, so redrawn
                        // rows use the new state.
                        videoSectionEntity.setIsVDownLoad(isChecked);
                        arrayList.add(videoSectionEntity);
                        LocalCourseEvent.OnDownLoadLivePlaybackEvent event = new LocalCourseEvent.OnDownLoadLivePlaybackEvent(arrayList, isChecked, v);
                        event.setCourseId(courseId);
                        EventBus.getDefault().post(event);
                        // On cancel the label and colour change at once, then every row is rebound
                        // from the updated entities.
                        if (isChecked == 0) {
                            holder.tvIsDownLoad.setText("下载中");
                            holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                            notifyDataSetChanged();
                        }
                    }

                }
                // Every path except the early return above ends here, so each click is reported to
                // the tracking helper once.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * View references kept in a row's tag so a recycled row is rebound without new lookups.
     */
    public class DownLoadLivePlayBackHolder {
        CheckBox cbLiveSelect;
        TextView tvLiveTitle;
        TextView tvLiveTime;
        TextView tvLiveSize;
        TextView tvIsDownLoad;
        TextView tvSectionId;
        ImageView ivIsDownLoad;
        RelativeLayout rlSection;
        View viewBottomOne;
        View viewBottomTwo;
    }
}
