/*
 * Fragment for one question page in an answer pager. On each resume it shows a numbered title
 * taken from its arguments. It notifies a listener when it becomes visible to the user, and it can
 * hand back its adapter's chosen options so answers can be cached.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisChoAnsItemAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;

public class LisAnswerAnsPageFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Set by the host through setOnPageVisible; called from setUserVisibleHint when the page
     * becomes visible.
     */
    private OnPageVisibleListener onPageVisibleListener=null;
    private LisAnswerPageEntity lisAnswerAnsPerPageEntity;
    private TextView mDataText;
    private LisChoAnsItemAdapter itemAdapter;
    private View contentView;
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListenReadConfig.logger.i("onCreateView");
        mContext = getContext();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.item_lisanswer_ans_sml_test, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        contentView = view;
        mDataText =(TextView) contentView.findViewById(R.id.tv_listen_answer_title);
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
        // The title is filled in again on every resume from the fragment arguments.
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
        try {
            // The listener fires only while the page is visible; any exception here is caught, so
            // analytics tracking below still runs.
            if(getUserVisibleHint()){
                if(onPageVisibleListener!=null){
                    onPageVisibleListener.onPageVisible();
                    ListenReadConfig.logger.i("setUserVisibleHint" + getUserVisibleHint());
                }

            }
        }catch (Exception e){

        }

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private void initData() {
        // Needs arguments to be set; a missing text key yields null, which shows as "null" in the
        // title.
        String perPage = getArguments().getString("per_LisCho_page_help_entity");
        int curIndex = getArguments().getInt("cur_page_index");
        // Shows the index starting from 1. Example: cur_page_index 0 with text "Q" gives "1. Q".
        mDataText.setText((curIndex+1)+". "+perPage);
    }
    public void setOnPageVisible(OnPageVisibleListener onPageVisibleListener){
        this.onPageVisibleListener=onPageVisibleListener;
    }

    public String[] saveAnswers(){
        //切换页面、提交答案之前缓存各个fragment中的答案
        if(itemAdapter!=null) {
            // Returns null when there is no adapter, so callers must handle a null array.
            String[] chooses = itemAdapter.getOptions();
            return chooses;
        }
        return null;
    }

    public LisChoAnsItemAdapter getAdapter(){
        return itemAdapter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
