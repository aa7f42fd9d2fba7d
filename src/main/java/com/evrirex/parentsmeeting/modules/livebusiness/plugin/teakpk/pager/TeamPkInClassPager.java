/*
 * Shows the in-class team PK overlays: an opponent reveal animation, a contribution and result
 * panel, and a short voice-barrage energy badge. startPkAdversary fills a Lottie animation with
 * both teams' icons, plays sound as it runs, and closes through an 8-second countdown that
 * notifies the OnPagerViewClose callback. displayContribute shows the result panel. Its progress
 * bar first shows the previous energy split, then animates to the new split 500 ms later, and the
 * panel closes itself after 5 seconds. Sound comes from the inherited soundPoolHelper and sound
 * arrays, and the blurred bitmap backgrounds are recycled whenever their views are hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll.ITeamPKAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkInClassLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BitmapRecycled;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkProgressBar;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TimeCountDowTextView;

import java.util.List;

/**
 * Description :直播课内 PK页面ui
 */
public class TeamPkInClassPager extends TeamPkBasePage {

    private static final String TAG = "teampk";
    private LottieAnimationView lottieAnimationView;
    private TimeCountDowTextView timeCountDowTextView;
    private LinearLayout contributestarLayout;
    private ImageView myTeamStatusIv,myTeamLogoIv,opponentTeamStatusIv,opponentTeamLogoIv;//课内pk结果展示用到
    private TextView myTeamAddEnergyTv;//能量变化
    private SmoothAddNumTextView otherTeamEnergyTv,myTeamEnergyTv;
    /**
     * Room storage. Its plan id keys the preference that makes the opponent animation appear once
     * per plan.
     */
    private DataStorage dataStorage;
    private TeamPkProgressBar mTeamPkProgressBar;
    private RecyclerView contributesRecyclerView;
    private View contributesMembersGroup,voicebarrageEnergyGroup;
    private ImageView voicebarrageEnergyImg;
    private TextView voicebarrageEnergyNum;
    //资源文件
    private static final int TEACHER_NAME_MAXLEN = 6;
    private static final int CURRENT_PK_RESULT_AUTO_CLOSE_DRUATION = 10;//秒
    private static final float FRACTION_MUSIC_IN = 0.015f;//进度多少时播放逐渐渐入音乐
    private ILiveRoomProvider mLiveRoomProvider;
    private DLLoggerToDebug mLogtf;
    //PK类型
    private static final int ANIM_TYPE_PK_ADVERSARY =2;//pk对手播放
    private static final int ANIM_TYPE_PK_REUSLT =3;//pk结果播放
    private static final float CONTRIBUTION_VIEW_RIGHTMARGIN = 0.025f;
    private static final float CONTRIBUTION_VIEW_RIGHTMARGIN_HALFBODY = 0.15f;
    private BaseLivePluginDriver pluginDriver;
    /**
     * Both teams for this pager. The opponent animation and the result panel read team icons from
     * this field, not from method arguments.
     */
    private final Groups mGroups;
    /**
     * May be null. updateAchievement checks it before forwarding energy totals.
     */
    private ITeamPKAction iTeamPKAction;//pk 事件回调

    //资源文件夹
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/inclass/";
    private static final int TIME_DELAY_AUTO_CLOSE = 8;//pk对手自动关闭倒计时（秒）

    /**
     * The sound helper is created here, and playMusic rebuilds it with the same arguments if the
     * field has since become null.
     */
    public TeamPkInClassPager(ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver plugin,Groups groups,ITeamPKAction iTeamPKAction) {
        super(mLiveRoomProvider);
        this.dataStorage = mLiveRoomProvider.getDataStorage();
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(),TAG);
        soundPoolHelper = new SoundPoolHelper(mContext,2, 3);
        this.pluginDriver = plugin;
        this.mGroups = groups;
        this.iTeamPKAction = iTeamPKAction;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_teampk_inclass;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        lottieAnimationView = (LottieAnimationView)findViewById(R.id.lav_teampk_inclass_duishou);//pk对手/pk结果入场动画
        lottieAnimationView.useHardwareAcceleration(true);
        timeCountDowTextView = (TimeCountDowTextView)findViewById(R.id.tdtx_teampk_inclass_duishou_countdown);//pk 对手关闭倒计时
        contributestarLayout = (LinearLayout) findViewById(R.id.rl_contributestar_layout);//贡献榜单
        myTeamStatusIv =(ImageView)findViewById(R.id.iv_my_team_status);
        myTeamLogoIv = (ImageView)findViewById(R.id.iv_my_team_logo);
        opponentTeamStatusIv = (ImageView)findViewById(R.id.iv_opponent_team_status);
        opponentTeamLogoIv = (ImageView)findViewById(R.id.iv_opponent_team_logo);
        myTeamAddEnergyTv = (TextView)findViewById(R.id.tv_teampk_inclass_myteam_add_energy);
        otherTeamEnergyTv = (SmoothAddNumTextView)findViewById(R.id.tv_teampk_inclass_otherteam_energy);
        myTeamEnergyTv = (SmoothAddNumTextView)findViewById(R.id.tv_teampk_inclass_myteam_energy);
        mTeamPkProgressBar = (TeamPkProgressBar)findViewById(R.id.tpb_teampk_inclass_pkresult_pbbar);
        // Progress is on a 0..100 scale, so an energy ratio times getMaxProgress gives a
        // percentage position.
        mTeamPkProgressBar.setMaxProgress(100);
        //贡献成员列表
        contributesRecyclerView = (RecyclerView) findViewById(R.id.rv_teampk_inclass_contributes);
        contributesMembersGroup = findViewById(R.id.ll_teampk_inclass_contributes_layout);

        //语音弹幕能量
        voicebarrageEnergyGroup = findViewById(R.id.tv_voicebarrage_energy_group);
        voicebarrageEnergyImg = (ImageView) findViewById(R.id.iv_voicebarrage_energy_img);
        voicebarrageEnergyNum = (TextView) findViewById(R.id.tv_voicebarrage_energy_num);
    }


    /**
     * 开启动画,对手 结束
     */
    public void startPkAdversary(final Groups groups, final BaseLivePluginView.OnPagerViewClose onPagerViewClose) {
        // The flag is stored under the preference key plus the plan id, so each plan keeps its own
        // record. It defaults to false until the end of this method writes true.
        boolean isShow = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_PKADVERSARY_SHOW + dataStorage.getPlanInfo().getId(),false, 1);
        mLogtf.d("startPkAdversary groups="+groups+",isShow="+isShow);
        // With no groups, or once the animation has been seen for this plan, the pager closes at
        // once and skips the animation, sound and countdown.
        if(groups ==null || isShow){
            onPagerViewClose.onClose(TeamPkInClassPager.this);
            return;
        }
        //播放音乐动效
        playWarBgMusic();

        //设置模糊背景
        LiveBussUtil.setBackground4444(mContext.getResources(),lottieAnimationView, R.drawable.bg_teampk_mohu);
        lottieAnimationView.setVisibility(View.VISIBLE);
        //设置lottie
        String imgs[]={"img_0.png","img_2.png"};
        final TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR+"pk_adversary/images",
                LOTTIE_RES_ASSETS_ROOTDIR+"pk_adversary/data.json");
        // Only these two image names are filtered, so the animation's other images load normally
        // from the asset folder.
        lottieEffectInfo.setTargetFileFilter(imgs);//指定进行图片文件过滤
        // img_2 shows the own team's icon and img_0 shows the opponent's, which places each team
        // on its side of the animation.
        lottieEffectInfo.addLogo(imgs[1],mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo(imgs[0],mGroups.getOpponentGroup().getGroupNameIcon());
        lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Lottie requests each image through this delegate, and the effect info decides
                // whether to serve a team logo or an asset file.
                return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView,asset.getFileName(),asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
            }
        });

        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //停止音乐
                stopMusic(soundResArray[5]);

            }
        });
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Flag held by this listener instance, so the sound starts only once per animation run
            // and not on every frame.
            boolean soundPlayed = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The sound waits until 1.5% of the animation has played, rather than starting on
                // the first frame.
                if(!soundPlayed && animation.getAnimatedFraction()>FRACTION_MUSIC_IN){
                    soundPlayed = true;
                    playMusic(soundResArray[5],SOUND_VOLUME_FRONT,false);
                }
            }
        });
        lottieAnimationView.playAnimation();

        // The countdown runs alongside the animation. Its onFinish does the whole teardown and
        // calls onPagerViewClose.
        startTimeCountDow(TIME_DELAY_AUTO_CLOSE,onPagerViewClose);//开始倒计时

        // Marking the plan as shown here makes the next call for the same plan take the
        // early-close branch.
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_PKADVERSARY_SHOW+dataStorage.getPlanInfo().getId(),true,1);
    }




    /**
     * 开始倒计时
     */
    private void startTimeCountDow(int duration,final BaseLivePluginView.OnPagerViewClose onPagerViewClose) {
        // Duration is in seconds. With TIME_DELAY_AUTO_CLOSE it reads 8, counting down with the
        // given suffix.
        timeCountDowTextView.setTimeDuration(duration);
        timeCountDowTextView.setTimeSuffix("s后关闭");

        timeCountDowTextView.startCountDow();
        timeCountDowTextView.setTimeCountDowListener(new TimeCountDowTextView.TimeCountDowListener() {
            @Override
            public void onFinish() {
                // The finish callback is posted to the main handler because the teardown below
                // changes views.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopWarBgMusic();

                        timeCountDowTextView.setVisibility(View.GONE);
                        // The Lottie view is cleared before the close callback, so its animation
                        // and blurred bitmap are released before the host hears the pager is
                        // closed.
                        removeLottieView();
                        mLogtf.d("closePkResultPager end");
                        onPagerViewClose.onClose(TeamPkInClassPager.this);
                    }
                });
            }
        });
    }

    /**
     * 展示贡献榜单
     */
    public void displayContribute(final PkResultEntity data) { //目标： 5秒后自动关闭
        Log.e("PkTrace","=======>TeamPKInClassPager_displayContribute");
        // Background music starts 200 ms after the panel is shown.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playPkAnswerBgMusic();
            }
        }, 200);

        //设置模糊背景
        LiveBussUtil.setBackground4444(mContext.getResources(), contributestarLayout, R.drawable.bg_teampk_mohu);

        contributestarLayout.setVisibility(View.VISIBLE);


        //演示动画
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the panel becomes visible. updateProgressBar then waits
                // another 500 ms before moving to the new totals.
                updateProgressBar(data);
            }
        },200);

        // Each team's win-state code picks its own badge. An unknown code hides the badge but
        // keeps its space.
        setStatus(data.getWinStat(),myTeamStatusIv);
        setStatus(data.getRivalWinStat(),opponentTeamStatusIv);
        //Logo
        ImageLoader.with(ContextManager.getContext()).load(mGroups.getMyGroup().getGroupNameIcon()).into(myTeamLogoIv);
        ImageLoader.with(ContextManager.getContext()).load(mGroups.getOpponentGroup().getGroupNameIcon()).into(opponentTeamLogoIv);
        //贡献榜单
        List<PkResultEntity.Member>  members = data.getMembers();
        // With false, this call returns at once and the received member list is used unchanged.
        addTestMember(members,false);//测试代码
        if(members!=null && !members.isEmpty()){
            contributesMembersGroup.setVisibility(View.VISIBLE);
            // One grid column per member, so every contributor sits in a single row. For 4 members
            // that is 4 equal columns.
            int spanCount = members.size();
            //设置摆放方式
            GridLayoutManager layoutManager = new GridLayoutManager(mContext,spanCount);
            contributesRecyclerView.setLayoutManager(layoutManager);
            ContributionsStarAdapter adapter = new ContributionsStarAdapter(members);
            contributesRecyclerView.setAdapter(adapter);
        }else{
            contributesMembersGroup.setVisibility(View.GONE);
        }

        contributesRecyclerView.removeAllViews();

        //成就
        updateAchievement(data.getTotalEnergy(),data.getRivalTotalEnergy());
        Log.e("PkTrace","=======>TeamPKInClassPager_displayContribute_11111");
        //5秒后自动关闭
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeContributePage();
            }
        },5 * 1000);

    }

    /**
     * 关闭贡献页面
     */
    public void closeContributePage() {
        // The blurred bitmap set in displayContribute is recycled and detached here, so repeated
        // results do not build up bitmaps.
        Drawable drawable = contributestarLayout.getBackground();//去除4444背景
        if(drawable instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap((BitmapDrawable) drawable);
        }
        contributestarLayout.setBackground(null);
        contributestarLayout.setVisibility(View.GONE);
        stopPkAnswerResultBgMusic();
    }


    /**
     *
     * @param energy 获得的能量值
     */
    public void displayEnergy(final int energy) {

        mLogtf.d("displayEnergy energy="+energy);
        // The group exists only after initViews has run. Before that the call only logs.
        if(voicebarrageEnergyGroup!=null){
            // Zero or negative energy hides the badge and reports nothing to PkBridge.
            if(energy > 0 ){
                voicebarrageEnergyGroup.setVisibility(View.VISIBLE);
                voicebarrageEnergyNum.setText(String.valueOf(energy));
                //N秒后关闭
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voicebarrageEnergyGroup.setVisibility(View.GONE);
                        PkBridge.onEnergyAdd(TeamPkInClassPager.class, 59, energy);
                    }
                }, 3000);

            }else{
                voicebarrageEnergyGroup.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 更新成就
     * @param myTeamEnergy 本队总能量
     * @param otherTeamEnergy 对手总能量
     */
    public void updateAchievement(int myTeamEnergy,int otherTeamEnergy){
        if(iTeamPKAction!=null){
            iTeamPKAction.setTeamPKEnergyProgress(myTeamEnergy,otherTeamEnergy);
        }
    }

    /**
     * 贡献胜利标识
     * @param status 胜负状态
     * @param imageView 显示状态的控件
     */
    private void setStatus(int status,ImageView imageView){
        // Codes 1 to 5 show lead, win, draw, waiting-for-a-chance and catching-up images. Any
        // other code sets INVISIBLE rather than GONE, so the layout does not shift.
        imageView.setVisibility(View.VISIBLE);
        switch (status){
            case 1:
                //领先
                imageView.setImageResource(R.drawable.livebusiness_chpk_result_lead);
                break;
            case 2:
                //胜利
                imageView.setImageResource(R.drawable.img_teampk_contribute_win);
                break;
            case 3:
                //平手
                imageView.setImageResource(R.drawable.img_teampk_contribute_pingshou);
                break;
            case 4:
                //等待机会
                imageView.setImageResource(R.drawable.img_teampk_contribute_wait_chance);
                break;
            case 5:
                //追赶
                imageView.setImageResource(R.drawable.img_teampk_contribute_zhuigan);
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                break;
        }

    }


    /**
     *更新进度条
     * @param data pk结果
     */
    private void updateProgressBar(final PkResultEntity data) {
        // The previous totals set the starting bar position. showNewProgress later animates from
        // there to the current totals.
        long myTeamOldEnergy =data.getLastTotalEnergy();
        long otherTeamOldEnergy=data.getLastRivalTotalEnergy();
        mLogtf.d("updateProgressBar:"+myTeamOldEnergy+":"+otherTeamOldEnergy);
        long teamTotalEnergy = myTeamOldEnergy+otherTeamOldEnergy;
        // When both totals are zero the bar sits at the middle, 0.5, which also avoids dividing by
        // zero.
        float myRatio = teamTotalEnergy >0 ? (float)myTeamOldEnergy/teamTotalEnergy :0.5f;
        //更新进度
        int  newProgress = (int)(myRatio *mTeamPkProgressBar.getMaxProgress() + 0.5);//四舍五入
        mTeamPkProgressBar.setProgress(newProgress);//改变显示位置
        myTeamEnergyTv.setText(""+myTeamOldEnergy);
        otherTeamEnergyTv.setText(""+otherTeamOldEnergy);
        mLogtf.d("updateProgressBar progress:"+newProgress);

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Receives the old own-team total, so the number shown starts from the previous
                // value and counts up in startAddEnergyEffect.
                showNewProgress(data,myTeamOldEnergy);
            }
        },500);


    }

    private void showNewProgress(PkResultEntity data,long myTeamEnergy) {
        long myTeamNewTotalEnergy = data.getTotalEnergy();
        long otherTeamNewTotalEnergy = data.getRivalTotalEnergy();
        long totalNewEnergy = myTeamNewTotalEnergy+otherTeamNewTotalEnergy;
        // Uses the same ratio and rounding as updateProgressBar, with the same 0.5 fallback when
        // both new totals are zero.
        float newRadio = totalNewEnergy>0 ?(float) myTeamNewTotalEnergy/totalNewEnergy :0.5f;
        int  newProgressPosition = (int)(newRadio *mTeamPkProgressBar.getMaxProgress() + 0.5);//四舍五入

        // Example: a bar at 30 with new totals of 60 and 90 gives a ratio of 0.4, a position of 40
        // and an offset of 10, which is animated. A zero or negative offset jumps straight to the
        // new position.
        int offsetProgress = newProgressPosition-mTeamPkProgressBar.getProgress();
        if(offsetProgress>0){
            mTeamPkProgressBar.smoothAddProgress(offsetProgress);
        }else{
            mTeamPkProgressBar.setProgress(newProgressPosition);
        }

        // The own-team number is reset to its old total on purpose, while the opponent's jumps to
        // its new total. The own-team increase is animated next.
        myTeamEnergyTv.setText(""+myTeamEnergy);
        otherTeamEnergyTv.setText(""+otherTeamNewTotalEnergy);
        //能量变化
        int currentMyTeamTotalChangeEnergy = data.getTotalEnergy()-data.getLastTotalEnergy();
        startAddEnergyEffect(currentMyTeamTotalChangeEnergy);
    }

    /**
     * 能量变化
     * @param addEnergy 增加的能量
     */
    private void startAddEnergyEffect(final int addEnergy) {
        Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_teampk_add_energy  );
        // setFillAfter keeps the floating "+N" label in its final animated state instead of
        // snapping back.
        animationIn.setFillAfter(true);
        myTeamAddEnergyTv.setVisibility(View.VISIBLE);
        myTeamAddEnergyTv.setText("+"+addEnergy);
        myTeamAddEnergyTv.startAnimation(animationIn);
        // Counts the own-team number up by the change, from the old total that showNewProgress
        // just wrote.
        myTeamEnergyTv.smoothAddNum(addEnergy);
    }

    /**
     * 播放音乐
     * @param soundResId 音效资源
     * @param volume 音量
     * @param isLoop 是否循环
     */
    private void playMusic(int soundResId,float volume,boolean isLoop){
        // Rebuilds the helper with the constructor's arguments if the field has become null.
        if(soundPoolHelper==null){
            soundPoolHelper = new SoundPoolHelper(mContext,2, 3);
        }
        soundPoolHelper.playMusic(soundResId,volume,isLoop);
    }



    /**
     * 移除LottieAnimationView
     */
    private void removeLottieView() {
        lottieAnimationView.cancelAnimation();
        // startPkAdversary adds new listeners on each run, so they are removed here to keep later
        // runs from firing old callbacks.
        lottieAnimationView.removeAllAnimatorListeners();

        //回收背景
        Drawable drawable = lottieAnimationView.getBackground();
        // Only a BitmapDrawable background has a bitmap to recycle. Other backgrounds are just
        // detached.
        if(drawable instanceof BitmapDrawable){
            BitmapRecycled.recycledBitmap((BitmapDrawable)drawable);
        }
        lottieAnimationView.setBackground(null);
        lottieAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {//释放音乐
        // Releases the inherited sound resources when the pager is destroyed.
        releaseSoundRes();
    }

    /**
     * 添加测试成员
     * @param isTest true 开启测试
     */
    private void addTestMember(List<PkResultEntity.Member> members,boolean isTest) {
        // With isTest false the list is left untouched. With true, its contents are replaced by
        // four generated members, each with 10 energy.
        if(!isTest){
            return;
        }
        members.clear();
        for(int i=0;i<4;i++){
            PkResultEntity.Member member = new PkResultEntity.Member();
            member.setEnergy(10);
            member.setStuId(110);
            Extra extra = new Extra();
            String name="网校学员";
            switch (i){
                case 0: name="网校学员"+"_"+"网校";break;
                case 1:
                case 4:
                    name="testuser001";break;
                case 2: name="网校学员"+"_"+"网校网校测试同学点击连接了";break;
                case 3:
                case 5:
                    name="testuser001longnamexyz";break;
            }
            extra.setEnglishName(name);
            extra.setIconUrl("https://img.example/media/avatar_720_720.jpg");
            member.setExtra(extra);
            members.add(member);
        }
    }



    /**
     * 贡献榜单列表
     */
    class ContributionsStarAdapter extends RecyclerView.Adapter<ContributionsStarHolder> {
        /**
         * Holds the member list passed in by displayContribute without copying it.
         */
        List<PkResultEntity.Member> mData = null;

        public ContributionsStarAdapter(List<PkResultEntity.Member> data) {
            mData = data;
        }

        @Override
        public ContributionsStarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_livevideo_teampk_inclass_contribute_member, parent, false);
            return new ContributionsStarHolder(view);
        }

        @Override
        public void onBindViewHolder(ContributionsStarHolder holder, int position) {
            // Each grid cell binds the member at the same position. getItemCount keeps the
            // position within the list size.
            holder.bindData(mData.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return mData == null ? 0 : mData.size();
        }
    }

    class ContributionsStarHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName,tvEnergy;

        public ContributionsStarHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_teampk_inclass_student_head);
            tvName = itemView.findViewById(R.id.tv_teampk_inclass_contribution_name);
            tvEnergy = itemView.findViewById(R.id.tv_teampk_inclass_members_add_energy);
        }

        public void bindData(PkResultEntity.Member data) {
            // Without extra data, avatar and name keep whatever the inflated layout or a reused
            // holder already shows, and only the energy is set.
            Extra extra = data.getExtra();
            if(extra !=null){
                //头像
                ImageLoader.with(mContext).load(extra.getIconUrl()).asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {

                        Bitmap bitmapIcon = null;
                        // For a GIF avatar only its first frame is used, and other drawables are
                        // converted to a bitmap. Either way the image ends up still and round.
                        if(drawable instanceof GifDrawable){
                            bitmapIcon = ((GifDrawable)drawable).getFirstFrame();
                        }else{
                            bitmapIcon = DrawableHelper.drawable2bitmap(drawable);
                        }

                        if(bitmapIcon!=null){
                            // The radius is half the shorter side. A 200×100 image gives 50, so
                            // the result is a 100-pixel circle.
                            int scaleRadius = Math.min(bitmapIcon.getWidth(),bitmapIcon.getHeight())/2;
                            Bitmap bitmapProcessed = scaleBitmap(bitmapIcon,scaleRadius);
                            ivHead.setImageBitmap(bitmapProcessed);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                //姓名
                if(!TextUtils.isEmpty(extra.getEnglishName())){
                    tvName.setText(extra.getEnglishName());
                }else{
                    // Members with an empty name get a default display name.
                    tvName.setText("网校学员");
                }
            }
            //能量
            tvEnergy.setText("+"+data.getEnergy());
        }

        /**
         * 根据半径，将图片缩放为正方形并裁剪为圆形
         * @param source 原图
         * @param scaleRadius 圆形半径
         * @return 处理后的图片
         */
        public Bitmap scaleBitmap(Bitmap source, int scaleRadius) {

            // The side of the output square is twice the radius. The whole source is scaled into
            // that square, so a non-square source is stretched to fit.
            int minWidth = scaleRadius*2;
            //将图像压缩为正方形
            Bitmap bitmap = Bitmap.createBitmap(minWidth, minWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            Rect dstRect = new Rect(0, 0, minWidth, minWidth);
            Path path = new Path();
            path.addCircle(scaleRadius, scaleRadius, scaleRadius, Path.Direction.CCW);
            // Clipping to the circle before drawing makes every pixel outside it transparent,
            // since the ARGB_8888 bitmap starts empty.
            canvas.clipPath(path);
            Paint paint = new Paint();
            // Anti-aliasing smooths the circle's edge, and bitmap filtering softens the scaling of
            // the source.
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(source, srcRect, dstRect, paint);
            return bitmap;
        }
    }
}
