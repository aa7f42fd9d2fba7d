/*
 * Sets up avatar ImageViews so that a tap opens a creator detail page. The deep-link URI is built
 * from the creator and teacher ids, a destination flag and fixed profile-source and source-id
 * values. It is then logged, handed to JumpBll, and the click is reported to the Sensors Data
 * tracker. The DataStorage overload takes the ids from plan and teacher info and always targets
 * the course destination.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class FutureViewUtils {

	/**
	 * 跳转来源标记
	 */
	public static final String FLAG_FUTURE_VIEW_SOURCE_ID = "300811414";

	/**
	 * 头像详情页入口，“个人简介”埋点参数声明。
	 */
	public static final int FLAG_DESTINATION_INTRODUCTION = 1;
	/**
	 * 头像详情页入口，“我的近况”埋点参数声明。
	 */
	public static final int FLAG_DESTINATION_DYNAMIC = 2;
	/**
	 * 头像详情页入口，“我的课程”埋点参数声明。
	 */
	public static final int FLAG_DESTINATION_COURSE = 3;


	/**
	 * 直播间。
	 */
	public static final int PROFILE_FROM_LIVE = 10;

	private static final Logger logger = LoggerFactory.getLogger("FutureViewUtils");

	/**
	 * @param context 操作跳转的 Activity。
	 * @param avatarIV      操作的 ImageView。
	 * @param creatorId     创作者 id。
	 * @param teacherId     上课老师的 id。
	 * @param destination   跳转入口标志。
	 */
	public static void clickUserAvatar(final Context context, ImageView avatarIV, final String creatorId, final String teacherId, final int destination) {
		// A null view is ignored; otherwise any existing click listener on the view is replaced.
		if (avatarIV != null) {
			avatarIV.setOnClickListener(new View.OnClickListener() {
				// The ids are spliced unquoted into the JSON of the d parameter. With creatorId 7,
				// teacherId 9 and destination 3 it reads {"p":{"creatorId":7,"teacherId":
				// 9,"destination":3,"profile_source":10}}.
				@Override
				public void onClick(View v) {
					//creatorId.  服务端返回的上课老师的数据
					//teacherId.  服务端返回的上课老师的数据
					//destination 要跳转的单元的标志。
					//profile_source 从哪个入口进入个人简介页。

					String url = "xeswangxiao://xrsApp"
							+ "?m=" + "contentcenter/creatorDetail"
							+ "&d={\"p\":{\"creatorId\":" + creatorId
							+ ",\"teacherId\": " + teacherId
							+ ",\"destination\":" + destination
							+ ",\"profile_source\":" + PROFILE_FROM_LIVE
							+ "}}"
							// 这是来源标记
							+ "&" + "xeswx_sourceid" + "=" + FLAG_FUTURE_VIEW_SOURCE_ID;
					logger.d("FutureViewUtils "
							+ "参数是：creatorId:" + creatorId
							+ ", teacherId=" + teacherId
							+ ", destination=" + destination
							+ ", 跳转 Url=" + url);
					JumpBll.getInstance(context).startMoudle(Uri.parse(url));
					// The tap is reported to the Sensors Data auto-track helper after the jump is
					// started.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

	}

	/**
	 * 第二个点击方法。
	 */

	public static void clickUserAvatar(final Context context, ImageView tv_avatar, DataStorage mDataStorage) {
		// The storage, plan info and teacher info must all be non-null, or no listener is set. The
		// creator id passes through String.valueOf, while the teacher id is passed as returned.
		if (mDataStorage != null && mDataStorage.getPlanInfo() != null && mDataStorage.getTeacherInfo() != null) {
			clickUserAvatar(context, tv_avatar, String.valueOf(mDataStorage.getPlanInfo().getCreatorId()), mDataStorage.getTeacherInfo().getId(), FLAG_DESTINATION_COURSE);
		}
	}

}
