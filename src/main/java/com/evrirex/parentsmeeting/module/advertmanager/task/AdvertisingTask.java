/*
 * Queues an advert popup under PopupMgr. When run, it loads the image with Glide; once the
 * drawable is ready and popups are allowed, it shows an AutumnCampaignAlertDialog for the advert.
 * The queue moves on through executeNextTask when popups are not allowed, when the load fails,
 * when run throws, or when the dialog is dismissed, so the next popup waits for this one. Animated
 * drawables are started after the dialog is shown and stopped on dismiss.
 */
package com.evrirex.parentsmeeting.module.advertmanager.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.advertmanager.Dialog.AutumnCampaignAlertDialog;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;

public class AdvertisingTask extends PriorityTask {

    private Activity activity;

    private String imageUrl;

    private AdvertEntity entity;

    public AdvertisingTask(Activity activity, String imageUrl, AdvertEntity entity) {
        // Passes 300 to PriorityTask, which decides how this value is used.
        super(300);
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.entity = entity;
    }

    @Override
    public void onPostRun() {

    }

    @Override
    public void run() {
        try {
            // Loading uses the application context, so the request is not tied to the activity's
            // lifecycle; the activity is used only to build the dialog.
            Glide.with(BaseApplication.getContext())
                    .load(imageUrl)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                            // A null drawable ends the callback here without calling
                            // executeNextTask.
                            if (resource == null) {
                                return;
                            }
                            if (!PopupMgr.getInstance().isAllowShow()) {
                                PopupMgr.getInstance().executeNextTask();
                                return;
                            }
                            AutumnCampaignAlertDialog autumnCampaignAlertDialog = new AutumnCampaignAlertDialog(activity, BaseApplication.getInstance(), false, entity, resource, ShareDataManager.getInstance());
                            autumnCampaignAlertDialog.showDialog();
                            // Dismissing the dialog advances the popup queue, after any running
                            // animation is stopped.
                            autumnCampaignAlertDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (resource instanceof Animatable) {
                                        ((Animatable) resource).stop();
                                    }
                                    PopupMgr.getInstance().executeNextTask();
                                }
                            });
                            // Only Animatable drawables, such as an animated image, are started; a
                            // still image is shown unchanged.
                            if (resource instanceof Animatable) {
                                ((Animatable) resource).start();
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed load shows nothing but still advances the queue, so later
                            // popups are not held up.
                            PopupMgr.getInstance().executeNextTask();
                        }

                        @Override
                        public void onDestroy() {
                            super.onDestroy();
                        }
                    });
        } catch (Exception e) {
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), e);
            e.printStackTrace();
            // Exceptions from starting the load are reported to UmsAgentManager, and the queue
            // advances the same way as after a failed load.
            PopupMgr.getInstance().executeNextTask();
        }
    }
}
