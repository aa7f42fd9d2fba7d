/*
 * Shows a city list loaded by AreaSelectBll beside a letter index bar, and returns the tapped city
 * to the caller. The load callback supplies three lists: cities, index ranges with start and end
 * rows, and index labels. They are added into the lists the adapter and index bar already hold,
 * then refreshUi redraws both. When scrolling settles, the first fully visible row is mapped to
 * the range containing it and that index is highlighted; tapping an index jumps to its range
 * start. Tapping a row sets the result and finishes, while the back key is swallowed.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.AreaSelectBll;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaIndexEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.AreaIndexBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends LoginBaseActivity {

    private DataLoadEntity mDataLoadEntityMain;
    private RecyclerView rclArea;
    private LoginTitleBar titleBar;
    private List<CityEntity> mData;
    private AreaRclAdapter mAdapter;
    private AreaIndexBar indexBar;
    private List<AreaIndexEntity> mAreaIndexList;
    private List<String> mLndexStrList;
    private LinearLayoutManager areaRclLayoutManager;
    //当前第一个完全可见item的position
    private int mLatesCplVisibalPosiont;
    //当前显示的索引分类
    private AreaIndexEntity mCurrentAreaIndexEntity;

    private AreaSelectBll mAreaSelectBll;
    /**
     * Assigned only in onAreaSelected just before finish; bindData disables the row equal to it.
     */
    private CityEntity mSelectedArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        mDataLoadEntityMain = new DataLoadEntity(mContext);
        // The lists are created before initView because the adapter keeps this mData reference;
        // loaded data is added into these same instances, never swapped for new ones.
        mData = new ArrayList<>();
        mAreaIndexList = new ArrayList<>();
        mLndexStrList = new ArrayList<>();
        initView();
        LoadAreaData();
    }


    private void LoadAreaData() {
        mAreaSelectBll = new AreaSelectBll(this);
        mAreaSelectBll.getCityList(mDataLoadEntityMain, new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objData) {
                // Positional results: [0] cities, [1] index ranges, [2] index labels; the
                // unchecked casts depend on this order.
                List<CityEntity> cityEntities = (List<CityEntity>) objData[0];
                List<AreaIndexEntity> areaIndexEntities = (List<AreaIndexEntity>) objData[1];
                // This local shadows the field, which is why the field is reached through
                // AreaListActivity.this below.
                List<String> mLndexStrList = (List<String>) objData[2];
                mData.addAll(cityEntities);
                if (areaIndexEntities != null && areaIndexEntities.size() > 0) {
                    mAreaIndexList.addAll(areaIndexEntities);
                    // Highlight tracking starts at the first range, matching the list starting at
                    // row 0.
                    mCurrentAreaIndexEntity = mAreaIndexList.get(0);
                }
                if (mLndexStrList != null && mLndexStrList.size() > 0) {
                    AreaListActivity.this.mLndexStrList.addAll(mLndexStrList);
                }
                refreshUi();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // On failure the lists stay empty and only a toast is shown.
                XesToastUtils.showToast(AreaListActivity.this, failMsg);
            }
        });
    }

    private void refreshUi() {
        mAdapter.notifyDataSetChanged();
        indexBar.setData(mLndexStrList);
    }

    private void initView() {
        titleBar = (LoginTitleBar) findViewById(R.id.ltb_area_select);
        titleBar.setCenterTitle(getString(R.string.text_title_select_city));
        titleBar.setTitleBold(true);
        rclArea = (RecyclerView) findViewById(R.id.rcl_area);
        initRecycleView();
    }

    private void initRecycleView() {
        areaRclLayoutManager = new LinearLayoutManager(this);
        rclArea.setLayoutManager(areaRclLayoutManager);
        mAdapter = new AreaRclAdapter(mData);
        rclArea.setAdapter(mAdapter);
        rclArea.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //获取第一个完全显示的ItemPosition
                    int findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    upDateAreaIndex(findFirstCompletelyVisibleItemPosition);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        indexBar = (AreaIndexBar) findViewById(R.id.ib_area_index);
        indexBar.setOnitemSelectListener(new AreaIndexBar.OnitemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The index bar position is used directly on mAreaIndexList, so labels and ranges
                // must line up one to one.
                AreaIndexEntity areaIndexEntity = mAreaIndexList.get(position);
                AreaListActivity.this.mCurrentAreaIndexEntity = areaIndexEntity;
                int startIndex = areaIndexEntity.getStartIndex();
                // Offset 0 puts the range's first row at the top. Updating mCurrentAreaIndexEntity
                // first means later settles inside this range do not reselect the bar.
                areaRclLayoutManager.scrollToPositionWithOffset(startIndex, 0);
            }
        });

    }

    private void upDateAreaIndex(int postion) {
        //避免重复刷新
        if (mLatesCplVisibalPosiont != postion) {
            mLatesCplVisibalPosiont = postion;
            // 当不在显示的索引分类中时进行索引改变
            if (mCurrentAreaIndexEntity != null && (postion < mCurrentAreaIndexEntity.getStartIndex() || postion > mCurrentAreaIndexEntity.getEndIndex())) {
                int position = findIndexPosition(postion);
                indexBar.selectIndex(position);
            }
        }
    }

    private int findIndexPosition(int postion) {
        if (mAreaIndexList != null && mAreaIndexList.size() > 0) {
            // Linear scan where the first matching range wins; as a side effect it also moves
            // mCurrentAreaIndexEntity to that range.
            for (int i = 0; i < mAreaIndexList.size(); i++) {
                if (postion >= mAreaIndexList.get(i).getStartIndex() && postion <= mAreaIndexList.get(i).getEndIndex()) {
                    mCurrentAreaIndexEntity = mAreaIndexList.get(i);
                    return i;
                }
            }
        }
        // Reached when no range contains the position; index 0 is returned while
        // mCurrentAreaIndexEntity keeps its old value.
        return 0;
    }

    private void onAreaSelected(CityEntity area) {
        mSelectedArea = area;
        // The caller receives RESULT_OK with the chosen city under "cityResult".
        setResult(Activity.RESULT_OK,new Intent().putExtra("cityResult", mSelectedArea));
        finish();
    }

    @Override
    protected boolean needJump() {
        return false;
    }


    /**
     * Shares the activity's mData list by reference, so rows added there appear after
     * notifyDataSetChanged.
     */
    class AreaRclAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CityEntity> mData;

        public AreaRclAdapter(List<CityEntity> data) {
            mData = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AreaItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AreaItemHolder itemHolder = (AreaItemHolder) holder;
            itemHolder.bindData(mData, position);
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }
    }

    class AreaItemHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCategory;
        /**
         * The city last bound to this holder; the click listener reads it, so after recycling a
         * tap reports the row currently shown.
         */
        CityEntity mData;

        public AreaItemHolder(@NonNull View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAreaSelected(mData);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * The header letter is the first pronunciation character, uppercased: town pronunciation
         * for direct towns, otherwise city pronunciation. It is shown only when it differs from
         * the previous row's letter. Example: two consecutive "B" cities show the header only on
         * the first.
         */
        public void bindData(List<CityEntity> data, int position) {
            mData = data.get(position);
            String pinyin = "";
            if (mData.isDirTown()) {
                pinyin = mData.getTownPronuciation();
            } else {
                pinyin = mData.getCityPronunciation();
            }
            String szm = "";
            // An empty pronunciation gives "", so neighbouring rows without one share an empty
            // header.
            if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                szm = pinyin.substring(0, 1).toUpperCase();
            }
            if (position == 0) {
                tvCategory.setVisibility(View.VISIBLE);
            } else {
                String szmTemp = "";
                CityEntity areaListEntity = data.get(position - 1);
                if (areaListEntity != null) {
                    String pinyinTemp = "";
                    if (areaListEntity.isDirTown()) {
                        pinyinTemp = areaListEntity.getTownPronuciation();
                    } else {
                        pinyinTemp = areaListEntity.getCityPronunciation();
                    }
                    if (!TextUtils.isEmpty(pinyinTemp) && pinyinTemp.length() > 0) {
                        szmTemp = pinyinTemp.substring(0, 1).toUpperCase();
                    }
                }
                if (szm.equals(szmTemp)) {
                    // INVISIBLE rather than GONE keeps the header's space, so rows with and
                    // without a visible letter keep the same layout.
                    tvCategory.setVisibility(View.INVISIBLE);
                } else {
                    tvCategory.setVisibility(View.VISIBLE);
                }
            }
            tvCategory.setText(szm);
            tvName.setText(mData.isDirTown() ? mData.getTownName() : mData.getCityName());
            // The row equal to mSelectedArea is disabled, so it cannot be tapped.
            tvName.setEnabled(!mData.equals(mSelectedArea));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Consuming every back key event keeps the back button from closing this screen, so it
            // closes when a city is chosen.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
