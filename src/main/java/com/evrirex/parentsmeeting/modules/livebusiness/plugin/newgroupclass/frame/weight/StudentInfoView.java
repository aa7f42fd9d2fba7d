/*
 * Shows one team member's card with an avatar, a name, gold and energy totals, and overlays for an
 * empty seat and for offline status. The constructor inflates the layout and starts the card
 * offline. bindData then fills the card from a GroupHonorStudent, or shows the empty-seat
 * placeholder when given null. The card keeps its own long totals, which setData replaces and
 * updateData adds to, and getGold and getEnergy return these totals rather than the text. The
 * online state is stored before the overlays are toggled, because the empty-seat toggle reads it
 * to pick the background.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;

public class StudentInfoView extends FrameLayout {
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    protected ImageView ivHead;
    protected TextView tvName;
    protected ImageView ivHeadCover;
    protected SmoothAddView tvCoin;
    protected SmoothAddView tvEnergy;
    protected View infoContainer;

    protected View offlineLayout;
    protected View noneStudentLayout;
    /** 金币*/
    protected long mCoinNum;
    /**
     * Energy total kept beside the text; updateData adds to it even while the text is still
     * animating.
     */
    protected long mEnergy;
    protected View infoRoot;
    protected View infoAllRoot;

    public StudentInfoView(Context context) {
        super(context);
        initView();
    }

    public StudentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StudentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Subclasses may override this. It is called from the constructor through initView, before any
     * subclass field initializers have run, so an override must not rely on them.
     */
    protected int getLayoutId(){
        return R.layout.layout_custom_group3v3_student_info;
    }

    protected void initView(){

        // Inflating with this as the root attaches the layout as children, so the findViewById
        // calls below search it.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        infoAllRoot = findViewById(R.id.fr_group3v3_student_all_root);
        infoRoot = findViewById(R.id.ll_group3v3_student_info_root);
        ivHead = findViewById(R.id.iv_group3v3_student_info_head);
        ivHeadCover = findViewById(R.id.iv_group3v3_student_info_mask);
        tvName = findViewById(R.id.iv_group3v3_student_info_name);
        infoContainer = findViewById(R.id.ll_group3v3_student_info_container);
        tvCoin = findViewById(R.id.tv_group3v3_student_info_gold);
        tvEnergy = findViewById(R.id.tv_group3v3_student_info_energy);
        // A new card begins offline. This call uses infoAllRoot and infoContainer, which are found
        // above.
        setOnlineState(OnlineState.OFFLINE);
    }

    /**
     * Returns the counter's inner image view when it has one, otherwise the counter view itself.
     */
    public View getGoldView() {
        if(tvCoin != null && tvCoin.getImageView() != null) {
            return tvCoin.getImageView();
        }

        return tvCoin;
    }

    public View getEnergyView() {
        if(tvEnergy != null && tvEnergy.getImageView() != null){
            return tvEnergy.getImageView();
        }
        return tvEnergy;
    }

    public long getGold(){
        return mCoinNum;
    }

    public long getEnergy(){
        return mEnergy;
    }

    /**
     * Positive deltas animate from the shown text; zero or negative deltas stop any running
     * animation and write the total at once. For example, with mCoinNum at 50, updateData(0, 5)
     * stores 55 and animates +5, while updateData(0, -5) writes 45 immediately.
     */
    public void updateData(int energy, int gold) {
        mEnergy += energy;
        mCoinNum += gold;
        if(energy > 0){
            tvEnergy.smoothAddNum(energy);
        }else {
            if(tvEnergy.isAnimRunning()){
                tvEnergy.cancelAnim();
            }
            tvEnergy.setText(mEnergy + "");
        }
        if(gold > 0){
            tvCoin.smoothAddNum(gold);
        }else {
            if(tvCoin.isAnimRunning()){
                tvCoin.cancelAnim();
            }
            tvCoin.setText(mCoinNum + "");
        }
    }

    /**
     * Replaces the totals, and the text is rewritten for values of 0 and above.
     */
    public void setData(int energy, int gold) {
        // For example, setData(-1, 5) stores -1 as mEnergy while the energy text keeps its old
        // value, so getEnergy and the shown number differ.
        mEnergy = energy;
        mCoinNum = gold;
        if (energy >= 0) {
           tvEnergy.setText(mEnergy + "");
        }
        if ( gold >= 0) {
            tvCoin.setText(mCoinNum + "" );
        }
    }

    private boolean dataInited = false;
    private boolean isSelf = false;

    /**
     * 初始化绑定数据
     * @param studentInfo
     * @param isEnglishClass
     */
    public void bindData(final GroupHonorStudent studentInfo, boolean isEnglishClass) {
        Log.d("StudentInfoView", "bindData inited - " + dataInited );
        // Every call rebinds from scratch; dataInited is logged but does not skip repeat calls.
        initData(studentInfo, isEnglishClass);
        dataInited = true;
    }

    public enum OnlineState{
        ONLINE, OFFLINE,
    }

    /**
     * Read by setNoneStudentVisible to choose the background.
     */
    private OnlineState onlineState = OnlineState.OFFLINE;

    public void setOnlineState(OnlineState onlineState){
        // Stored before toggling so that any later empty-seat toggle sees the new state.
        this.onlineState = onlineState;
        if(onlineState == OnlineState.OFFLINE){
            setOfflineVisible(View.VISIBLE);
        }else {
            setOfflineVisible(View.GONE);
        }
    }

    private void initData(GroupHonorStudent studentInfo, boolean isEnglishClass) {
        if(studentInfo != null){
            isSelf = studentInfo.isMe();
            // Only the player and robots are forced online here; other students keep the current
            // state, which is OFFLINE unless setOnlineState was called.
            if(isSelf || studentInfo.isRobot()) {
                setOnlineState(OnlineState.ONLINE);
            }
            mCoinNum = studentInfo.getGold();
            mEnergy = studentInfo.getEnergy();
            tvCoin.setText(mCoinNum + "");
            tvEnergy.setText(mEnergy + "");
            // Runs after any online switch, so an offline student keeps the muted background even
            // though the placeholder hides.
            setNoneStudentVisible(View.GONE);

            setName(studentInfo, isEnglishClass);
            setStudentHead(studentInfo);
        }else {
            // A null student leaves the stored totals and the old name untouched and only shows
            // the placeholder.
            setNoneStudentVisible(View.VISIBLE);
            logger.i( "一个空位队员，占位");
        }
    }

    private void setName(GroupHonorStudent studentInfo, boolean isEnglishClass) {
        // Uses the display name, with the same fixed fallback label as other tiles when it is
        // empty.
        String stuName = studentInfo.getShowStuName();
        if(TextUtils.isEmpty(stuName)){
            stuName = "网校学员";
        }
        tvName.setText(stuName);
        if (studentInfo.isMe()) {
            tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5C3C));
        } else {
            tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5B4837));
        }
    }

    /**
     * 设置头像
     * @param studentInfo
     */
    private void setStudentHead(final GroupHonorStudent studentInfo) {
        // Loads the avatar as a circle with a default placeholder image; the mask is shown only on
        // the player's own card.
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(studentInfo.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivHead);
        ivHeadCover.setVisibility(studentInfo.isMe()? VISIBLE : GONE);
    }

    /**
     * The yellow background appears only when the placeholder is hidden and the state is ONLINE.
     * Hiding the placeholder while OFFLINE keeps the muted background.
     */
    protected void setNoneStudentVisible(int visibility){
        if(noneStudentLayout == null){
            ViewStub vs = findViewById(R.id.vs_group3v3_none_student);
            noneStudentLayout = vs.inflate();
        }

        if(visibility == View.VISIBLE || onlineState == OnlineState.OFFLINE){
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        }else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        noneStudentLayout.setVisibility(visibility);
        infoRoot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Inflates the offline stub once. VISIBLE shows it and hides infoContainer; any other value
     * does the reverse. Each call sets the background by its own rule, regardless of the
     * empty-seat state.
     */
    protected void setOfflineVisible(int visibility){

        if(offlineLayout == null){
            ViewStub vs = findViewById(R.id.vs_group3v3_offline);
            offlineLayout = vs.inflate();
        }
        if(visibility == VISIBLE){
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        }else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        offlineLayout.setVisibility(visibility);
        infoContainer.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

    }
}
