/*
 * Shows a horizontal row of mini cards, one per BannerEntity in the list set through
 * setMiniCardData, and opens each card's jump link in the browser module on tap. The card's
 * showType picks what goes in the sub-info area: a live countdown, the subtitle, a capped balance,
 * or nothing. Countdowns run as self-reposting runnables kept in showRunnableList, keyed by their
 * TextView. A runnable keeps ticking only while it is still the map's entry for that view, so
 * replacing, removing or clearing the entry stops it on its next tick.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BannerEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.MiniCardEntity;
import com.evrirex.parentsmeeting.modules.personals.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MiniCardAdapter extends RecyclerView.Adapter<MiniCardAdapter.MiniCardHolder> {
    private MiniCardEntity miniCardData;
    private final LayoutInflater mInflater;

    /**
     * Replaces the whole data set and redraws every card, so item positions always index into the
     * latest list.
     */
    public void setMiniCardData(MiniCardEntity miniCardData) {
        this.miniCardData = miniCardData;
        notifyDataSetChanged();
    }

    public MiniCardAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MiniCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MiniCardHolder(mInflater.inflate(R.layout.mine_item_mini_card_view, parent, false));
    }

    /**
     * A null miniCardData or list throws here and is only logged. getItemCount returns 0 in that
     * case, though, so binding is not normally reached.
     */
    @Override
    public void onBindViewHolder(@NonNull MiniCardHolder miniCardHolder, int position) {
        // Any exception while binding is only logged. Binding stops at that step.
        try{
            BannerEntity bannerEntity = miniCardData.list.get(position);
            if (bannerEntity == null) {
                return;
            }
            // The subtitle set here is overwritten by each showType branch, except branch 2, which
            // sets the same value again.
            miniCardHolder.tvTitle.setText(bannerEntity.title);
            miniCardHolder.tvSubTitle.setText(bannerEntity.subtitle);
            ImageLoader.with(miniCardHolder.itemView.getContext())
                    .load(bannerEntity.imageUrl)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(8, RoundedCornersTransformation.CornerType.RIGHT)
                    .into(miniCardHolder.ivRightIcon);
            // Each branch either starts a countdown or calls clearRunnable. A recycled holder
            // therefore never keeps ticking a countdown from the card it showed before.
            switch (bannerEntity.showType) {
                case 1:
                    if (!TextUtils.isEmpty(bannerEntity.countdown)) {
                        // bannerTime is passed as null, so the runnable's timeGroup stays null and
                        // it writes the time as one string into tvSubNum.
                        getCountdownInfo(bannerEntity.countdown, miniCardHolder.tvSubNum, miniCardHolder.tvSubTitle, null);
                    } else {
                        clearRunnable(miniCardHolder.tvSubNum);
                        miniCardHolder.tvSubNum.setText("");
                        miniCardHolder.tvSubTitle.setText("");
                    }
                    miniCardHolder.ivSubUnit.setVisibility(View.GONE);
                    miniCardHolder.tvSubNum.setTextColor(Color.parseColor("#FFFF3627"));
                    break;
                case 2:
                    clearRunnable(miniCardHolder.tvSubNum);
                    miniCardHolder.tvSubTitle.setText(bannerEntity.subtitle);
                    miniCardHolder.ivSubUnit.setVisibility(View.GONE);
                    miniCardHolder.tvSubNum.setText("");
                    break;
                case 3:
                    clearRunnable(miniCardHolder.tvSubNum);
                    miniCardHolder.tvSubTitle.setText("状元豆");
                    // Balances above 9999 show as "9999+". For example, 12000 shows "9999+" and
                    // 9999 shows "9999".
                    if (bannerEntity.balance > 9999) {
                        miniCardHolder.tvSubNum.setText("9999+");
                    } else {
                        miniCardHolder.tvSubNum.setText("" + bannerEntity.balance);
                    }
                    miniCardHolder.tvSubNum.setTextColor(Color.parseColor("#FFE58C00"));
                    miniCardHolder.ivSubUnit.setVisibility(View.VISIBLE);
                    break;
                default:
                    clearRunnable(miniCardHolder.tvSubNum);
                    miniCardHolder.tvSubTitle.setText("");
                    miniCardHolder.tvSubNum.setText("");
                    miniCardHolder.ivSubUnit.setVisibility(View.GONE);
                    break;
            }

            // Available width is the suggested screen width minus a 56dp allowance. With up to two
            // items each card takes half of it; with more, a 9dp gap is taken off before halving.
            // For example, 1000px with a 20px gap gives each card 490px.
            int suggestWidth = XesScreenUtils.getSuggestWidth(miniCardHolder.itemView.getContext(), true) - miniCardHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_port_56);
            if (getItemCount() <= 2) {
                // The width is assigned in a posted task, so it takes effect on a later
                // main-thread pass rather than during this bind.
                miniCardHolder.itemView.post(() -> miniCardHolder.itemView.getLayoutParams().width = suggestWidth / 2);
            } else {
                miniCardHolder.itemView.post(() -> miniCardHolder.itemView.getLayoutParams().width = (suggestWidth - (miniCardHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_port_9)))/2);
            }
            int margin8 = miniCardHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_port_8);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // Eight values give an x and a y radius for each of the four corners, so every corner
            // is rounded by 8dp.
            gd.setCornerRadii(new float[]{margin8, margin8, margin8, margin8, margin8, margin8, margin8, margin8});
            // If the colour string does not parse, the drawable is still set as the background,
            // just without this colour.
            try {
                gd.setColor(Color.parseColor(bannerEntity.colour));
            } catch (Exception e) {
                Log.e("MiniCardAdapter", e.toString());
            }
            miniCardHolder.miniCard.setBackground(gd);
            miniCardHolder.itemView.setOnClickListener(v -> {
                // A tap that the 800ms guard reports as too fast is only tracked, with no
                // navigation and no event map.
                if (InterceptFastClickSingleton.getInstance().isFastClick(800)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle data = new Bundle();
                data.putString("url", bannerEntity.jumpUrl);
                EvriRexRouter.startModule(miniCardHolder.itemView.getContext(), "/module/Browser", data);
                HashMap mp = new HashMap<>();
                int loginType = AppBll.getInstance().isAlreadyLogin() ? 1 : 0;
                mp.put("islog", loginType);
                mp.put("user_type_ext", bannerEntity.userType);
                mp.put("grade_id", XesGradeUtils.getSelectGradeId());
                mp.put("ad_id", bannerEntity.id);
                // is_subscript is 1 only when a bubble exists with a type greater than 1.
                // task_status is 1 only for countdown cards (showType 1).
                mp.put("is_subscript", (bannerEntity.bubble != null && bannerEntity.bubble.type > 1) ? 1 : 0);
                mp.put("task_status", bannerEntity.showType == 1 ? 1 : 0);
                XrsBury.clickBury4id("click_01_16_10_03", mp);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }catch (Exception e){
            Log.e("MiniCardAdapter",e.toString());
        }
        
    }

    @Override
    public int getItemCount() {
        if (miniCardData != null && miniCardData.list != null) {
            return miniCardData.list.size();
        } else {
            return 0;
        }
    }

    /**
     * Removing the entry makes that view's runnable fail its identity check on the next tick, so
     * it stops reposting.
     */
    public void clearRunnable(TextView countdownTextView) {
        showRunnableList.remove(countdownTextView);
    }

    /**
     * Holds at most one live runnable per TextView. A ConcurrentHashMap allows reads and writes
     * from both bind and run.
     */
    ConcurrentHashMap<TextView, CountDownTimeRunnable> showRunnableList = new ConcurrentHashMap<TextView, CountDownTimeRunnable>();

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Pending runnables stop on their next tick once they are no longer in the map
        showRunnableList.clear();
    }

    /**
     * If the view already has a runnable for the same target string, it is kept and the countdown
     * is not restarted. A different target replaces it, and the old runnable stops itself on its
     * next tick.
     */
    public void getCountdownInfo(final String targetCountDown, TextView countdownTextView, TextView countDesc, ConstraintLayout bannerTime) {
        if (showRunnableList.get(countdownTextView) != null) {
            try {
                if (!TextUtils.equals(targetCountDown, showRunnableList.get(countdownTextView).targetCountDown)) {
                    showRunnableList.put(countdownTextView, new CountDownTimeRunnable(targetCountDown, countdownTextView, countDesc,bannerTime));
                }
            } catch (Exception e) {
                Log.e("@@@:::getCountdownInfo", e.getMessage());
            }
        } else {
            showRunnableList.put(countdownTextView, new CountDownTimeRunnable(targetCountDown, countdownTextView, countDesc,bannerTime));
        }
    }


    class CountDownTimeRunnable implements Runnable {
        String targetCountDown;
        TextView countdownTextView, countDesc;
        /**
         * A value of -1 means the target has not been parsed yet, or could not be parsed.
         */
        Long targetMillis = -1L;
        boolean isEnd = true;
        ConstraintLayout bannerTime;
        Group timeGroup;
        TextView tvTime01, tvTime02, tvTime03;

        CountDownTimeRunnable(final String targetCountDown, TextView countdownTextView, TextView countDesc, ConstraintLayout bannerTime) {
            this.targetCountDown = targetCountDown;
            this.countdownTextView = countdownTextView;
            this.countDesc = countDesc;
            this.bannerTime = bannerTime;
            if (bannerTime != null) {
                timeGroup = bannerTime.findViewById(R.id.time_group);
                tvTime01 = bannerTime.findViewById(R.id.tv_time_01);
                tvTime02 = bannerTime.findViewById(R.id.tv_time_02);
                tvTime03 = bannerTime.findViewById(R.id.tv_time_03);
            }
            // The first run is queued rather than run inline. By the time it executes, the put in
            // getCountdownInfo has stored this instance, so the identity check passes.
            countdownTextView.post(this);
        }

        @Override
        public void run() {
            // The identity check, not just the key, stops superseded runnables that are still
            // posted for a reused view.
            if (showRunnableList.containsKey(countdownTextView) && showRunnableList.get(countdownTextView) == this) {
                Log.e("@@@:::extracted---", "" + countdownTextView.getId());
                // The target is parsed only on the first tick, in the device's default time zone.
                // Later ticks reuse targetMillis.
                if (targetMillis == -1) {
                    String targetCountDown = this.targetCountDown;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date target = null;
                    try {
                        target = sdf.parse(targetCountDown);
                    } catch (ParseException e) {
                        Log.e("countDownTimeTrans", e.toString());
                        countdownTextView.post(() -> {
                            countdownTextView.setText("");
                            countDesc.setText("");
                            if (timeGroup != null)
                                timeGroup.setVisibility(View.GONE);
                        });
                    }
                    Calendar targetCal = Calendar.getInstance();
                    if (target != null) {
                        targetCal.setTime(target);
                        targetMillis = targetCal.getTimeInMillis();
                    }
                }
                // After a parse failure the views are cleared and the runnable returns without
                // reposting, so it ends.
                if (targetMillis == -1) {
                    return;
                }
                long currentMillis = System.currentTimeMillis();
                long difference = targetMillis - currentMillis;
                // Once the target time has passed, the views are cleared and the runnable stops by
                // not reposting.
                if (difference <= 0) {
                    System.out.println("已经过了目标时间");
                    countdownTextView.post(() -> {
                        countdownTextView.setText("");
                        countDesc.setText("");
                        if (timeGroup != null)
                            timeGroup.setVisibility(View.GONE);
                    });
                    return;
                }
                // Hours are not wrapped at 24. For example, a difference of 3,725,000 ms gives
                // 3725 s, shown as "01:02:05", and 90,000 s shows as "25:00:00".
                long totalSeconds = difference / 1000;
                long hours = totalSeconds / 3600;
                long minutes = (totalSeconds % 3600) / 60;
                long seconds = totalSeconds % 60;
                String countDownTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                countdownTextView.post(() -> {
                    // Text is written only when the formatted time differs from what the view
                    // already shows.
                    if (!TextUtils.equals(countdownTextView.getText().toString(), countDownTime)) {
                        if (timeGroup != null) {
                            timeGroup.setVisibility(View.VISIBLE);
                            countDesc.setText("距任务结束");
                            countdownTextView.setText("");
                            tvTime01.setText(String.format("%02d", hours));
                            tvTime02.setText(String.format("%02d", minutes));
                            tvTime03.setText(String.format("%02d", seconds));
                        } else {
                            countdownTextView.setText(countDownTime);
                            countDesc.setText("距任务结束");
                        }
                    }
                });
                // Reposts itself once a second for as long as the target is in the future and the
                // map still holds this instance.
                countdownTextView.postDelayed(this, 1000);
            }
        }

    }

    class MiniCardHolder extends RecyclerView.ViewHolder {
        ImageView miniCard;
        TextView tvTitle,tvSubTitle,tvSubNum;
        ImageView ivSubUnit,ivRightIcon;
        ConstraintLayout rootView;

        MiniCardHolder(@NonNull View itemView) {
            super(itemView);
            miniCard = itemView.findViewById(R.id.mini_card);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            tvSubNum = itemView.findViewById(R.id.tv_sub_num);
            ivSubUnit = itemView.findViewById(R.id.iv_sub_unit);
            ivRightIcon = itemView.findViewById(R.id.iv_right_icon);
            rootView = itemView.findViewById(R.id.mini_card_bg);
        }
    }

}
