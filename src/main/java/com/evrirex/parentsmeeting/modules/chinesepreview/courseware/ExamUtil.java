/*
 * Static helpers for the exam-question screens: resolving and creating storage directories,
 * formatting seconds as a clock string, sending debug messages to the analytics agent, extracting
 * answer texts and wrong counts from JSON returned by an H5 page, and reading an audio file's
 * length. The methods share no state. The JSON and audio helpers catch any Exception and return
 * whatever they had built so far.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamUtil {

    /**
     * Tries the external cache directory first, then an external files directory under
     * "parentsmeeting/" when storage is mounted, then the internal cache; the mkdirs result is not
     * checked, so the returned directory may not exist.
     */
    public static File geCacheFile(Context context, String uniqueName) {
        File cacheDir;
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            cacheDir = new File(externalCacheDir, uniqueName);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir("parentsmeeting/" + uniqueName);
            cacheDir = externalFilesDir != null ? new File(externalFilesDir.getAbsolutePath())
                    : new File(context.getCacheDir(), uniqueName);
        } else {
            cacheDir = new File(context.getCacheDir(), uniqueName);
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getFileParent(Context context, String type) {
        // Creates parentsmeeting/examquestion first because the inner level below uses mkdir,
        // which needs its parent to exist.
        File parent = new File(context.getExternalFilesDir("parentsmeeting/examquestion").getAbsolutePath());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File accessoryUnit = new File(parent, type);
        if (!accessoryUnit.exists()) {
            accessoryUnit.mkdir();
        }
        return accessoryUnit;
    }

    /**
     * 格式化时间
     */
    public static String formatTime(int second) {
        // Each part gets two digits, e.g. 125 gives "02:05"; minutes are not wrapped into hours,
        // so 6000 gives "100:00".
        StringBuilder sb = new StringBuilder();
        int mm = second / 60;
        int ss = second % 60;
        if (mm < 10) {
            sb.append("0");
            sb.append(mm);
            sb.append(":");
        } else {
            sb.append(mm / 10);
            sb.append(mm % 10);
            sb.append(":");
        }
        if (ss < 10) {
            sb.append("0");
            sb.append(ss);
        } else {
            sb.append(ss / 10);
            sb.append(ss % 10);
        }
        return sb.toString();
    }

    /**
     * 打印日志的
     */
    public static void debugLog(String msg) {
        // Uses the application context, so callers need no Context of their own.
        Context context = ContextManager.getApplication();
        UmsAgentManager.umsAgentDebug(context, "examquestion", msg);
    }

    /**
     * 从H5返回的参数中获取学生的答案
     */
    public static List<String> getH5Answer(String content) {
        // A missing "text" adds an empty string, so there is one entry per array element; on bad
        // JSON the entries added so far are returned.
        List<String> answers = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.optJSONArray("userAnswerContent");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    answers.add(object.optString("text"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answers;
    }

    /**
     * 从H5返回的多题参数中获取学生的答案，全部为空时返回空列表
     */
    public static List<String> getMuiltyH5Answer(String content) {
        List<String> answers = new ArrayList<>();
        boolean isAnswer = false;
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray jsonArray = object.optJSONArray("userAnswerContent");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = jsonArray.getJSONObject(j);
                        // Empty texts are still added so positions line up; the flag only records
                        // that some text is non-empty.
                        if (!TextUtils.isEmpty(obj.optString("text"))) {
                            isAnswer = true;
                        }
                        answers.add(obj.optString("text"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, answers "" and "a" are kept, but "" and "" become an empty list.
        if (!isAnswer) {
            answers.clear();
        }
        return answers;
    }

    /**
     * 从H5返回的多题参数中累计错误数
     */
    public static int getMuiltyH5wrongNumber(String content) {
        List<String> answers = new ArrayList<>();
        int wrongNum = 0;
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // optInt gives 0 for a missing or non-numeric "wrongnum"; entries of 2 and 1 give
                // 3.
                wrongNum = wrongNum + object.optInt("wrongnum");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wrongNum;
    }

    /**
     * 获取音频时长，单位秒，失败时返回0
     */
    public static int getRingDuring(String mUri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int duration = 0;
        try {
            if (mUri != null) {
                mmr.setDataSource(mUri);
            }
            String duration_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration arrives as milliseconds in a string; null or unparseable text throws
            // here, leaving duration at 0.
            duration = Integer.valueOf(duration_str);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released on every path, in its own try so that a failing release
            // cannot escape the method.
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Integer division truncates, so 3999 ms gives 3 seconds.
        return duration / 1000;
    }
}
