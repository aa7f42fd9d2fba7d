package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;

import java.io.File;

import org.json.JSONObject;

public class OfflineLoader {
	private String planId;
	private JSONObject preloadCourseWare = null;

	public OfflineLoader(String planId) {
		this.planId = planId;
	}

	/**
	 * The context must be an Activity or the cast throws. Returns false when there is no intent or
	 * no "islocal" extra.
	 */
	public static boolean isLocal(Context context){
		Intent intent = ((Activity)context).getIntent();
		if(intent==null){
			return false;
		}
		return intent.getBooleanExtra("islocal",false);
	}

	/**
	 * Loads at most once. Any non-null value, including one passed to setPreloadCourseWare, is
	 * kept as is. A missing file, unreadable text or JSON without a "data" object leaves it null,
	 * so the next call tries again.
	 */
	public void loadPreloadJson() {
		if (preloadCourseWare != null) {
			return;
		}
		String preloadDataCacheFileName = CourseResourceUtil.getPreloadDataCacheFileName(planId);
		File preloadCacheFile = new File(preloadDataCacheFileName);
		if (preloadCacheFile.exists()) {
			String preloadData = XesFileUtils.readFile2String(preloadDataCacheFileName, "UTF-8");
			if (preloadData != null) {
				try {
					JSONObject jsonObject = new JSONObject(preloadData);
					preloadCourseWare = jsonObject.getJSONObject("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setPreloadCourseWare(JSONObject preloadCourseWare){
		this.preloadCourseWare = preloadCourseWare;
	}

	public JSONObject getPreloadCourseWare(){
		return preloadCourseWare;
	}
}
