/*
 * Screen that shows improvement material for a paper result. It reads the paper type (default 1)
 * and the student score from the intent and, with the logged-in stuId, builds the request params.
 * Each onResume asks the view model to load the data. The observed ImproveMoreEntity fills in the
 * video URL, the text and a pager of course images. Tapping an image opens its course URL in the
 * browser module, and the play button opens the video.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.ImProveCourseImgAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.ImproveMoreEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadCourse;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadImprMorePageViewModel;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ImProveMoreActivity
 * @Description   获取补充提升信息
 */
public class ImProveMoreActivity extends LisReadBaseFragmentActivity {

    private CheckedTextView ivPlayVideo;
    private TextView tvImproText;
    private ViewPager viewPager;
    private int paperType;
    private  String mStuId;
    private  String stuScore;
    private  String paperId;

    private TextView tvMoreInfo;
    private DataLoadEntity dataLoadEntityMain;

    private LisReadImprMorePageViewModel lisReadImprMorePageViewModel;
    private List<LisReadCourse> lisReadCourses;
    private CustomActionbar customActionbar;

    private String videoUrl;
    private BaseParams baseParams;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_improve_more_page);
        // The params are built once here and reused by each request made in onResume.
        mStuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        paperId=getIntent().getStringExtra("paperId");
        paperType=getIntent().getIntExtra("paperType", 1);
        stuScore=getIntent().getStringExtra("stuScore");
        baseParams=new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperType(paperType);
        baseParams.setScore(stuScore);
        ivPlayVideo = (CheckedTextView) findViewById(R.id.iv_play_video_impro_page);
        tvImproText = (TextView) findViewById(R.id.tv_impr_text);
        viewPager = (ViewPager) findViewById(R.id.vp_impro_page);
        tvMoreInfo= (TextView) findViewById(R.id.tv_more_info_listenread);
        String info=getResources().getString(R.string.text_more_info_listenread);
        SpannableString spannableString=new SpannableString(info);
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.parseColor("#f13232"));
        // Colors the range from the first "学" through the first "校" in red; the +1 is needed
        // because the span end is exclusive. Both characters must be in the string, since indexOf
        // returns -1 for a missing one.
        spannableString.setSpan(foregroundColorSpan,info.indexOf("学"),info.indexOf("校")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMoreInfo.setText(spannableString);
        customActionbar = (CustomActionbar) findViewById(R.id.action_bar_impr_more_page);
        customActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until data with a non-null video URL has arrived.
                if(videoUrl!=null){
                    AppAloneVideoActivity.openAppAloneVideoActivity(mContext,videoUrl,true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createVm();
    }

    private void createVm() {
        // The view model is scoped to this activity, and the observer is tied to the activity's
        // lifecycle.
        lisReadImprMorePageViewModel= ViewModelProviders.of(this).get(LisReadImprMorePageViewModel.class);
        lisReadImprMorePageViewModel.improveMoreEntityMutableLiveData.observe(this, new Observer<ImproveMoreEntity>() {
            @Override
            public void onChanged(ImproveMoreEntity improveMoreEntity) {
                onDataBack(improveMoreEntity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the video or browser screen loads the data
        // again.
        if(baseParams!=null){
            lisReadImprMorePageViewModel.startRequesImprMorePage(baseParams ,dataLoadEntityMain);
        }

    }

    private void onDataBack(final ImproveMoreEntity improveMoreEntity) {
        // A null entity is treated as a failed load: a toast is shown and the views keep their
        // previous content.
        if(improveMoreEntity==null){
            XesToastUtils.showToast(mContext,"获取数据失败");
            return;
        }
        ListenReadConfig.logger.i("print_startRequestImprMorePage_onChanged"+improveMoreEntity.toString());

        videoUrl = improveMoreEntity.improvementVideo;
        tvImproText.setText(improveMoreEntity.improvementText);
        lisReadCourses= improveMoreEntity.courses;
        List<View> courseList=new ArrayList<>();
       // Inflates one page per course and loads its image with the default drawable as placeholder
       // and on error, with rounded corners of radius 4.
       for(int i = 0; i< lisReadCourses.size(); i++){
           View view = View.inflate(mContext, R.layout.item_lisread_result_page_imageview, null);
           final ImageView  ivCourseImg =  view.findViewById(R.id.iv_lisread_result_iv);
           ImageLoader.with(ContextManager.getContext()).load(lisReadCourses.get(i).img).placeHolder(R.drawable.bg_default_image)
                   .rectRoundCorner(4)
                   .error(R.drawable.bg_default_image)
                   .into(ivCourseImg);

           courseList.add(view);

      }
       // A new adapter is built each time data arrives, replacing the previous pages.
       ImProveCourseImgAdapter imProveCourseImgAdapter=new ImProveCourseImgAdapter(courseList);
        imProveCourseImgAdapter.setOnImageClickListener(new ImProveCourseImgAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                Bundle bundle = new Bundle();
                // position indexes lisReadCourses, which matches the page list built above one to
                // one.
                bundle.putString("url", lisReadCourses.get(position).url);
                EvriRexRouter.startModule(mContext,"/module/Browser", bundle);
            }
        });
        viewPager.setAdapter(imProveCourseImgAdapter);
    }


    @Override
    void createLoadEntity() {

    }
}
