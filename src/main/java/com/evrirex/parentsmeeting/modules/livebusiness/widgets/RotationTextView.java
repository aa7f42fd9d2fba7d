package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滚动通知控件
 *
 */

public class RotationTextView extends LinearLayout {

    private TextView mTextView;
    //进入动画
    private TranslateAnimation mAnimatiom;
    private TranslateAnimation mInFromRight;
    private TranslateAnimation mInFromLeft;

    /**
     * 正在购买的消息队列
     */
    private ArrayBlockingQueue<JSONObject> messageBuyingQueue;
    /**
     * 购买成功的消息队列
     */
    private ArrayBlockingQueue<JSONObject> messageBuySucQueue;

    private Handler mHandler;
    private Runnable mShowTextRunnable;

    private ImageView mImageView;
    private boolean isposting = false;
    private LinearLayout mContentLayout;
    //进入的样式 0:宽度自适应，从左侧进入 其他:全屏适应，从右侧进入
    private int mEmterStyle = 1;
    private boolean isShowIcon = false;

    /**
     * Without attributes the defaults apply: enterstyle 1 (full width, enters from the right) and
     * no icon.
     */
    public RotationTextView(Context context) {
        super(context);
        initView(context);
    }

    public RotationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initView(context);
    }

    public RotationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initView(context);
    }

    public RotationTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context, attrs);
        initView(context);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotationTextView );
        // Defaults to 1, the full-width style entering from the right, when the attribute is
        // absent.
        mEmterStyle = typedArray.getInt(R.styleable.RotationTextView_enterstyle,1);
        isShowIcon = typedArray.getBoolean(R.styleable.RotationTextView_showicon,false);
        typedArray.recycle();
    }


    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate( R.layout.livebusiness_view_rotation_tv, this, true);
        mContentLayout = (LinearLayout)view.findViewById( R.id.rotatiron_content );
        mTextView = (TextView)view.findViewById( R.id.rotatiron_tv );
        mImageView = (ImageView)view.findViewById( R.id.rotatiron_iv );
        mInFromRight = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF , 0f,
                Animation.RELATIVE_TO_SELF , 0f,
                Animation.RELATIVE_TO_SELF , 0f);
        mInFromRight.setDuration( 500 );
        mInFromRight.setInterpolator(context, android.R.anim.decelerate_interpolator );
        mInFromRight.setFillAfter( true );

        mInFromLeft = new TranslateAnimation( Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF , 0f,
                Animation.RELATIVE_TO_SELF , 0f,
                Animation.RELATIVE_TO_SELF , 0f);
        mInFromLeft.setDuration( 500 );
        mInFromLeft.setInterpolator(context, android.R.anim.decelerate_interpolator );
        mInFromLeft.setFillAfter( true );
        // The animation and layout style are fixed at construction. Changing mEmterStyle later has
        // no effect.
        mAnimatiom = mEmterStyle == 0 ? mInFromLeft : mInFromRight;
        LayoutParams layoutParams = (LayoutParams)mContentLayout.getLayoutParams();
        layoutParams.width = mEmterStyle ==0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        mContentLayout.setLayoutParams( layoutParams );
        mContentLayout.setGravity( mEmterStyle == 0 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER );
        mContentLayout.setBackgroundResource( mEmterStyle == 0 ? R.drawable.live_business_shape_rotationtv_roundbg
                : R.drawable.live_business_shape_rotationtv_bg );
        mContentLayout.setPadding( XesDensityUtils.dp2px( mEmterStyle == 0 ?2 : 6), 0,XesDensityUtils.dp2px( mEmterStyle == 0 ?8 : 0), 0 );
        ViewGroup.LayoutParams imageLayoutParams = mImageView.getLayoutParams();
        imageLayoutParams.height =  XesDensityUtils.dp2px( mEmterStyle ==0 ? 24 : 16 );
        imageLayoutParams.width =  XesDensityUtils.dp2px( mEmterStyle ==0 ? 24 : 16 );
        mImageView.setLayoutParams( imageLayoutParams );

        // Each queue holds at most one pending message. Further messages of the same type are
        // merged into it by adding their num.
        messageBuyingQueue = new ArrayBlockingQueue<JSONObject>( 1 );
        messageBuySucQueue = new ArrayBlockingQueue<JSONObject>( 1 );

        // Runs on the main looper, so the runnable touches views on the UI thread whichever thread
        // calls addMessage.
        mHandler = new Handler( Looper.getMainLooper());
        mShowTextRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run shows one message and schedules the next after 3 s. When both queues
                // are empty, the view hides and isposting goes false, so the next addMessage
                // restarts the loop.
                JSONObject jsonObject = getMessage();
                if(jsonObject != null){
                    ShowText(jsonObject );
                    mHandler.postDelayed( mShowTextRunnable, 3000  );//延迟三秒再执行runnable
                    isposting =  true;
                }else {
                    setVisibility( View.GONE );
                    isposting = false;
                }
            }
        };
        setVisibility( GONE );
    }


    private void ShowText(JSONObject msgContent){
        //显示购买信息
        try {
            JSONObject contentJSONObject = msgContent.getJSONObject( "msgContent" );
            String from = contentJSONObject.getString( "from" );
            int num = contentJSONObject.getInt( "num" );
            // For from "A" and num 30 this gives "A等30人". When num is 1 or less, only from is
            // shown.
            String fromNumStr = from + (num <= 1 ? "" : "等"+ num + "人" );
            String content = " " + contentJSONObject.getString( "content" );
            // getString throws when "icon" is absent, so such a message is skipped entirely by the
            // catch.
            String iconUrl = contentJSONObject.getString( "icon" );
            //如：某某等30人 购买了 某课程
            String text = fromNumStr + content;
            setVisibility( VISIBLE );
            mContentLayout.startAnimation( mAnimatiom );
            mTextView.setText( text );
            if(!isShowIcon   || TextUtils.isEmpty( iconUrl )){
                mImageView.setVisibility( GONE );
            }else{
                Glide.with(this).load(iconUrl).into( mImageView );
                mImageView.setVisibility( VISIBLE );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * 添加消息 进入{@link #messageBuyingQueue}或{@link #messageBuySucQueue}
     * @param newmsgContent 新消息
     * @return 是否添加成功
     */
    public boolean addMessage(JSONObject newmsgContent){
        synchronized (this){
            if(newmsgContent == null ){
                return false;
            }
            try {
                int msgType = newmsgContent.getInt("msgType");
                // Type 3 goes to the buying queue and type 4 to the buy-success queue. When
                // merging, only num is taken from the new message; for example, 2 + 3 stores 5 and
                // the rest of the new message is dropped.
                if(msgType == 3 ){
                    if (messageBuyingQueue.peek() != null) {
                        JSONObject jsonObject = messageBuyingQueue.peek();
                        int num =  jsonObject.getJSONObject( "msgContent" ).getInt( "num" );
                        int newnum = newmsgContent.getJSONObject("msgContent").getInt( "num" );
                        //购买人数增加
                        jsonObject.getJSONObject( "msgContent" ).put(  "num",
                                num + newnum);
                    }else{
                        // The queue was just seen empty, so the offer into the capacity-1 queue
                        // succeeds.
                        messageBuyingQueue.offer(newmsgContent);
                    }
                }else if(msgType == 4){
                    if (messageBuySucQueue.peek() != null) {
                        JSONObject jsonObject = messageBuySucQueue.peek();
                        int num =  jsonObject.getJSONObject( "msgContent" ).getInt( "num" );
                        int newnum = newmsgContent.getJSONObject("msgContent").getInt( "num" );
                        //购买人数增加
                        jsonObject.getJSONObject( "msgContent" ).put(  "num",
                                num +newnum );
                    }else{
                        messageBuySucQueue.offer(newmsgContent);
                    }
                }else{
                    // Other types are rejected without starting the display loop.
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // Posts only when the loop is idle, so at most one runnable chain runs at a time.
            if(!isposting){
                mHandler.post( mShowTextRunnable );
                isposting = true;
            }
            return true;
        }
    }

    /**
     * 获取信息，购买成功的消息优先
     * @return 消息，没有时为null
     */
    private JSONObject getMessage(){
        // Buy-success messages are always shown before buying messages.
        if(messageBuySucQueue.peek()!=null){
            return messageBuySucQueue.poll();
        }else if(messageBuyingQueue.peek()!=null){
            return  messageBuyingQueue.poll();
        }else {
            return null;
        }
    }

    /**
     * 销毁
     */
    public void onDestory(){
        // Removes any pending display run so nothing is posted after teardown.
        mHandler.removeCallbacks( mShowTextRunnable );
    }
}
