/*
 * Parses a preload response JSON once, in the constructor, into fields that the getters then
 * expose. These fields are the CDN host list, the first courseware's id, project path and page
 * URL, per-page signalling state, and a JSON string of template download entries. Only the first
 * element of "lists" and the first of its "coursewares" are read. The first CDN host is the prefix
 * joined onto every relative path, both here and in getLoadUrl. A null argument leaves every field
 * at its default, and setHtmlUrl can later replace the page URL that isSignal and getLoadUrl
 * depend on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CWPreloadParser {
    /**
     * Set when any info entry has signalling 1; isSignal also requires a non-empty page URL before
     * reporting true.
     */
    private boolean isSignal = false;
    /**
     * CDN hosts in response order; index 0 is the prefix used for all joined URLs.
     */
    private final List<String> cdnList = new ArrayList<>();
    private String courseWareId;
    private String projectUrl;
    //      js路径
    private String mHtmlUrl;
    private String templateJsonStr = null;
    /**
     * One pair per non-null info entry, in response order: the signalling value as a string ("0"
     * when absent) and pageIndex (0 when absent).
     */
    private final ArrayList<Pair<String, Integer>> mCourseInfo = new ArrayList<>();

    public CWPreloadParser(JSONObject ret) {
        if (ret != null) {
            //解析cdn
            JSONObject host = ret.optJSONObject("hosts");
            if (host != null) {
                JSONArray cdnArray = host.optJSONArray("cdns");
                if (cdnArray != null && cdnArray.length() > 0) {
                    for (int i = 0; i < cdnArray.length(); i++) {
                        String url = cdnArray.optString(i);
                        if (url != null) {
                            cdnList.add(url);
                        }
                    }
                }
            }
            //解析coursewares
            JSONArray lists = ret.optJSONArray("lists");
            if (lists != null && lists.length() > 0) {
                JSONObject zeroIdx = lists.optJSONObject(0);
                if (zeroIdx != null) {
                    JSONArray cws = zeroIdx.optJSONArray("coursewares");
                    if (cws != null && cws.length() > 0) {
                        JSONObject cw = cws.optJSONObject(0);
                        if (cw != null) {
                            courseWareId = cw.optString("coursewareId");
                            projectUrl = cw.optString("projectUrl");
                            JSONObject jssdk = cw.optJSONObject("jssdk");
                            if (jssdk != null) {
                                String htmlUrl = jssdk.optString("htmlUrl");
                                if (cdnList.size() > 0 && !TextUtils.isEmpty(htmlUrl) && !TextUtils.isEmpty(projectUrl)) {
                                    mHtmlUrl = cdnList.get(0) + htmlUrl;
                                }
                            }
                        }
                    }
                    //解析infos：每页的信令状态与页码，以及信令模板
                    JSONArray infos = zeroIdx.optJSONArray("infos");
                    if (infos != null && infos.length() > 0) {
                        List<Object> data = new ArrayList<>();
                        mCourseInfo.clear();
                        for (int i = 0; i < infos.length(); i++) {
                            JSONObject info = infos.optJSONObject(i);
                            if (info != null) {
                                int isTemplate = info.optInt("isTemplate");
                                int signalling = info.optInt("signalling");
                                String status = String.valueOf(signalling);
                                int pageIndex = info.optInt("pageIndex");
                                Pair pair = new Pair(status, pageIndex);
                                mCourseInfo.add(pair);
                                if (signalling == 1) {
                                    isSignal = true;
                                }
                                // Only entries that are both templates and signalling become
                                // download items, and only when id, url and md5 are all non-empty.
                                if (isTemplate == 1 && signalling == 1) {
                                    String templateId = info.optString("templateId");
                                    String templateUrl = info.optString("templateUrl");
                                    String templateMd5 = info.optString("templateMd5");
                                    if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(templateUrl) && !TextUtils.isEmpty(templateMd5)) {
                                        Map<String, String> item = new HashMap<>();
                                        try {
                                            item.put("id", templateId);
                                            // With no CDN host, get(0) throws and the catch drops
                                            // this item, so the template is skipped instead of
                                            // aborting the parse.
                                            templateUrl = cdnList.get(0) + templateUrl;
                                            item.put("path", templateUrl);
                                            String url = templateUrl.replace(".zip", "");
                                            item.put("url", url);
                                            item.put("zip_md5", templateMd5);
                                            data.add(item);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // templateJsonStr stays null when no template qualified, so callers get
                        // null rather than an empty array.
                        if (data.size() > 0) {
                            templateJsonStr = JsonUtil.toJson(data);
                        }
                    }
                }
            }
        }
    }

    public void setHtmlUrl(String htmlUrl) {
        mHtmlUrl = htmlUrl;
    }

    public String getTemplateJsonStr() {
        return templateJsonStr;
    }

    public boolean isSignal() {
        return isSignal && !TextUtils.isEmpty(mHtmlUrl);
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public String getLoadUrl() {
        if (XesEmptyUtils.isEmpty(cdnList)) {
            return null;
        }
        return mHtmlUrl + "?fileJson=" + cdnList.get(0) + projectUrl + "&env=0&cw_platform=android";
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    /**
     * Returns the parser's own list, so changes made by a caller show up here too.
     */
    public List<Pair<String, Integer>> getCourseInfo() {
        return mCourseInfo;
    }

}
