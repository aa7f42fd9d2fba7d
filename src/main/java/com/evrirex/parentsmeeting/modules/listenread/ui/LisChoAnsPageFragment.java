/*
 * Shows one page of choice questions in a vertical list. Each resume reads the page entity and the
 * page index from the fragment arguments and builds a new LisChoAnsItemAdapter, whose check events
 * are forwarded to a listener set by the host. The host reads the chosen options through
 * saveAnswers and is told through OnPageVisibleListener when the page becomes visible to the user.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisChoAnsItemAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;

public class LisChoAnsPageFragment extends Fragment {
    private Context mContext;
    private LisChoAnsPerPageEntity lisChoAnsPerPageEntity;
    private LisChoAnsItemAdapter itemAdapter;
    private RecyclerView recyclerView;
    private View contentView;
    /**
     * Host listener held by the fragment instead of the adapter, so it survives the adapter being
     * rebuilt in initData.
     */
    private LisChoAnsItemAdapter.OnCheckLisenter mLisenter;
    private OnPageVisibleListener onPageVisibleListener = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListenReadConfig.logger.i("onCreateView");
        // The context is captured when the view is created, and initData on resume uses it to
        // build the adapter.
        mContext = getContext();
        View view = inflater.inflate(R.layout.item_lischo_ans_page, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        contentView = view;
        recyclerView = view.findViewById(R.id.rv_test_page);
        // Adds a 10 px gap below each question item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 10;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onStart() {
        super.onStart();
        ListenReadConfig.logger.i("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        ListenReadConfig.logger.i("onResume");
        // Each resume replaces the adapter, so saveAnswers and getAdapter afterwards refer to the
        // new one.
        initData();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ListenReadConfig.logger.i("onStop");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any exception from the visibility callback is caught, so the analytics call below still
        // runs.
        try {
            if (getUserVisibleHint()) {
                if (onPageVisibleListener != null) {
                    onPageVisibleListener.onPageVisible();
                    ListenReadConfig.logger.i("setUserVisibleHint" + getUserVisibleHint());
                }
            }
        }catch (Exception e){

        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private void initData() {
        // Requires arguments containing these two keys, which means the fragment must be created
        // with a Bundle.
        lisChoAnsPerPageEntity = (LisChoAnsPerPageEntity) getArguments().getSerializable("per_LisCho_page_help_entity");
        int curPageIndex = getArguments().getInt("cur_page_index");
        itemAdapter = new LisChoAnsItemAdapter(mContext, lisChoAnsPerPageEntity, curPageIndex);
        recyclerView.setAdapter(itemAdapter);
        // The wrapper reads mLisenter only when a check happens, so setLisenter may be called
        // before or after the adapter exists.
        itemAdapter.setLisenter(new LisChoAnsItemAdapter.OnCheckLisenter() {
            @Override
            public void onCheck() {
                if (mLisenter != null) {
                    mLisenter.onCheck();
                }
            }
        });
    }

    public void setOnPageVisible(OnPageVisibleListener onPageVisibleListener) {
        this.onPageVisibleListener = onPageVisibleListener;
    }

    /**
     * Returns null until the first resume has built the adapter; after that it returns whatever
     * options the adapter holds.
     */
    public String[] saveAnswers() {
        if (itemAdapter != null) {
            return itemAdapter.getOptions();
        }
        return null;
    }

    public LisChoAnsItemAdapter getAdapter() {
        return itemAdapter;
    }

    public void setLisenter(LisChoAnsItemAdapter.OnCheckLisenter lisenter) {
        mLisenter = lisenter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
