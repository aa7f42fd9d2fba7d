/*
 * Drives the chat panel of a lecture-style live room. Each chat message is drawn as a colored
 * sender name followed by its text, and the head-count label is refreshed on user-list, join and
 * quit events. The panel also shows a creator header with a follow button and a landscape popup
 * with follow and unfollow buttons. New messages are parsed on a worker pool, then added on the
 * view thread to lists capped at 30 entries before the adapters refresh. changeFollowInfo must
 * look up the header views before setCreatorInfo or setFollowInfo run. Follow clicks show a
 * spinner and send a request through the LiveBll2 given to setLiveBll, and setFollowInfo later
 * applies the result to both the header and the popup.
 */
package com.evrirex.parentsmeeting.modules.livepublic.message.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.parentsmeeting.modules.livepublic.question.business.FollowShowAction;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livepublic.utils.FutureViewUtils;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;

/**
 * @Description: 讲座直播消息
 */
public class LectureLiveMessagePager extends LiveMessagePager implements FollowShowAction {
    
    /**
     * Spinner animator shared by the header and the popup loading states; each new loading state
     * cancels and replaces it, so starting one spinner stops the other.
     */
    private ObjectAnimator rotationAnimator;
    
    public LectureLiveMessagePager(Context context,
                                   BaseLiveMediaControllerBottom baseLiveMediaControllerBottom,
                                   ArrayList<LiveMessageEntity> liveMessageEntities,
                                   ArrayList<LiveMessageEntity> otherLiveMessageEntities) {
        super(context, baseLiveMediaControllerBottom, liveMessageEntities, otherLiveMessageEntities);
        Resources resources = context.getResources();
        // nameColors is indexed by message type: slot 0 and slot 3 each get their own color, while
        // slots 1 and 2 share the same gray resource.
        nameColors[0] = resources.getColor(R.color.COLOR_4A82F7);
        nameColors[1] = resources.getColor(R.color.COLOR_5B6169);
        nameColors[2] = resources.getColor(R.color.COLOR_5B6169);
        nameColors[3] = resources.getColor(R.color.COLOR_EB002A);
    }
    
    @Override
    protected void setMessageLayout() {
        // Sets the inherited layout_2 resource field to the lecture message page layout.
        layout_2 = R.layout.page_livepublic_lecture_message;
    }
    
    @Override
    public void initData() {
        super.initData();
        // Text size in px is the larger of 12 dp and a 1/13 share of a quarter of the screen width
        // (320/1280 = 1/4). Example: 1920 px wide at density 3 gives 1920/4 = 480, then 480/13 =
        // 36, and 12*3 = 36, so the size is 36. At 2400 px and density 2 it gives 600/13 = 46
        // against 24, so the size is 46. The int casts truncate.
        int defaultMessageSize = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280);
        defaultMessageSize = defaultMessageSize / 13;
        messageSize = (int) (12 * XesScreenUtils.getScreenDensity());
        messageSize = Math.max(messageSize, defaultMessageSize);
    }
    
    @Override
    protected void initAdapter() {
        // The adapter wraps liveMessageEntities, which is the same list addEvenDriveMessage trims
        // and appends to, so notifyDataSetChanged there redraws this list.
        messageAdapter = new CommonAdapter<LiveMessageEntity>(liveMessageEntities) {
            @Override
            public AdapterItemInterface<LiveMessageEntity> getItemView(Object type) {
                return new AdapterItemInterface<LiveMessageEntity>() {
                    TextView tvMessageItem;
                    @Override
                    public int getLayoutResId() {
                        
                        return R.layout.item_livepublic_message;
                    }
                    
                    @Override
                    public void initViews(View root) {
                        // initViews runs once per created item view, so the size and color set
                        // here carry over to every message later bound into that view.
                        tvMessageItem =
                                (TextView) root.findViewById(R.id.tv_livepublic_message_item);
                        tvMessageItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                (float) messageSize);
                        tvMessageItem.setTextColor(
                                mContext.getResources().getColor(R.color.COLOR_212831));
                    }
                    
                    @Override
                    public void bindListener() {
                        
                    }
                    
                    @Override
                    public void updateViews(LiveMessageEntity model, int position, Object objTag) {
                        // The name span covers name.length()+1 characters, which is the name plus
                        // the colon but not the trailing space. Example: "Amy" becomes "Amy: "
                        // with color on indices 0..4, that is "Amy:".
                        String name = model.getSender();
                        SpannableString spannableString = new SpannableString(
                                name + ": ");
                        int type = model.getType();
                        int nameColor;
                        // Only the listed types index nameColors directly; any other type falls
                        // back to the slot-0 color.
                        if (type == 0 || type == 1 || type == 2 || type == 3 || type == 5
                                || type == 6) {
                            nameColor = nameColors[model.getType()];
                        } else {
                            nameColor = nameColors[0];
                        }
                        ForegroundColorSpan colorSpan =
                                new ForegroundColorSpan(nameColor);
                        spannableString.setSpan(colorSpan, 0, name.length() + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        //urlclick = 1 表示该直播间能点击老师显示链接
                        if (urlclick == 1 && 1 == model.getType()) {
                            // The leading "#" is a placeholder character that the badge image span
                            // replaces at index 0. The color span then runs from index 1 to the
                            // end, covering " name: ".
                            String message = "# " + name + ": ";
                            SpannableString teaMessage = new SpannableString(message);
                            Drawable drawable = mContext.getResources()
                                    .getDrawable(R.drawable.livepublic_icon_msg_teacher);
                            // A drawable drawn by a span needs explicit bounds, otherwise it has
                            // zero size; the badge is sized to 20x12 dp here.
                            drawable.setBounds(0, 0,
                                    XesDensityUtils.dp2px(20), XesDensityUtils.dp2px(12));
                            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                            teaMessage.setSpan(imageSpan, 0, 1, 1);
                            teaMessage.setSpan(colorSpan, 1, teaMessage.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // TextView applies the autolink mask during setText, so the mask must
                            // be set before the setText below for web URLs in the teacher text to
                            // become links.
                            tvMessageItem.setAutoLinkMask(Linkify.WEB_URLS);
                            urlClick(tvMessageItem);
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(teaMessage).append(model.getText());
                            tvMessageItem.setText(builder);
                        } else if (6 == model.getType()) {
                            // Type 6 messages may carry their own clickable spans.
                            // LinkMovementMethod lets taps reach those spans, and the transparent
                            // highlight stops a tapped link from flashing a color.
                            tvMessageItem.setText(spannableString);
                            tvMessageItem.append(model.getText());
                            tvMessageItem.setMovementMethod(LinkMovementMethod.getInstance());
                            tvMessageItem.setHighlightColor(mContext.getResources()
                                    .getColor(R.color.COLOR_00000000));
                        } else if (5 == model.getType()) {
                            // For type 5 the whole line is built by likeEvenDrive from the model,
                            // so the name span prepared above is not shown.
                            tvMessageItem.setText(likeEvenDrive(model));
                        } else {
                            // Item views are recycled, so the mask is reset here; otherwise a view
                            // that last showed a teacher message would keep linkifying plain
                            // messages.
                            tvMessageItem.setAutoLinkMask(0);
                            tvMessageItem.setText(spannableString);
                            tvMessageItem.append(model.getText());
                            logger.i(tvMessageItem.getText());
                        }
                    }
                };
            }
        };
    }
    
    @Override
    public void onUserList(String session, final User[] users) {
        // The label is updated through mainHandler because these callbacks may arrive off the main
        // thread. The count comes from peopleCount when the runnable runs, not from the users
        // array.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the current room head count, read when the runnable executes.
                tvMessageCount.setText("本教室" + peopleCount.get() + "人");
            }
        });
    }
    
    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same head-count refresh as onUserList, posted to the main thread.
                tvMessageCount.setText("本教室" + peopleCount.get() + "人");
            }
        });
    }
    
    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname,
            String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same head-count refresh, posted to the main thread.
                tvMessageCount.setText("本教室" + peopleCount.get() + "人");
            }
        });
    }
    
    /**
     * 接收聊天消息
     * @param channel
     * @param sender  用户名
     * @param login
     * @param hostname
     * @param message 消息
     */
    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message
            , String headImgUrl) {
        Loger.e("LiveMessagerPager", "=====>onMessage called");
        // hostname, not sender, is passed as the display name, and the type is fixed to 1, which
        // is the type that gets the teacher badge and link handling when urlclick is 1.
        addMessage(hostname, 1, message, headImgUrl);
    }
    
    @Override
    protected void addEvenDriveMessage(final String sender, final int type, final String text,
            final String headUrl, final String evenDriveNum) {
        // The exception is created on the calling thread so that its stack trace records the
        // caller. It is only logged later if messageAdapter turns out to be null.
        final Exception e = new Exception();
        // Emoji and content conversion runs on the pool thread. mView.post then moves the list
        // changes and adapter refreshes back to the view thread, where adapter data must be
        // changed.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder sBuilder = LiveMessageEmojiParser.convertToHtml(
                        XesRegexUtils.chatSendContentDeal(text), mContext, messageSize);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // This keeps the list at no more than 30 entries: at 30 the oldest is
                        // removed, leaving 29, and the new one brings it back to 30.
                        if (liveMessageEntities.size() > 29) {
                            liveMessageEntities.remove(0);
                        }
                        LiveMessageEntity model = new LiveMessageEntity(sender, type,
                                sBuilder, headUrl);
                        // The same model instance goes into both lists, so a change to it shows in
                        // both adapters.
                        model.setEvenNum(evenDriveNum);
                        liveMessageEntities.add(model);
                        // The second list is optional; when present it gets the same 30-entry cap.
                        if (otherLiveMessageEntities != null) {
                            if (otherLiveMessageEntities.size() > 29) {
                                otherLiveMessageEntities.remove(0);
                            }
                            otherLiveMessageEntities.add(model);
                        }
                        if (otherMessageAdapter != null) {
                            otherMessageAdapter.notifyDataSetChanged();
                        }
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            Loger.e(ContextManager.getContext(), TAG,
                                    mContext + "," + sender + "," + type, e, true);
                        }
                        // The list scrolls to the newest message unless the user is touching it,
                        // so reading older messages is not interrupted.
                        if (!isTouch) {
                            lvMessage.setSelection(lvMessage.getCount() - 1);
                        }
                    }
                });
            }
        });
    }
    
    
    /**
     * Used by all three follow buttons to send requests, so it must be set before any of them is
     * clicked.
     */
    private LiveBll2 mLiveBll;
    
    public void setLiveBll(LiveBll2 bll) {
        this.mLiveBll = bll;
    }
    
    RelativeLayout headInfoConTentRl;
    ImageView headerIconIv;
    TextView headerNameTv;
    TextView fansNumTv;
    View followNotTv;
    View followTrueTv;
    View followLoadingRl;
    
    /**
     // 显示的状态分别为：
     // ATTENTION_STATE_FALSE：没有关注，可以点击关注
     // ATTENTION_STATE_TRUE：已经关注，可以点击取消关注
     // ATTENTION_STATE_LOADING：正在加载，不可点击
     // ATTENTION_STATE_ERROR：出现错误，恢复成正常状态
     */
    private int ATTENTION_STATE_LOADING = 0;
    /**
     * These state codes are shared by the header and popup style setters. ERROR shows no state of
     * its own: it restores the button that matches creatorInfoObj.
     */
    private int ATTENTION_STATE_FALSE = 1;
    private int ATTENTION_STATE_TRUE = 2;
    private int ATTENTION_STATE_ERROR = 3;
    /**
     * Operation codes passed to setFollow: follow and cancel-follow.
     */
    private int OPERATION_ATTENTION = 1;
    private int OPERATION_ATTENTION_CANCEL = 2;
    
    ImageView followLoadingIv;
    
    @Override
    protected void changeFollowInfo() {
        // The header is looked up and hidden here; it stays hidden until setCreatorInfo shows it.
        headInfoConTentRl = mView.findViewById(R.id.rl_livepublic_follow_roots);
        headInfoConTentRl.setVisibility(View.GONE);
        headerIconIv = mView.findViewById(R.id.iv_livepublic_header_icon);
        headerNameTv = mView.findViewById(R.id.tv_livepublic_follow_name);
        fansNumTv = mView.findViewById(R.id.tv_livepublic_fans_num);
        followNotTv = mView.findViewById(R.id.tv_livepublic_follow_not);
        followTrueTv = mView.findViewById(R.id.tv_livepublic_follow_true);
        followLoadingRl = mView.findViewById(R.id.rv_livepublic_follow_loading);
        followLoadingIv = mView.findViewById(R.id.iv_livepublic_follow_loading);
    }
    
    /**
     * Last creator info received. Its followed flag decides which button ERROR restores, tells
     * setFollowInfo which way a success went, and is flipped on each success.
     */
    private CreatorInfoEntity.DataBean creatorInfoObj;
    
    /**
     * 设置创作者信息
     * @param msg
     */
    @Override
    public void setCreatorInfo(CreatorInfoEntity.DataBean msg) {
        // The header becomes visible before the null check, so a null argument still shows the
        // header with whatever it already held.
        headInfoConTentRl.setVisibility(View.VISIBLE);
        if (msg == null) {
            return;
        }
        creatorInfoObj = msg;
        headInfoConTentRl.setVisibility(View.VISIBLE);
    
        ImageLoader.with(mContext)
                .load(msg.getCreatorAvatar())
                .asCircle()
                .placeHolder(R.drawable.lightlive_icon_teacher_default)
                .error(R.drawable.lightlive_icon_teacher_default)
                .into(headerIconIv);
        // Names longer than 3 characters are cut to the first 3 plus "...". Example: "Alexander"
        // becomes "Ale...", while "Amy" stays as it is.
        if (msg.getCreatorName().length() > 3) {
            CharSequence subName = msg.getCreatorName().subSequence(0, 3);
            String name = subName + "...";
            headerNameTv.setText(name);
        } else {
            headerNameTv.setText(msg.getCreatorName());
        }
        fansNumTv.setText(msg.getFansNum() + "粉丝");
        // The initial button comes from the server's followed flag.
        if (msg.isIsFollowed()) {
            setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
        } else {
            setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
        }
        // The header only offers following: a click while already followed does nothing.
        followNotTv.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                if (!creatorInfoObj.isIsFollowed()) {
                    setHeadFollowStateStyle(ATTENTION_STATE_LOADING);
                    // Integer.parseInt throws if the creator id is not a decimal int. The
                    // analytics click below is only logged for a positive id.
                    int followedId = Integer.parseInt(creatorInfoObj.getCreatorId());
                    //直播间关注
                    mLiveBll.setFollow(followedId, OPERATION_ATTENTION, 12);
                    //点击互动关注列表——关注点击
                    if (followedId > 0) {
                        LivePublicBuryLog.getDefault(v.getContext()).click_08_11_001(followedId + "",
                                xesSourceId);
                    }
                }
            }
        });
        //点击创作者信息 点击弹出更详细介绍
        headInfoConTentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or reuses the landscape creator popup for the current info.
                showCreatorInfoPopupLand(creatorInfoObj);
                //点击互动关注列表——查看详情
                LivePublicBuryLog.getDefault(v.getContext()).click_08_11_002(xesSourceId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // If the popup is already open when new info arrives, ERROR re-derives its buttons from
        // the new creatorInfoObj.
        if (mCreatorPopWindowLand != null && mCreatorPopWindowLand.isShowing()) {
            setPopWinFollowStyle(ATTENTION_STATE_ERROR);
        }
        // An exposure event is logged on every non-null setCreatorInfo call.
        LivePublicBuryLog.getDefault(mContext).show_08_10_007(creatorInfoObj.getCreatorId(), xesSourceId);
    }
    
    /**
     * 关注/取消关注的结果处理  成功/失败
     * @param followInfoLight
     */
    @Override
    public void setFollowInfo(FollowInfoLight followInfoLight) {
        // stat 1 means the request succeeded. A success always inverts the current state, so a
        // creator that was not followed now shows as followed, and the reverse. The flag is
        // flipped only after both views are restyled from its old value.
        if (followInfoLight.getStat() == 1) {
            //关注 取消关注成功
            if (!creatorInfoObj.isIsFollowed()) {//未关注
                setHeadFollowStateStyle(ATTENTION_STATE_TRUE);
                setPopWinFollowStyle(ATTENTION_STATE_TRUE);
            } else {//已关注
                setHeadFollowStateStyle(ATTENTION_STATE_FALSE);
                setPopWinFollowStyle(ATTENTION_STATE_FALSE);
            }
            creatorInfoObj.setIsFollowed(!creatorInfoObj.isIsFollowed());
        } else {
            // On failure both views return to the button matching the unchanged flag.
            setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
            setPopWinFollowStyle(ATTENTION_STATE_ERROR);
            String msg = "出了点错误，请稍后再试";
            // The server's message is shown when it is non-empty; otherwise a generic "try again
            // later" text is used.
            if (!followInfoLight.getMsg().isEmpty()) {
                msg = followInfoLight.getMsg();
            }
            XesToastUtils.showToast(msg);
        }
    }
    
    /**
     * 头部关注/取消关注按钮样式切换
     * @param state
     */
    private void setHeadFollowStateStyle(int state) {
        // Stops any running spinner and detaches its listeners so they cannot act after the new
        // state is applied. The cancel callback runs before the listeners are removed, so the icon
        // still resets its rotation.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
            followLoadingIv.clearAnimation();
        }
        // All three views are hidden first, so exactly one is shown by the branches below, or none
        // for ERROR without creator info.
        followLoadingRl.setVisibility(View.GONE);
        followNotTv.setVisibility(View.GONE);
        followTrueTv.setVisibility(View.GONE);
        if (state == ATTENTION_STATE_LOADING) {
            followLoadingRl.setVisibility(View.VISIBLE);
            rotationAnimator = ObjectAnimator.ofFloat(followLoadingIv, "rotation", 0f, 360f);
            rotationAnimator.setDuration(2000);
            // Each turn takes 2000 ms and a repeat count of 2 means 3 turns, about 6 s in total.
            // If no result arrives by then, onAnimationEnd falls back to ERROR.
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.start();
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
            
                }
        
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Timeout fallback: restores the follow or unfollow button from
                    // creatorInfoObj.
                    setHeadFollowStateStyle(ATTENTION_STATE_ERROR);
                }
        
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Turns the icon back to 0 over 60 ms so the next spinner starts from upright.
                    followLoadingIv.animate()
                            .rotation(0).setDuration(60).start();
                }
        
                @Override
                public void onAnimationRepeat(Animator animation) {
            
                }
            });
            rotationAnimator.start();
        } else if (state == ATTENTION_STATE_TRUE) {
            followTrueTv.setVisibility(View.VISIBLE);
        } else if (state == ATTENTION_STATE_FALSE) {
            followNotTv.setVisibility(View.VISIBLE);
        } else if (state == ATTENTION_STATE_ERROR) {
            // With no creator info yet, ERROR leaves all three views hidden.
            if (creatorInfoObj != null) {
                if (creatorInfoObj.isIsFollowed()) {
                    followTrueTv.setVisibility(View.VISIBLE);
                } else {
                    followNotTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * The popup is built once and reused. Its avatar, name, introduction and fan count are filled
     * only when it is first built, while each show refreshes its follow buttons from the argument.
     */
    private PopupWindow mCreatorPopWindowLand;
    
    /**
     * 讲座直播 创作者信息
     * @param creatorInfo
     */
    private void showCreatorInfoPopupLand(CreatorInfoEntity.DataBean creatorInfo) {
        if (creatorInfo == null) {
            return;
        }
        if (mCreatorPopWindowLand == null) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_creator_popwin_land, null);
            // A tap on the full-screen root dismisses the popup.
            view.findViewById(R.id.rl_layout_creator_popwin_root_land)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCreatorPopWindowLand.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });//点空白关闭
            
            ImageView headIv = view.findViewById(R.id.iv_pop_creator_avatar_land);
            FutureViewUtils.clickUserAvatar(mContext, headIv, getInfo);
            ImageLoader.with(mContext)
                    .load(creatorInfo.getCreatorAvatar())
                    .asCircle()
                    .placeHolder(R.drawable.lightlive_icon_teacher_default)
                    .error(R.drawable.lightlive_icon_teacher_default)
                    .into(headIv);
            ((TextView) view.findViewById(R.id.tv_live_public_name_land))
                    .setText(creatorInfo.getCreatorName());
            ((TextView) view.findViewById(R.id.tv_live_public_introduce_land))
                    .setText(creatorInfo.getCreatorIntroduction());
            ((TextView) view.findViewById(R.id.tv_live_public_fansNum_land))
                    .setText(creatorInfo.getFansNum() + "");
    
            followNotForPopWin = view.findViewById(R.id.tv_float_follow_not_land);
            followTrueForPopWin = view.findViewById(R.id.tv_float_follow_true_land);
            followLoadingForPopWin = view.findViewById(R.id.rl_float_follow_loading_land);
            followLoadingImageForPopWin = view.findViewById(R.id.iv_follow_loading_land);
            // The id is parsed once at build time and captured by both button listeners; parseInt
            // throws for a non-numeric id.
            int creatorId = Integer.parseInt(creatorInfo.getCreatorId());
            
            // Unlike the header, the popup offers both follow and unfollow, each putting the popup
            // into loading before the request is sent.
            followNotForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View v) {
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    mLiveBll.setFollow(creatorId, OPERATION_ATTENTION, 15);
                    // 1 加关注  2 取消关注
                    LivePublicBuryLog.getDefault(v.getContext()).click_08_12_001(creatorId + "",
                            "1", xesSourceId);
                }
            });
            followTrueForPopWin.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View v) {
                    setPopWinFollowStyle(ATTENTION_STATE_LOADING);
                    mLiveBll.setFollow(creatorId, OPERATION_ATTENTION_CANCEL, 15);
                    LivePublicBuryLog.getDefault(v.getContext()).click_08_12_001(creatorId + "",
                            "2", xesSourceId);
                }
            });
            // The window fills the screen and is focusable, and the toString override gives it a
            // recognizable string form.
            mCreatorPopWindowLand = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public String toString() {
                    return "LectureLiveMessagePager_" + super.toString();
                }
            };
            mCreatorPopWindowLand.setContentView(view);
            mCreatorPopWindowLand.setAnimationStyle(R.style.contextAnim_creatorDetailLand);
            mCreatorPopWindowLand.setOutsideTouchable(true);
        }
        // The buttons are chosen from the argument's followed flag on every show, because the
        // popup is reused.
        if (creatorInfo.isIsFollowed()) {
            followTrueForPopWin.setVisibility(View.VISIBLE);
            followNotForPopWin.setVisibility(View.GONE);
            followLoadingForPopWin.setVisibility(View.GONE);
        } else {
            followTrueForPopWin.setVisibility(View.GONE);
            followNotForPopWin.setVisibility(View.VISIBLE);
            followLoadingForPopWin.setVisibility(View.GONE);
        }
        // The popup is centered over the root of the pager's view tree, and an exposure event is
        // logged for each show.
        mCreatorPopWindowLand.showAtLocation(mView.getRootView(), Gravity.CENTER, 0, 0);
        LivePublicBuryLog.getDefault(mView.getContext()).show_08_10_006(creatorInfo.getCreatorId(),
                xesSourceId);
    }
    
    private View followNotForPopWin;
    private View followTrueForPopWin;
    private View followLoadingForPopWin;
    private View followLoadingImageForPopWin;
    
    /**
     * Mirrors setHeadFollowStateStyle for the popup buttons, but does nothing unless the popup is
     * showing. That lets setFollowInfo call it unconditionally.
     */
    private void setPopWinFollowStyle(int state) {
        if (mCreatorPopWindowLand == null || !mCreatorPopWindowLand.isShowing()) {
            return;
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllListeners();
        }
        followNotForPopWin.setVisibility(View.GONE);
        followTrueForPopWin.setVisibility(View.GONE);
        followLoadingForPopWin.setVisibility(View.GONE);
        if (state == ATTENTION_STATE_LOADING) {
            followLoadingForPopWin.setVisibility(View.VISIBLE);
            // Same timing as the header spinner: 3 turns of 2000 ms, then fallback to ERROR.
            rotationAnimator = ObjectAnimator.ofFloat(followLoadingImageForPopWin, "rotation",
                    0f, 360f);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.start();
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                
                }
            
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Timeout fallback; since it calls back into this method, it is ignored if the
                    // popup has been dismissed meanwhile.
                    setPopWinFollowStyle(ATTENTION_STATE_ERROR);
                }
            
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Turns the popup icon back to 0 over 60 ms after a cancel.
                    followLoadingImageForPopWin.animate()
                            .rotation(0).setDuration(60).start();
                }
            
                @Override
                public void onAnimationRepeat(Animator animation) {
                
                }
            });
            rotationAnimator.start();
        } else if (state == ATTENTION_STATE_TRUE) {
            followTrueForPopWin.setVisibility(View.VISIBLE);
        } else if (state == ATTENTION_STATE_FALSE) {
            followNotForPopWin.setVisibility(View.VISIBLE);
        } else if (state == ATTENTION_STATE_ERROR) {
            // Restores the popup button from creatorInfoObj; with no info, all buttons stay
            // hidden.
            if (creatorInfoObj != null) {
                if (creatorInfoObj.isIsFollowed()) {
                    followTrueForPopWin.setVisibility(View.VISIBLE);
                } else {
                    followNotForPopWin.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
}
