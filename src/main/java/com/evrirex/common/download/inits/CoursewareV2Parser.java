/*
 * Turns the courseware part of a course preload response into download entities in two passes.
 * parseCourseWareAsset lists each courseware's project file and asset list. Once those are on
 * disk, parseCourseWareAll reads the asset lists back through CourseParser and adds JSSDK zips,
 * fonts, the files the lists name, and signalling templates. Both passes accept the plan list at
 * top level or under "data", attach the response's CDN hosts to each entity, and drop any entity
 * whose destination path was already added. parseCourseWareIsSign tells whether signalling
 * courseware is used at all.
 */
package com.evrirex.common.download.inits;

import android.text.TextUtils;

import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.CourseV2Task;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the courseware (v2, signalling) part of the course preload response: whether the lesson
 * uses signalling courseware, the asset lists to fetch first, and every other file the
 * coursewares need. Paths are those of {@link DownloadFiler}, the same as {@link CourseParser}
 * gives the service's own tasks.
 */
public class CoursewareV2Parser {

    /**
     * Only static methods; never instantiated.
     */
    private CoursewareV2Parser() {
    }

    /** The plan list of a response, whether it is given bare or inside "data". */
    private static JSONArray lists(JSONObject result) {
        // A null response gives null, and the public methods then return an empty list or false.
        if (result == null) {
            return null;
        }
        // A top-level "lists" wins; "data.lists" is consulted only when it is absent.
        JSONArray lists = result.optJSONArray("lists");
        if (lists == null) {
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                lists = data.optJSONArray("lists");
            }
        }
        return lists;
    }

    /**
     * Hosts use the same lookup order: top level first, then "data". Missing hosts or a missing
     * "cdns" array gives null. Each entry is read with optString.
     */
    private static String[] cdns(JSONObject result) {
        JSONObject hosts = result.optJSONObject("hosts");
        if (hosts == null && result.optJSONObject("data") != null) {
            hosts = result.optJSONObject("data").optJSONObject("hosts");
        }
        JSONArray array = hosts == null ? null : hosts.optJSONArray("cdns");
        if (array == null) {
            return null;
        }
        // This one array is given to every entity made in the same call, so all of them share it.
        String[] cdns = new String[array.length()];
        for (int i = 0; i < cdns.length; i++) {
            cdns[i] = array.optString(i);
        }
        return cdns;
    }

    /**
     * Whether the lesson uses signalling courseware: a "signalling" flag of 1 on the response or
     * on any courseware info of its plans.
     */
    public static boolean parseCourseWareIsSign(JSONObject result) {
        if (result == null) {
            return false;
        }
        // optString turns a numeric 1 into "1", so the flag matches whether it is sent as a string
        // or a number. An "isSign" of 1 also counts.
        if ("1".equals(result.optString("signalling")) || result.optInt("isSign") == 1) {
            return true;
        }
        JSONArray lists = lists(result);
        if (lists == null) {
            return false;
        }
        // Plans without infos are skipped, and the scan stops at the first info flagged "1".
        for (int i = 0; i < lists.length(); i++) {
            JSONObject plan = lists.optJSONObject(i);
            JSONArray infos = plan == null ? null : plan.optJSONArray("infos");
            if (infos == null) {
                continue;
            }
            for (int j = 0; j < infos.length(); j++) {
                JSONObject info = infos.optJSONObject(j);
                if (info != null && "1".equals(info.optString("signalling"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The project and asset lists of every courseware: they name the other files. */
    public static ArrayList<TaskEntity> parseCourseWareAsset(JSONObject result) {
        ArrayList<TaskEntity> list = new ArrayList<>();
        JSONArray lists = lists(result);
        if (lists == null) {
            return list;
        }
        String[] cdns = cdns(result);
        // Keyed by destination path, and the path includes plan and courseware. The same url
        // within one courseware is added once, while the same url under another plan or courseware
        // gets its own entity.
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < lists.length(); i++) {
            JSONObject plan = lists.optJSONObject(i);
            if (plan == null) {
                continue;
            }
            // A missing planId reads as 0 and still names a folder.
            int planId = plan.optInt("planId");
            JSONArray coursewares = plan.optJSONArray("coursewares");
            if (coursewares == null) {
                continue;
            }
            for (int k = 0; k < coursewares.length(); k++) {
                JSONObject cou = coursewares.optJSONObject(k);
                if (cou == null) {
                    continue;
                }
                String coursewareId = cou.optString("coursewareId", "");
                String projectUrl = cou.optString("projectUrl", "");
                if (!TextUtils.isEmpty(projectUrl)) {
                    // The project file and asset list are plain files, not unpacked. Each is saved
                    // in the courseware's folder under the last segment of its url.
                    add(list, seen, projectUrl, cou.optString("projectMd5", ""),
                            DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, projectUrl), false, cdns);
                }
                String assetUrl = cou.optString("assetUrl", "");
                if (!TextUtils.isEmpty(assetUrl)) {
                    add(list, seen, assetUrl, cou.optString("assetMd5", ""),
                            DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, assetUrl), false, cdns);
                }
            }
        }
        return list;
    }

    /**
     * Every other file of the coursewares: JSSDK packages, fonts, templates, and the files and
     * zips named by the asset lists already downloaded.
     */
    public static ArrayList<TaskEntity> parseCourseWareAll(JSONObject result) {
        ArrayList<TaskEntity> list = new ArrayList<>();
        JSONArray lists = lists(result);
        if (lists == null) {
            return list;
        }
        String[] cdns = cdns(result);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < lists.length(); i++) {
            JSONObject plan = lists.optJSONObject(i);
            if (plan == null) {
                continue;
            }
            int planId = plan.optInt("planId");
            JSONArray coursewares = plan.optJSONArray("coursewares");
            for (int k = 0; coursewares != null && k < coursewares.length(); k++) {
                JSONObject cou = coursewares.optJSONObject(k);
                if (cou == null) {
                    continue;
                }
                String coursewareId = cou.optString("coursewareId", "");
                // JSSDK zips go to the shared common folder, whose path depends only on the url.
                // The seen set therefore keeps a zip used by several coursewares to a single
                // entity, marked to unpack.
                JSONObject jssdk = cou.optJSONObject("jssdk");
                if (jssdk != null) {
                    String zipUrl = jssdk.optString("jssdkZipUrl", "");
                    if (!TextUtils.isEmpty(zipUrl)) {
                        add(list, seen, zipUrl, jssdk.optString("jssdkZipMd5", ""),
                                DownloadFiler.getCoursewareV2DirCommon(zipUrl), true, cdns);
                    }
                }
                JSONArray fonts = cou.optJSONArray("fontsUrls");
                for (int l = 0; fonts != null && l < fonts.length(); l++) {
                    JSONObject font = fonts.optJSONObject(l);
                    // A null font entry reads as an empty url and is skipped, so font is never
                    // dereferenced when null.
                    String fontUrl = font == null ? "" : font.optString("fontUrl", "");
                    if (!TextUtils.isEmpty(fontUrl)) {
                        add(list, seen, fontUrl, font.optString("fontMd5", ""), DownloadFiler.getCoursewareV2Font(fontUrl), false, cdns);
                    }
                }
                String assetUrl = cou.optString("assetUrl", "");
                if (!TextUtils.isEmpty(assetUrl)) {
                    // Reads the asset list the first pass saved at this path. Any exception from
                    // reading or parsing it is printed, and only this courseware's listed files
                    // are left out; the plan's templates are still collected.
                    try {
                        ArrayList<CourseV2Task> tasks = CourseParser.parseCourseWareAssetJson(planId, coursewareId,
                                DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, assetUrl));
                        for (CourseV2Task task : tasks) {
                            // The task name is passed as the url, and the task's md5, target file
                            // and unpack flag carry over.
                            add(list, seen, task.getTaskName(), task.getFileMd5(), task.getTargetFile().getPath(), task.isCompress(), cdns);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Templates come from the plan's infos, not its coursewares. Both "signalling" and
            // "isTemplate" must be "1", and the template path uses the info's own coursewareId.
            JSONArray infos = plan.optJSONArray("infos");
            for (int l = 0; infos != null && l < infos.length(); l++) {
                JSONObject info = infos.optJSONObject(l);
                if (info == null || !"1".equals(info.optString("signalling")) || !"1".equals(info.optString("isTemplate"))) {
                    continue;
                }
                String templateUrl = info.optString("templateUrl");
                if (!TextUtils.isEmpty(templateUrl)) {
                    String coursewareId = info.optString("coursewareId");
                    add(list, seen, templateUrl, info.optString("templateMd5"),
                            DownloadFiler.getCoursewareV2Dir(planId, coursewareId, templateUrl), true, cdns);
                }
            }
        }
        return list;
    }

    private static void add(ArrayList<TaskEntity> list, Set<String> seen, String url, String md5, String path,
                            boolean compress, String[] cdns) {
        // Set.add returns false for a path already taken, so the first entry for a path wins,
        // including its url, md5 and unpack flag.
        if (!seen.add(path)) {
            return;
        }
        // A length of 0 means unknown, and an empty md5 is stored as null.
        TaskEntity entity = new TaskEntity(url, TextUtils.isEmpty(md5) ? null : md5, 0, path);
        entity.setCompress(compress);
        entity.setCdns(cdns);
        list.add(entity);
    }

    /** The text of a file (UTF-8), lines joined by "\n"; null when it cannot be read. */
    public static String readTextFile(String path) {
        // A missing path or a directory returns null before any stream is opened.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                // Because readLine strips "\r\n" or "\n", line ends come out as "\n" and a
                // trailing newline is dropped. For example, "a\r\nb\n" reads as "a\nb".
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike; reader is still null if opening the file failed.
            CloseUtils.closeIO(reader);
        }
    }
}
