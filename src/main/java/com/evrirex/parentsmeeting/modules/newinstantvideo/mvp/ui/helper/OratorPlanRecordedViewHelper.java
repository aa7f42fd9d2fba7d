/*
 * Builds and drives the plan view shown once a video exists. It inflates the layout, hidden, into
 * the host Activity's plan container and routes each clickable view to the OratorPlanPage host.
 * The host feeds it the plan entity through setData and the upload state through setUploadState.
 * refreshShareBt reads the stored planEntity and uploadState together to decide whether the share
 * gold hint shows. The view methods do nothing until onCreate has run, and onDestroy drops the
 * host so later clicks are ignored.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;

/**
 * The plan page after a video was recorded: the cover with a play button, the upload state and
 * the actions (score, share, more, re-record, rules, certificate).
 */
public class OratorPlanRecordedViewHelper {

    /** Uploading. */
    public static final int UPLOAD_STATE_UPLOADING = 1;
    /** Upload failed or interrupted. */
    public static final int UPLOAD_STATE_FAILED = 2;
    /** Uploaded. */
    public static final int UPLOAD_STATE_DONE = 3;

    private OratorPlanPage planPage;
    private View rootView;
    private TextView tvTitle;
    private ImageView ivCover;
    private TextView tvUploadState;
    private TextView tvShareGold;
    private TextView tvGoldAnim;
    private OrationPlanEntity planEntity;
    private OratorParams buryParams;
    /**
     * Starts as done, so before any setUploadState a tap on the upload label does nothing and the
     * gold hint may show.
     */
    private int uploadState = UPLOAD_STATE_DONE;
    private AnimatorSet goldAnimator;

    public void onCreate(OratorPlanPage page) {
        this.planPage = page;
        Context context = page.getContext();
        // Only an Activity context has a container to look up. Otherwise the view is inflated
        // without a parent, is never added, and the host must take it from getRootView.
        ViewGroup container = context instanceof Activity
                ? (ViewGroup) ((Activity) context).findViewById(R.id.orator_activity_plan_container) : null;
        // Inflated with attachToRoot false and added by hand after being hidden, so it enters the
        // container invisible until show is called.
        rootView = LayoutInflater.from(context).inflate(R.layout.orator_layout_plan_record, container, false);
        tvTitle = rootView.findViewById(R.id.tv_orator_record_title);
        ivCover = rootView.findViewById(R.id.iv_orator_record_cover);
        tvUploadState = rootView.findViewById(R.id.tv_orator_record_upload_state);
        tvShareGold = rootView.findViewById(R.id.tv_orator_record_share_gold);
        tvGoldAnim = rootView.findViewById(R.id.tv_orator_record_gold_anim);
        click(R.id.iv_orator_record_play, new Runnable() {
            @Override
            public void run() {
                planPage.playVideo();
            }
        });
        click(R.id.tv_orator_record_score, new Runnable() {
            @Override
            public void run() {
                planPage.showScore();
            }
        });
        click(R.id.tv_orator_record_share, new Runnable() {
            @Override
            public void run() {
                // A tracking event carrying buryParams is sent before the share view opens.
                // buryParams is null until setBuryParams is called.
                OratorBuryUtil.clickBuryNew("click_03_127_002", buryParams);
                planPage.showShareView();
            }
        });
        click(R.id.tv_orator_record_more, new Runnable() {
            @Override
            public void run() {
                planPage.showMore();
            }
        });
        click(R.id.tv_orator_record_redo, new Runnable() {
            @Override
            public void run() {
                planPage.redoCommit();
            }
        });
        click(R.id.tv_orator_record_ai_rule, new Runnable() {
            @Override
            public void run() {
                planPage.showAiRule();
            }
        });
        click(R.id.tv_orator_record_gold_rule, new Runnable() {
            @Override
            public void run() {
                planPage.showGoldenRule();
            }
        });
        click(R.id.tv_orator_record_certificate, new Runnable() {
            @Override
            public void run() {
                planPage.showCertificate();
            }
        });
        // The label acts by state: while uploading a tap cancels, and after a failure a tap
        // retries the upload. In the done state the label is hidden and a tap does nothing.
        tvUploadState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planPage == null) {
                    return;
                }
                if (uploadState == UPLOAD_STATE_UPLOADING) {
                    planPage.cancelUpload();
                } else if (uploadState == UPLOAD_STATE_FAILED) {
                    planPage.uploadVideo();
                }
            }
        });
        rootView.setVisibility(View.GONE);
        if (container != null) {
            container.addView(rootView);
        }
    }

    /**
     * Every button checks planPage at click time, because onDestroy sets it to null and a late tap
     * must not reach a destroyed page.
     */
    private void click(int id, final Runnable action) {
        rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planPage != null) {
                    action.run();
                }
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public void setData(OrationPlanEntity data) {
        // The entity is kept even when rootView is null, so a later refreshShareBt still sees its
        // gold tips.
        this.planEntity = data;
        if (data == null || rootView == null) {
            return;
        }
        tvTitle.setText(data.getTitle());
        // Without a cover URL the image view keeps whatever it showed before.
        if (data.getSubmitInfo() != null && !TextUtils.isEmpty(data.getSubmitInfo().getImageUrl())) {
            ImageLoader.with(rootView.getContext()).load(data.getSubmitInfo().getImageUrl()).into(ivCover);
        }
        refreshShareBt();
    }

    public void setBuryParams(OratorParams params) {
        this.buryParams = params;
    }

    /** 1 uploading, 2 failed, 3 done. */
    public void setUploadState(int state) {
        // The state is stored before the view check, so a call made before onCreate is kept. A
        // value outside 1 to 3, such as 0, falls to the default branch and hides the label.
        // Because it is not UPLOAD_STATE_DONE, the gold hint is hidden as well.
        uploadState = state;
        if (tvUploadState == null) {
            return;
        }
        switch (state) {
            case UPLOAD_STATE_UPLOADING:
                tvUploadState.setVisibility(View.VISIBLE);
                tvUploadState.setText(R.string.orator_upload_state_uploading);
                break;
            case UPLOAD_STATE_FAILED:
                tvUploadState.setVisibility(View.VISIBLE);
                tvUploadState.setText(R.string.orator_upload_state_failed);
                break;
            default:
                tvUploadState.setVisibility(View.GONE);
                break;
        }
        refreshShareBt();
    }

    public int getUploadState() {
        return uploadState;
    }

    /** Shows the gold reward hint of sharing when the plan offers one. */
    public void refreshShareBt() {
        if (tvShareGold == null) {
            return;
        }
        String tips = planEntity != null && planEntity.getSubmitInfo() != null
                ? planEntity.getSubmitInfo().getGoldTips() : null;
        // The hint needs both tips and a finished upload. For example, tips "+5" in state 1
        // (uploading) stay hidden and show once the state becomes 3.
        boolean show = !TextUtils.isEmpty(tips) && uploadState == UPLOAD_STATE_DONE;
        tvShareGold.setText(tips);
        tvShareGold.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public View getShareGoldCountView() {
        return tvShareGold;
    }

    /** Floats "text +count" up over the share button and fades it out. */
    public void showGoldAnim(String text, int count) {
        if (tvGoldAnim == null) {
            return;
        }
        // The text and the count fill the orator_gold_anim string. Alpha and offset are reset so
        // that a repeated call starts from the same point.
        tvGoldAnim.setText(rootView.getContext().getString(R.string.orator_gold_anim, text, count));
        tvGoldAnim.setVisibility(View.VISIBLE);
        tvGoldAnim.setAlpha(1f);
        tvGoldAnim.setTranslationY(0f);
        // A running animation is cancelled first, so two animations never move the view at the
        // same time.
        if (goldAnimator != null) {
            goldAnimator.cancel();
        }
        goldAnimator = new AnimatorSet();
        // Rises by 40 dp in pixels (density 3 gives -120 px) while fading from 1 to 0 over the
        // 1500 ms set below. Afterwards the label stays VISIBLE but fully transparent.
        goldAnimator.playTogether(
                ObjectAnimator.ofFloat(tvGoldAnim, View.TRANSLATION_Y, 0f, -tvGoldAnim.getResources().getDisplayMetrics().density * 40),
                ObjectAnimator.ofFloat(tvGoldAnim, View.ALPHA, 1f, 0f));
        goldAnimator.setDuration(1500);
        goldAnimator.start();
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void onResume() {
        refreshShareBt();
    }

    public void onPause() {
        if (goldAnimator != null) {
            // end, not cancel, jumps straight to the final faded-out values, so the label is not
            // left half shown when the page returns.
            goldAnimator.end();
        }
    }

    public void onDestroy() {
        // Cancels and drops the animator, then drops the host so the click handlers stop
        // forwarding taps.
        if (goldAnimator != null) {
            goldAnimator.cancel();
            goldAnimator = null;
        }
        planPage = null;
    }
}
