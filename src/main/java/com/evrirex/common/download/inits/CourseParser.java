/*
 * Builds the full list of download tasks for one or more course plans from a server JSON response,
 * then sorts the list by each task's getTaskOrder value before returning it. The CDN host array is
 * read once and handed to most tasks; after that each entry of "lists" adds tasks for templates,
 * resources, exams, barrages, v2 courseware, virtual videos, AI videos, the material library and
 * pad resources. The top-level "resources", "static", "lottie", "aiModel" and "sticker" sections
 * follow. Per-plan versions, per-plan infos and the list of parsed plan IDs are kept in
 * ShareDataManager, so a later call can fall back to stored infos. parseCourseWareAssetJson adds
 * tasks only for an asset file that is already on disk.
 */
package com.evrirex.common.download.inits;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.download.StickerResTask;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.AiSpeechModeTask;
import com.evrirex.common.download.task.BarrageTask;
import com.evrirex.common.download.task.CoursePubTask;
import com.evrirex.common.download.task.CourseResTask;
import com.evrirex.common.download.task.CourseV2Task;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.common.download.task.ExamInfoTask;
import com.evrirex.common.download.task.LottieResTask;
import com.evrirex.common.download.task.MaterialLibraryTask;
import com.evrirex.common.download.task.PadResourceTask;
import com.evrirex.common.download.task.PraiseTask;
import com.evrirex.common.download.task.StaticResTask;
import com.evrirex.common.download.task.VirtualVideoTask;
import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.AiModelVersionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static parsers; nothing here keeps state between calls except what is
 * written to ShareDataManager.
 */
public class CourseParser {
    /**
     * Storage key for the comma-joined plan IDs followed by the current day, e.g. plans 101 and
     * 102 give "101,102," plus eight digits in yyyyMMdd form; written only by non-preload parses.
     */
    public static final String PRELOAD_VERSIONS = "xes_preload_versions";

    /**
     * 解析课件json
     *
     * @param isPreload     是否预加载
     * @param isChangeModel 是否切换模式
     */
    public static List<DownloadTask> parseCourseWare(JSONObject result, String stuCouId, boolean isPreload, boolean isChangeModel) throws Exception {
        // Required keys are read with getJSONObject, getJSONArray, getInt, getLong, getString and
        // getBoolean, which throw JSONException when a key is missing; apart from the resources
        // and NBResource blocks, nothing catches here, so one malformed plan aborts the whole
        // parse and no task list is returned.
        ResourcesPrinter.print("CourseResInit " + result.toString());
        // Collects every planId with a trailing comma, so the date appended after the loop follows
        // a comma.
        StringBuilder planIds = new StringBuilder();

        // "hosts" and its "cdns" array are both required; a response without them throws before
        // any task is built.
        JSONObject hosts = result.getJSONObject("hosts");
        JSONArray cdns;
        cdns = hosts.getJSONArray("cdns");
        // This single array instance is passed to nearly every task below, so all of them share
        // one CDN list in server order.
        String[] cdnArk = new String[cdns.length()];
        for (int cdn = 0, cdnSize = cdnArk.length; cdn < cdnSize; cdn++) {
            cdnArk[cdn] = cdns.getString(cdn);
        }
        // Each element of "lists" is one plan; tasks from all plans go into the same list, and the
        // list is sorted only at the end.
        JSONArray lists = result.getJSONArray("lists");
        List<DownloadTask> array = new ArrayList<>();
        JSONArray infos;
        for (int i = 0, len = lists.length(); i < len; i++) {
            JSONObject object = lists.getJSONObject(i);
            // planId and stime are required; stime is only passed on to the template and resource
            // tasks.
            int planId = object.getInt("planId");
            long stime = object.getLong("stime");
            JSONArray versions = object.optJSONArray("versions");
            planIds.append(planId);
            planIds.append(",");
            // Joins the versions with commas and no trailing comma, e.g. ["a","b","c"] becomes
            // "a,b,c"; a missing or empty array gives "".
            StringBuilder curVers = new StringBuilder();
            if (versions != null) {
                for (int vi = 0; vi < versions.length(); vi++) {
                    String version = versions.getString(vi);
                    if (vi == versions.length() - 1) {
                        curVers.append(version);
                    } else {
                        curVers.append(version);
                        curVers.append(",");
                    }
                }
            }
            // Overwrites the stored versions for this plan on every parse, even with an empty
            // string when the response has no versions.
            ShareDataManager.getInstance().put(String.valueOf(planId), curVers.toString(),
                    2, true);
            // "infos" is required, so only an empty array, not a missing key, leads to the
            // stored-copy fallback below.
            infos = object.getJSONArray("infos");
            int infosLen = infos.length();
            // 服务器未返回infos时，使用上次存储的
            String infosStr = "";
            // A non-empty infos array is saved under the plan ID followed by "infos", e.g. planId
            // 101 uses key "101infos", so a later response with empty infos can reuse it.
            if (infosLen > 0) {
                ShareDataManager.getInstance().put(String.valueOf(planId) + "infos", infos.toString(),
                        2, true);
            } else {
                // Only in this branch can infosStr become non-empty, so freshly received infos are
                // never reparsed from a string.
                infosStr = ShareDataManager.getInstance().getString(planId + "infos", "", 2);
            }
            // If the stored copy is also empty, infosLen stays 0 and this plan gets no template or
            // resource tasks.
            if (!TextUtils.isEmpty(infosStr)) {
                infos = new JSONArray(infosStr);
                infosLen = infos.length();
            }
            for (int j = 0; j < infosLen; j++) {
                JSONObject jsonObject = infos.getJSONObject(j);
                // These three keys are read with getString and must be present in every info
                // entry, even when the entry is not a template.
                String isTemplate = jsonObject.getString("isTemplate").trim();
                String templateUrl = jsonObject.getString("templateUrl").trim();
                String templateMd5 = jsonObject.getString("templateMd5").trim();
                String templateName = "";
                if (!TextUtils.isEmpty(templateUrl)) {
                    // The name is the file name without its extension, e.g. ".../pkg/abc123.zip"
                    // gives "abc123".
                    templateName = templateUrl.substring(templateUrl.lastIndexOf("/") + 1, templateUrl.lastIndexOf("."));
                }
                // A template task needs isTemplate equal to "1" and a non-empty URL; isInteract
                // then decides, and an entry without isInteract counts as 1.
                if (isTemplate.equals("1") && !TextUtils.isEmpty(templateUrl)) {

                    int isInteract = jsonObject.optInt("isInteract", 1);
                    if (isInteract == 1) {
                        // Among the three boolean arguments before isPreload, the first is set
                        // here for templates; the resource branch below sets the second for NB
                        // experiments or the third otherwise.
                        array.add(new CourseResTask(planId, stime, templateUrl, templateMd5,
                                templateName, cdnArk, true, false, false, isPreload));
                        ResourcesPrinter.print("isInteract为1");
                    } else {
                        ResourcesPrinter.print("isInteract不符合:" + isInteract);
                    }
                }
                // isNBExperiment is required in every info entry, while the resource URL and MD5
                // are optional and become "" when absent.
                boolean isNBExperiment = jsonObject.getBoolean("isNBExperiment");
                String resourceUrl = jsonObject.optString("resourceUrl").trim();
                String resourceMd5 = jsonObject.optString("resourceMd5").trim();
                String resourceName = "";
                if (!TextUtils.isEmpty(resourceUrl)) {
                    resourceName = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1, resourceUrl.lastIndexOf("."));
                }

                // A resource task is built only for a non-empty resourceUrl; an empty MD5 is still
                // passed through as "".
                if (!TextUtils.isEmpty(resourceUrl)) {
                    if (isNBExperiment) {
                        array.add(new CourseResTask(planId, stime, resourceUrl, resourceMd5,
                                resourceName, cdnArk, false, true, false, isPreload));
                    } else {
                        array.add(new CourseResTask(planId, stime, resourceUrl, resourceMd5,
                                resourceName, cdnArk, false, false, true, isPreload));
                    }
                }
            }
            // Exam packages are optional per plan; an entry with an empty zip_path is skipped, but
            // an empty MD5 is accepted.
            JSONArray examInfos = object.optJSONArray("examInfo");
            if (examInfos != null) {
                int len1 = examInfos.length();
                for (int j = 0; j < len1; j++) {
                    JSONObject exams = examInfos.optJSONObject(j);
                    String id = exams.optString("id");
                    String zip_path = exams.optString("zip_path");
                    String zip_md5 = exams.optString("zip_md5");
                    if (!TextUtils.isEmpty(zip_path)) {
                        array.add(new ExamInfoTask(id, zip_path, zip_md5, cdnArk, isPreload));
                    }

                }
            }
            // In this loop the variable id holds the barrage "url" and zip_path holds its "md5";
            // only the URL must be non-empty.
            JSONArray currencyBarrages = object.optJSONArray("currencyBarrage");
            if (currencyBarrages != null) {
                int len1 = currencyBarrages.length();
                for (int j = 0; j < len1; j++) {
                    JSONObject exams = currencyBarrages.optJSONObject(j);
                    String id = exams.optString("url");
                    String zip_path = exams.optString("md5");
                    if (!TextUtils.isEmpty(id)) {
                        array.add(new BarrageTask(id, zip_path, isPreload));
                    }

                }
            }
            //******************v2 预加载*******************************
            if ((isChangeModel || !isPreload) && CoursewareV2Parser.parseCourseWareIsSign(result)) {
                JSONArray coursewares = object.optJSONArray("coursewares");
                if (coursewares != null) {
                    for (int k = 0; k < coursewares.length(); k++) {
                        JSONObject cou = coursewares.optJSONObject(k);
                        String coursewareId = cou.optString("coursewareId", "");
                        // Each courseware may add a JSSDK zip, a project file, an asset file plus
                        // the files its JSON lists, and any number of fonts.
                        JSONObject jssdk = cou.optJSONObject("jssdk");
                        if (jssdk != null) {
                            String jssdkZipUrl = jssdk.optString("jssdkZipUrl", "");
                            String jssdkZipMd5 = jssdk.optString("jssdkZipMd5", "");
                            if (!TextUtils.isEmpty(jssdkZipUrl)) {
                                // The JSSDK directory is derived from the URL alone, so plans or
                                // coursewares with the same JSSDK URL resolve to the same
                                // directory.
                                String zipDir = DownloadFiler.getCoursewareV2DirCommon(jssdkZipUrl);//JSSDK不使用planId
                                CourseV2Task task = new CourseV2Task(jssdkZipUrl, jssdkZipMd5, 0, zipDir);
                                task.setCdns(cdnArk);
                                // The JSSDK and template packages are flagged compressed; project,
                                // asset and font downloads are not.
                                task.setCompress(true);
                                array.add(task);
                            }
                        }

                        String projectUrl = cou.optString("projectUrl", "");
                        String projectMd5 = cou.optString("projectMd5", "");
                        if (!TextUtils.isEmpty(projectUrl)) {
                            // Project and asset files are placed under a path built from planId,
                            // coursewareId and the URL, keeping each plan's copy separate.
                            CourseV2Task task = new CourseV2Task(projectUrl, projectMd5, 0, DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, projectUrl));
                            task.setCdns(cdnArk);
                            array.add(task);
                        }
                        String assetUrl = cou.optString("assetUrl", "");
                        String assetMd5 = cou.optString("assetMd5", "");
                        if (!TextUtils.isEmpty(assetUrl)) {
                            CourseV2Task cm = new CourseV2Task(assetUrl, assetMd5, 0, DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, assetUrl));
                            cm.setCdns(cdnArk);
                            array.add(cm);
                            //解析asset
                            array.addAll(parseCourseWareAssetJson(planId, coursewareId, DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, assetUrl)));
                        }

                        JSONArray fontsUrls = cou.optJSONArray("fontsUrls");
                        if (fontsUrls != null) {
                            for (int l = 0; l < fontsUrls.length(); l++) {
                                JSONObject fontsUrlObj = fontsUrls.optJSONObject(l);
                                String fontUrl = fontsUrlObj.optString("fontUrl", "");
                                String fontMd5 = fontsUrlObj.optString("fontMd5", "");
                                if (!TextUtils.isEmpty(fontUrl)) {
                                    // Font paths depend only on the font URL, so a font shared by
                                    // several coursewares maps to one location.
                                    CourseV2Task cm = new CourseV2Task(fontUrl, fontMd5, 0, DownloadFiler.getCoursewareV2Font(fontUrl));
                                    cm.setCdns(cdnArk);
                                    array.add(cm);
                                }

                            }
                        }

                    }
                }
                // Reads "infos" from the plan object again, not the local infos variable, so when
                // the server sent an empty array the stored fallback does not produce v2 template
                // tasks.
                JSONArray courseInfos = object.optJSONArray("infos");
                if (courseInfos != null) {
                    for (int l = 0; l < courseInfos.length(); l++) {
                        JSONObject info = courseInfos.optJSONObject(l);

                        String signalling = info.optString("signalling");

                        // Only entries with signalling "1" and isTemplate "1" and a non-empty
                        // templateUrl become compressed v2 template downloads.
                        if (TextUtils.equals(signalling, "1")) {
                            String isTemplate = info.optString("isTemplate");
                            if (TextUtils.equals(isTemplate, "1")) {
                                String templateMd5 = info.optString("templateMd5");
                                String templateUrl = info.optString("templateUrl");
                                String coursewareId = info.optString("coursewareId");
                                if (!TextUtils.isEmpty(templateUrl)) {
                                    // An empty MD5 is passed as null rather than "".
                                    if (TextUtils.isEmpty(templateMd5)) {
                                        templateMd5 = null;
                                    }
                                    String oldPath = DownloadFiler.getCoursewareV2Dir(planId, coursewareId, templateUrl);
                                    CourseV2Task cm = new CourseV2Task(templateUrl, templateMd5, 0, oldPath);
                                    cm.setCdns(cdnArk);
                                    cm.setCompress(true);
                                    array.add(cm);
                                }
                            }

                        }
                    }
                }
            }
            //******************v2 预加载 end***************************

            JSONObject videoInfo = object.optJSONObject("videoInfo");

            // Only the first entry of videoHost is used; without a non-empty host, no virtual
            // video task is created for this plan.
            if (videoInfo != null) {

                JSONArray videoHostArray = videoInfo.optJSONArray("videoHost");
                String videoHost = null;
                if (videoHostArray != null && videoHostArray.length() > 0) {
                    videoHost = videoHostArray.getString(0);
                }
                if (!TextUtils.isEmpty(videoHost)) {
                    JSONObject videoPath = videoInfo.optJSONObject("videoPath");
                    if (videoPath != null) {
                        // Each key of videoPath maps to a string that must itself hold JSON; an
                        // invalid string makes new JSONObject throw, which ends the whole parse.
                        Iterator<String> iterator = videoPath.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String videoPathJson = videoPath.optString(key);
                            JSONObject object2 = new JSONObject(videoPathJson);
                            String mp4Url = object2.optString("mp4Url");
                            Log.d("download", String.format("planId=%s, videoHost=%s, key=%s, mp4Url=%s", planId, videoHost, key, mp4Url));
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mp4Url)) {
                                // Host and path are joined by plain concatenation with no
                                // separator added, e.g. "H/" and "a/b.mp4" give "H/a/b.mp4".
                                String url = videoHost + mp4Url;
                                // The key is stored with the task and must be non-empty, as must
                                // mp4Url.
                                VirtualVideoTask virtualVideoTask = new VirtualVideoTask(planId + "", url, key, isPreload);
                                array.add(virtualVideoTask);
                            }
                        }
                    }
                }
            }

            // Playback AI videos become PraiseTask entries with "aivideoback" in the third
            // argument, except the two eye-protection lists, which pass the plan ID instead; every
            // entry needs both url and md5.
            JSONObject playbackAiVideo = object.optJSONObject("playbackAIVideo");
            if (playbackAiVideo != null) {
                JSONObject stuNameVideo = playbackAiVideo.optJSONObject("stuNameVideo");
                if (stuNameVideo != null) {
                    String url = stuNameVideo.optString("url");
                    String md5 = stuNameVideo.optString("md5");
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                        // The last argument is a per-list code: 0 here, then 1 praise, 2
                        // encourage, 3 partRight, 10 and 11 for the eye-protection lists, 7
                        // noPartake, 8 titleFollow and 9 pairsFollow.
                        array.add(new PraiseTask(url, md5, "aivideoback", stuCouId, 0));
                    }
                }
                JSONArray praiseVideo = playbackAiVideo.optJSONArray("praiseVideo");
                // The length defaults to 0 so a missing array falls through, and the following
                // null check repeats that guard.
                int praiseVideoLen = 0;
                if (praiseVideo != null) {
                    praiseVideoLen = praiseVideo.length();
                }
                if (praiseVideo != null && praiseVideoLen > 0) {
                    for (int k = 0; k < praiseVideoLen; k++) {
                        JSONObject object2 = praiseVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, "aivideoback", stuCouId, 1));
                            }
                        }
                    }
                }
                JSONArray encourageVideo = playbackAiVideo.optJSONArray("encourageVideo");
                int encourageVideoLen = 0;
                if (encourageVideo != null) {
                    encourageVideoLen = encourageVideo.length();
                }
                if (encourageVideo != null && encourageVideoLen > 0) {
                    for (int k = 0; k < encourageVideoLen; k++) {
                        JSONObject object2 = encourageVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, "aivideoback", stuCouId, 2));
                            }
                        }
                    }
                }
                JSONArray partRightVideo = playbackAiVideo.optJSONArray("partRightVideo");
                int partRightVideoLen = 0;
                if (partRightVideo != null) {
                    partRightVideoLen = partRightVideo.length();
                }
                if (partRightVideo != null && partRightVideoLen > 0) {
                    for (int k = 0; k < partRightVideoLen; k++) {
                        JSONObject object2 = partRightVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, "aivideoback", stuCouId, 3));
                            }
                        }
                    }
                }
                /** 保护视力表扬视频 */
                JSONArray protectionEyePraiseVideo = playbackAiVideo.optJSONArray("protectionEyePraiseVideo");
                int protectionEyePraiseVideoLen = 0;
                if (protectionEyePraiseVideo != null) {
                    protectionEyePraiseVideoLen = protectionEyePraiseVideo.length();
                }
                if (protectionEyePraiseVideo != null && protectionEyePraiseVideoLen > 0) {
                    for (int k = 0; k < protectionEyePraiseVideoLen; k++) {
                        JSONObject object2 = protectionEyePraiseVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                // Unlike the other playback lists, this one passes planId as a
                                // string instead of "aivideoback".
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 10));
                            }
                        }
                    }
                }
                /** 保护视力鼓励视频 */
                JSONArray protectionEyeEncourageVideo = playbackAiVideo.optJSONArray("protectionEyeEncourageVideo");
                int protectionEyeEncourageVideoLen = 0;
                if (protectionEyeEncourageVideo != null) {
                    protectionEyeEncourageVideoLen = protectionEyeEncourageVideo.length();
                }
                if (protectionEyeEncourageVideo != null && protectionEyeEncourageVideoLen > 0) {
                    for (int k = 0; k < protectionEyeEncourageVideoLen; k++) {
                        JSONObject object2 = protectionEyeEncourageVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                // Same as the eye-protection praise list above, with code 11 and
                                // the plan ID as third argument.
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 11));
                            }
                        }
                    }
                }

                JSONArray noPartakeVideo = playbackAiVideo.optJSONArray("noPartakeVideo");
                int noPartakeVideoLen = 0;
                if (noPartakeVideo != null) {
                    noPartakeVideoLen = noPartakeVideo.length();
                }
                if (noPartakeVideo != null && noPartakeVideoLen > 0) {
                    for (int k = 0; k < noPartakeVideoLen; k++) {
                        JSONObject object2 = noPartakeVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                // Code 7 for the no-partake list, still under "aivideoback".
                                array.add(new PraiseTask(url, md5, "aivideoback", stuCouId, 7));
                            }
                        }
                    }
                }
                // titleFollowVideo is an object keyed by title ID, each key holding an array; the
                // key is passed as an extra argument so downloads of the same code can be told
                // apart.
                JSONObject titleFollowVideo = playbackAiVideo.optJSONObject("titleFollowVideo");
                if (titleFollowVideo != null) {
                    Iterator<String> iterator = titleFollowVideo.keys();
                    while (iterator != null && iterator.hasNext()) {
                        String titleId = iterator.next();
                        JSONArray jsonArray = titleFollowVideo.optJSONArray(titleId);
                        int titleFollowVideoLen = 0;
                        if (jsonArray != null) {
                            titleFollowVideoLen = jsonArray.length();
                        }
                        if (jsonArray != null && titleFollowVideoLen > 0) {
                            for (int l = 0; l < titleFollowVideoLen; l++) {
                                JSONObject object2 = jsonArray.optJSONObject(l);
                                if (object2 != null) {
                                    String url = object2.optString("url");
                                    String md5 = object2.optString("md5");
                                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                        // Code 8 with the title ID as the sixth argument.
                                        array.add(new PraiseTask(url, md5, "aivideoback", stuCouId, 8, titleId));
                                    }
                                }
                            }
                        }
                    }
                }
                // Same layout as titleFollowVideo, using code 9; the loop variable is still named
                // titleId.
                JSONObject pairsFollowVideo = playbackAiVideo.optJSONObject("pairsFollowVideo");
                if (pairsFollowVideo != null) {
                    Iterator<String> iterator = pairsFollowVideo.keys();
                    while (iterator != null && iterator.hasNext()) {
                        String titleId = iterator.next();
                        JSONArray jsonArray = pairsFollowVideo.optJSONArray(titleId);
                        int titleFollowVideoLen = 0;
                        if (jsonArray != null) {
                            titleFollowVideoLen = jsonArray.length();
                        }
                        if (jsonArray != null && titleFollowVideoLen > 0) {
                            for (int l = 0; l < titleFollowVideoLen; l++) {
                                JSONObject object2 = jsonArray.optJSONObject(l);
                                if (object2 != null) {
                                    String url = object2.optString("url");
                                    String md5 = object2.optString("md5");
                                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                        array.add(new PraiseTask(url, md5, "aivideoback", stuCouId, 9, titleId));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The live AI video section repeats the playback lists, but every task passes the plan
            // ID as its third argument and three speak lists add codes 4, 5 and 6.
            JSONObject aiVideo = object.optJSONObject("aiVideo");
            if (aiVideo != null) {
                JSONObject stuNameVideo = aiVideo.optJSONObject("stuNameVideo");
                if (stuNameVideo != null) {
                    String url = stuNameVideo.optString("url");
                    String md5 = stuNameVideo.optString("md5");
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                        // Code 0 for the student-name video, as in the playback section.
                        array.add(new PraiseTask(url, md5, planId + "", stuCouId, 0));
                    }
                }
                JSONArray praiseVideo = aiVideo.optJSONArray("praiseVideo");
                int praiseVideoLen = 0;
                if (praiseVideo != null) {
                    praiseVideoLen = praiseVideo.length();
                }
                if (praiseVideo != null && praiseVideoLen > 0) {
                    for (int k = 0; k < praiseVideoLen; k++) {
                        JSONObject object2 = praiseVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 1));
                            }
                        }
                    }
                }
                JSONArray encourageVideo = aiVideo.optJSONArray("encourageVideo");
                int encourageVideoLen = 0;
                if (encourageVideo != null) {
                    encourageVideoLen = encourageVideo.length();
                }
                if (encourageVideo != null && encourageVideoLen > 0) {
                    for (int k = 0; k < encourageVideoLen; k++) {
                        JSONObject object2 = encourageVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 2));
                            }
                        }
                    }
                }
                JSONArray partRightVideo = aiVideo.optJSONArray("partRightVideo");
                int partRightVideoLen = 0;
                if (partRightVideo != null) {
                    partRightVideoLen = partRightVideo.length();
                }
                if (partRightVideo != null && partRightVideoLen > 0) {
                    for (int k = 0; k < partRightVideoLen; k++) {
                        JSONObject object2 = partRightVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 3));
                            }
                        }
                    }
                }
                JSONArray noPartakeVideo = aiVideo.optJSONArray("noPartakeVideo");
                int noPartakeVideoLen = 0;
                if (noPartakeVideo != null) {
                    noPartakeVideoLen = noPartakeVideo.length();
                }
                if (noPartakeVideo != null && noPartakeVideoLen > 0) {
                    for (int k = 0; k < noPartakeVideoLen; k++) {
                        JSONObject object2 = noPartakeVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 7));
                            }
                        }
                    }
                }
                // Keys are title IDs as in the playback section; each array element needs url and
                // md5 to produce a code 8 task.
                JSONObject titleFollowVideo = aiVideo.optJSONObject("titleFollowVideo");
                if (titleFollowVideo != null) {
                    Iterator<String> iterator = titleFollowVideo.keys();
                    while (iterator != null && iterator.hasNext()) {
                        String titleId = iterator.next();
                        JSONArray jsonArray = titleFollowVideo.optJSONArray(titleId);
                        int titleFollowVideoLen = 0;
                        if (jsonArray != null) {
                            titleFollowVideoLen = jsonArray.length();
                        }
                        if (jsonArray != null && titleFollowVideoLen > 0) {
                            for (int l = 0; l < titleFollowVideoLen; l++) {
                                JSONObject object2 = jsonArray.optJSONObject(l);
                                if (object2 != null) {
                                    String url = object2.optString("url");
                                    String md5 = object2.optString("md5");
                                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                        array.add(new PraiseTask(url, md5, planId + "", stuCouId, 8, titleId));
                                    }
                                }
                            }
                        }
                    }
                }

                /** 保护视力表扬视频 */
                JSONArray protectionEyePraiseVideo = aiVideo.optJSONArray("protectionEyePraiseVideo");
                int protectionEyePraiseVideoLen = 0;
                if (protectionEyePraiseVideo != null) {
                    protectionEyePraiseVideoLen = protectionEyePraiseVideo.length();
                }
                if (protectionEyePraiseVideo != null && protectionEyePraiseVideoLen > 0) {
                    for (int k = 0; k < protectionEyePraiseVideoLen; k++) {
                        JSONObject object2 = protectionEyePraiseVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 10));
                            }
                        }
                    }
                }
                /** 保护视力鼓励视频 */
                JSONArray protectionEyeEncourageVideo = aiVideo.optJSONArray("protectionEyeEncourageVideo");
                int protectionEyeEncourageVideoLen = 0;
                if (protectionEyeEncourageVideo != null) {
                    protectionEyeEncourageVideoLen = protectionEyeEncourageVideo.length();
                }
                if (protectionEyeEncourageVideo != null && protectionEyeEncourageVideoLen > 0) {
                    for (int k = 0; k < protectionEyeEncourageVideoLen; k++) {
                        JSONObject object2 = protectionEyeEncourageVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 11));
                            }
                        }
                    }
                }

                // Code 9 tasks carry the key as their sixth argument, as in the playback section.
                JSONObject pairsFollowVideo = aiVideo.optJSONObject("pairsFollowVideo");
                if (pairsFollowVideo != null) {
                    Iterator<String> iterator = pairsFollowVideo.keys();
                    while (iterator != null && iterator.hasNext()) {
                        String titleId = iterator.next();
                        JSONArray jsonArray = pairsFollowVideo.optJSONArray(titleId);
                        int titleFollowVideoLen = 0;
                        if (jsonArray != null) {
                            titleFollowVideoLen = jsonArray.length();
                        }
                        if (jsonArray != null && titleFollowVideoLen > 0) {
                            for (int l = 0; l < titleFollowVideoLen; l++) {
                                JSONObject object2 = jsonArray.optJSONObject(l);
                                if (object2 != null) {
                                    String url = object2.optString("url");
                                    String md5 = object2.optString("md5");
                                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                        array.add(new PraiseTask(url, md5, planId + "", stuCouId, 9,titleId));
                                    }
                                }
                            }
                        }
                    }
                }
                // speakVideo, speakPraiseVideo and speakEncourageVideo exist only in this section
                // and use codes 4, 5 and 6.
                JSONArray speakVideo = aiVideo.optJSONArray("speakVideo");
                int speakVideoLen = 0;
                if (speakVideo != null) {
                    speakVideoLen = speakVideo.length();
                }
                if (speakVideo != null && speakVideoLen > 0) {
                    for (int k = 0; k < speakVideoLen; k++) {
                        JSONObject object2 = speakVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 4));
                            }
                        }
                    }
                }

                JSONArray speakPraiseVideo = aiVideo.optJSONArray("speakPraiseVideo");
                int speakPraiseVideoLen = 0;
                if (speakPraiseVideo != null) {
                    speakPraiseVideoLen = speakPraiseVideo.length();
                }
                if (speakPraiseVideo != null && speakPraiseVideoLen > 0) {
                    for (int k = 0; k < speakPraiseVideoLen; k++) {
                        JSONObject object2 = speakPraiseVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 5));
                            }
                        }
                    }
                }

                JSONArray speakEncourageVideo = aiVideo.optJSONArray("speakEncourageVideo");
                int speakEncourageVideoLen = 0;
                if (speakEncourageVideo != null) {
                    speakEncourageVideoLen = speakEncourageVideo.length();
                }
                if (speakEncourageVideo != null && speakEncourageVideoLen > 0) {
                    for (int k = 0; k < speakEncourageVideoLen; k++) {
                        JSONObject object2 = speakEncourageVideo.optJSONObject(k);
                        if (object2 != null) {
                            String url = object2.optString("url");
                            String md5 = object2.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                array.add(new PraiseTask(url, md5, planId + "", stuCouId, 6));
                            }
                        }
                    }
                }
            }

            // Each library entry holds a "sources" array whose elements carry a "sources" string
            // of JSON; the "video" value from that inner JSON becomes a MaterialLibraryTask
            // without an MD5 or the CDN list.
            JSONArray materialLibrarys = object.optJSONArray("materialLibrary");
            int materialLibrarysLength = 0;
            if (materialLibrarys != null) {
                materialLibrarysLength = materialLibrarys.length();
            }
            for (int i1 = 0; i1 < materialLibrarysLength; i1++) {
                JSONObject object1 = materialLibrarys.optJSONObject(i1);
                if (object1 != null) {
                    int type = object1.optInt("type");
                    JSONArray sources = object1.optJSONArray("sources");
                    if (sources != null) {
                        for (int j = 0; j < sources.length(); j++) {
                            JSONObject sources1 = sources.optJSONObject(j);
                            String source = sources1.optString("sources");
                            // An inner string that is not valid JSON throws here and ends the
                            // whole parse.
                            JSONObject jsonObject1 = new JSONObject(source);
                            String video_url = jsonObject1.optString("video");
                            MaterialLibraryTask libraryTask = new MaterialLibraryTask(video_url, isPreload);
                            array.add(libraryTask);
                        }
                    }
                }
            }

            // Each pad resource can add up to a thumbnail, a video and any number of interaction
            // zips; every one needs both a URL and an MD5.
            JSONArray ipadResources = object.optJSONArray("ipadResources");
            int ipadResourcesLen = 0;
            if (ipadResources != null) {
                ipadResourcesLen = ipadResources.length();
            }
            for (int i1 = 0; i1 < ipadResourcesLen; i1++) {
                JSONObject object1 = ipadResources.optJSONObject(i1);
                if (object1 != null) {
                    String thumbnail = object1.optString("thumbnail");
                    String thumbnailMd5 = object1.optString("thumbnailMd5");
                    if (!TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(thumbnailMd5)) {
                        PadResourceTask resourceTask = new PadResourceTask(cdnArk, thumbnail, thumbnailMd5, isPreload);
                        array.add(resourceTask);
                    }
                    String videoUrl = object1.optString("videoUrl");
                    String videoMd5 = object1.optString("videoMd5");
                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoMd5)) {
                        PadResourceTask task = new PadResourceTask(cdnArk, videoUrl, videoMd5, isPreload);
                        array.add(task);
                    }
                    JSONArray interactionPath = object1.optJSONArray("interactionPath");
                    int interactionPathLen = 0;
                    if (interactionPath != null) {
                        interactionPathLen = interactionPath.length();
                    }
                    // Interaction zips are listed under "interactionPath", each entry with its own
                    // url and md5.
                    for (int i2 = 0; i2 < interactionPathLen; i2++) {
                        JSONObject paths = interactionPath.optJSONObject(i2);
                        if (paths != null) {
                            String zipUrl = paths.optString("url");
                            String zipMd5 = paths.optString("md5");
                            if (!TextUtils.isEmpty(zipUrl) && !TextUtils.isEmpty(zipMd5)) {
                                PadResourceTask task = new PadResourceTask(cdnArk, zipUrl, zipMd5, isPreload);
                                array.add(task);
                            }
                        }
                    }
                }
            }
        }
        // Runs once after all plans, so the stored value reflects every plan in this response plus
        // the day of parsing.
        String time = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        planIds.append(time);
        // Preload parses leave the stored value untouched, so it always comes from the latest
        // non-preload parse.
        if (!isPreload) {
            ShareDataManager.getInstance().put(PRELOAD_VERSIONS, planIds.toString(), 2);
        }


        // The shared resources section belongs to the whole response, so its tasks are added once,
        // not per plan.
        JSONObject resources = result.optJSONObject("resources");
        if (resources != null) {
            // Any exception in the formulas and fonts block is only printed; tasks already added
            // stay, the remaining ones in the block are skipped, and parsing continues with
            // NBResource.
            try {
                JSONArray formulas = resources.optJSONArray("formulas");
                // URLs and MD5s are parallel arrays matched by index; an MD5 array shorter than
                // the URL array yields "" for the extra items, which are then skipped.
                JSONArray formulasMds = resources.optJSONArray("formulas" + "Md5");
                int formulasLength = 0;
                if (formulas != null) {
                    formulasLength = formulas.length();
                }
                for (int i = 0; i < formulasLength; i++) {
                    String formula = formulas.optString(i);
                    // If the "formulasMd5" array is absent, this call throws NullPointerException,
                    // which the catch below absorbs, so the font loop is skipped as well.
                    String formulaMd = formulasMds.optString(i);
                    if (!TextUtils.isEmpty(formula) && !TextUtils.isEmpty(formulaMd)) {
                        CoursePubTask task = new CoursePubTask(formula, formulaMd, cdnArk, isPreload);
                        array.add(task);
                    }
                }

                JSONArray fonts = resources.optJSONArray("fonts");
                JSONArray fontsMds = resources.optJSONArray("fonts" + "Md5");
                int fontsLength = 0;
                if (fonts != null) {
                    fontsLength = fonts.length();
                }
                for (int i = 0; i < fontsLength; i++) {
                    String formula = fonts.optString(i);
                    // Fonts follow the same pairing rule, index i of "fonts" with index i of
                    // "fontsMd5"; the local names are reused from the formula loop.
                    String formulaMd = fontsMds.optString(i);
                    if (!TextUtils.isEmpty(formula) && !TextUtils.isEmpty(formulaMd)) {
                        CoursePubTask task = new CoursePubTask(formula, formulaMd, cdnArk, isPreload);
                        array.add(task);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //****************NBResource******************************
            JSONObject nbResource = resources.optJSONObject("NBResource");
            // The NB experiment lists have their own try block, so a failure here does not affect
            // the formula and font tasks.
            if (nbResource != null) {
                try {
                    JSONArray add_experiment_arr = nbResource.optJSONArray("addExperiment");
                    int add_experiment_arrL = 0;
                    if (add_experiment_arr != null) {
                        add_experiment_arrL = add_experiment_arr.length();
                    }
                    for (int i = 0; i < add_experiment_arrL; i++) {
                        JSONObject obj = add_experiment_arr.optJSONObject(i);
                        String id = obj.optString("id");
                        String zip_path = obj.optString("zip_path");
                        String zip_md5 = obj.optString("zip_md5");
                        if (!TextUtils.isEmpty(zip_path) && !TextUtils.isEmpty(zip_md5)) {
                            // NB experiment packages belong to no plan, so planId and stime are 0,
                            // the entry id is used as the name and the NB-experiment flag is set.
                            CourseResTask task = new CourseResTask(0, 0, zip_path, zip_md5, id, cdnArk, false, true, false, isPreload);
                            array.add(task);

                        }
                    }

                    JSONArray free_experiment_arr = nbResource.optJSONArray("freeExperiment");
                    int free_experiment_arrL = 0;
                    if (free_experiment_arr != null) {
                        free_experiment_arrL = free_experiment_arr.length();
                    }
                    for (int i = 0; i < free_experiment_arrL; i++) {
                        JSONObject obj = free_experiment_arr.optJSONObject(i);
                        String id = obj.optString("id");
                        String zip_path = obj.optString("zip_path");
                        String zip_md5 = obj.optString("zip_md5");
                        if (!TextUtils.isEmpty(zip_path) && !TextUtils.isEmpty(zip_md5)) {
                            // Free experiments are built the same way as added experiments,
                            // needing both a zip path and an MD5.
                            CourseResTask task = new CourseResTask(0, 0, zip_path, zip_md5, id, cdnArk, false, true, false, isPreload);
                            array.add(task);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //*************************静态资源***************************************************
        JSONObject aStatic = result.optJSONObject("static");
        // Each key of "static" holds an array of packages; the key itself is not passed to the
        // task.
        if (aStatic != null) {
            Iterator<String> iterator = aStatic.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray arrayStatic = aStatic.optJSONArray(key);
                int arrayStaticLen = 0;
                if (arrayStatic != null) {
                    arrayStaticLen = arrayStatic.length();
                }
                for (int i = 0; i < arrayStaticLen; i++) {
                    JSONObject obj = arrayStatic.optJSONObject(i);
                    String zipName = obj.optString("zipName");
                    String zipPath = obj.optString("zipPath");
                    String zipMd5 = obj.optString("zipMd5");
                    String zipUrl = obj.optString("zipUrl");
                    int sort = obj.optInt("sort");
                    // A static package needs a zipPath and a zipUrl; zipName, zipMd5 and sort may
                    // be empty or 0 and are passed as they are.
                    if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(zipUrl)) {
                        StaticResTask task = new StaticResTask(cdnArk,zipName,zipPath,zipUrl,zipMd5,sort,isPreload);
                        array.add(task);
                    }
                }
            }
        }

            //*************************lottie动画***************************************************
            JSONObject lottie = result.optJSONObject("lottie");
            // Lottie groups are keyed by name, and that key goes into each LottieResTask along
            // with its praiseType; only zipPath must be non-empty.
            if (lottie != null) {
                Iterator<String> iterator1 = lottie.keys();
                while (iterator1.hasNext()) {
                    String key = iterator1.next();
                    JSONArray lottieArray = lottie.optJSONArray(key);
                    int lottieLen = 0;
                    if (lottieArray != null) {
                        lottieLen = lottieArray.length();
                    }
                    for (int i = 0; i < lottieLen; i++) {
                        JSONObject obj = lottieArray.optJSONObject(i);
                        String zipName = obj.optString("zipName");
                        String zipPath = obj.optString("zipPath");
                        String zipMd5 = obj.optString("zipMd5");
                        String praiseType = obj.optString("praiseType");
                        if (!TextUtils.isEmpty(zipPath)) {
                            LottieResTask task = new LottieResTask(cdnArk, key,zipName, zipPath,praiseType, zipMd5);
                            array.add(task);
                        }
                    }
                }
            }


            // A voice model is queued only when its zipPath is set and
            // AiModelVersionUtil.checkIsDownloadAiModel accepts the entry's startVersion and
            // endVersion.
            JSONObject aiModel = result.optJSONObject("aiModel");
            if (aiModel != null) {
                JSONArray voiceTestModel = aiModel.optJSONArray("voiceTestModel");
                if (voiceTestModel != null && voiceTestModel.length() > 0) {
                    for (int i = 0; i < voiceTestModel.length(); i++) {
                        JSONObject obj = voiceTestModel.optJSONObject(i);
                        String zipName = obj.optString("zipName");
                        String zipPath = obj.optString("zipPath");
                        String zipMd5 = obj.optString("zipMd5");
                        String startVersion = obj.optString("startVersion");
                        String endVersion = obj.optString("endVersion");
                        if (!TextUtils.isEmpty(zipPath) && AiModelVersionUtil.checkIsDownloadAiModel(startVersion, endVersion)) {
                            AiSpeechModeTask task = new AiSpeechModeTask(cdnArk, zipName, zipPath, zipMd5);
                            array.add(task);
                        }
                    }
                }
            }

            // Stickers with zipName "pc_models" are skipped outright; the others need a non-empty
            // zipPath.
            JSONArray stickers = result.optJSONArray("sticker");
            if (stickers != null){
                int sticker_len = stickers.length();
                for (int i=0;i<sticker_len;i++){
                    JSONObject obj = stickers.optJSONObject(i);
                    String zipName = obj.optString("zipName");
                    if("pc_models".equals(zipName)){
                        continue;
                    }
                    String zipPath = obj.optString("zipPath");
                    String zipMd5 = obj.optString("zipMd5");
                    if(!TextUtils.isEmpty(zipPath)){
                        StickerResTask task = new StickerResTask(cdnArk, zipName,zipPath, zipMd5);
                        array.add(task);
                    }
                }
            }

        //排序
        Collections.sort(array, new Comparator<DownloadTask>() {
            // Orders tasks by ascending getTaskOrder, e.g. orders 3 and 1 give 1 so the order-1
            // task comes first; Collections.sort is stable, so tasks with equal order keep the
            // order in which they were added above.
            @Override
            public int compare(DownloadTask o1, DownloadTask o2) {
                int task1 = o1.getTaskOrder();
                int task2 = o2.getTaskOrder();
                // Explicit comparisons instead of subtracting the two orders keep the result
                // correct even for values whose difference would overflow an int.
                if (task1 == task2) {
                    return 0;
                } else if (task1 < task2) {
                    return -1;
                }
                return 1;
            }
        });

        // The list is never null; a response whose plans and sections produce nothing returns an
        // empty list.
        return array;
    }

    /**
     * Reads an already downloaded courseware asset JSON and returns a download task for every file
     * and zip it lists; an empty path, a missing file or empty text gives an empty list, while
     * malformed JSON throws to the caller.
     */
    public static ArrayList<CourseV2Task> parseCourseWareAssetJson(int planId, String coursewareId, String filePath) throws Exception {
        String path = filePath;

        ArrayList<CourseV2Task> list = new ArrayList<>();

        if (TextUtils.isEmpty(path)) {
            return list;
        }
        File file = new File(path);
        if (!file.exists()) {
            return list;
        }

        // The whole file is read into memory as text by CoursewareV2Parser.readTextFile.
        String json = CoursewareV2Parser.readTextFile(path);
        if (TextUtils.isEmpty(json)) {
            return list;
        }

        JSONObject object = new JSONObject(json);
        JSONArray assets = object.optJSONArray("assets");
        // Each element of "assets" carries an "asset" string that must itself be valid JSON;
        // elements with an empty string are skipped.
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject obj = assets.optJSONObject(i);
            String assetStr = obj.optString("asset");
            if (!TextUtils.isEmpty(assetStr)) {
                JSONObject asset = new JSONObject(assetStr);
                JSONArray fileArray = asset.optJSONArray("file");

                // Plain files go to the path from getCoursewareV2DirWithEnd and are not flagged
                // compressed; no CDN list is set on tasks from this method.
                for (int j = 0; fileArray != null && j < fileArray.length(); j++) {
                    JSONObject json1 = fileArray.optJSONObject(j);

                    String md5 = json1.optString("md5");
                    String url = json1.optString("url");
                    if (!TextUtils.isEmpty(url)) {

                        // An empty MD5 is passed as null rather than "", the same as for v2
                        // templates.
                        if (TextUtils.isEmpty(md5)) {
                            md5 = null;
                        }
                        CourseV2Task cc = new CourseV2Task(url, md5, 0, DownloadFiler.getCoursewareV2DirWithEnd(planId, coursewareId, url));
                        list.add(cc);
                    }
                }


                JSONArray zipArray = asset.optJSONArray("zip");

                // Zip entries go to the directory from getCoursewareV2Dir and are flagged
                // compressed, matching how v2 templates are stored.
                for (int j = 0; zipArray != null && j < zipArray.length(); j++) {
                    JSONObject json1 = zipArray.optJSONObject(j);

                    String md5 = json1.optString("md5");
                    String url = json1.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        if (TextUtils.isEmpty(md5)) {
                            md5 = null;
                        }
                        String path1 = DownloadFiler.getCoursewareV2Dir(planId, coursewareId, url);
                        CourseV2Task cc = new CourseV2Task(url, md5, 0, path1);
                        cc.setCompress(true);
                        list.add(cc);
                    }
                }


            }
        }

        // File tasks come before zip tasks for each asset, and assets keep their order in the
        // file.
        return list;
    }

    /**
     * Returns the current time in whole seconds as a decimal string; integer division truncates,
     * e.g. 1234567 ms gives "1234".
     */
    public static String timeStamp() {
        String stime = String.valueOf(System.currentTimeMillis() / 1000);
        return stime;
    }
}
