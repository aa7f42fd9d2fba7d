/*
 * Parses a courseware preload JSON object in the constructor into what a web courseware needs: a
 * CDN host list, the course id and project path, an H5 page URL, signalling info for each page,
 * and a JSON list of template packages. Only the first entry of lists and of coursewares is read,
 * and the H5 and template URLs get the first CDN host as a prefix. The getters expose these
 * results; getLoadUrl joins the H5 URL, CDN and project path into the address to open. setHtmlUrl
 * can replace the H5 URL afterwards, which also changes what isSignal and getLoadUrl return.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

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

/**
 * 信令课件预加载数据解析
 */
public class CWPreloadParser {

    /**
     * Becomes true once any info entry has signalling 1, and is never reset.
     */
    private boolean isSignal = false;
    private final List<String> cdnList = new ArrayList<>();
    private String templateJsonStr = null;
    /**
     * One pair for each info entry, in array order: the signalling value as a string and the page
     * index, with missing fields read as 0.
     */
    private final ArrayList<Pair<String, Integer>> mCourseInfo = new ArrayList<>();
    private String projectUrl;
    private String courseWareId;
    /**
     * Stays null unless a CDN, jssdk.htmlUrl and projectUrl are all present.
     */
    private String mHtmlUrl;

    public CWPreloadParser(JSONObject courseObj) {
        // A null object leaves every field at its default: empty lists, null strings and isSignal
        // false.
        if (courseObj != null) {
            JSONObject hostsObj = courseObj.optJSONObject("hosts");
            if (hostsObj != null) {
                JSONArray cdnsArray = hostsObj.optJSONArray("cdns");
                if (cdnsArray != null && cdnsArray.length() > 0) {
                    for (int i = 0; i < cdnsArray.length(); i++) {
                        String cdnStr = cdnsArray.optString(i);
                        if (cdnStr != null) {
                            cdnList.add(cdnStr);
                        }
                    }
                }
            }
            JSONArray listsArray = courseObj.optJSONArray("lists");
            if (listsArray != null && listsArray.length() > 0) {
                JSONObject listsObj = listsArray.optJSONObject(0);
                if (listsObj != null) {
                    // 解析课件信息
                    JSONArray coursewaresArray = listsObj.optJSONArray("coursewares");
                    if (coursewaresArray != null && coursewaresArray.length() > 0) {
                        JSONObject coursewaresObj = coursewaresArray.optJSONObject(0);
                        if (coursewaresObj != null) {
                            courseWareId = coursewaresObj.optString("coursewareId");
                            projectUrl = coursewaresObj.optString("projectUrl");
                            // H5Url
                            JSONObject jssdkObj = coursewaresObj.optJSONObject("jssdk");
                            if (jssdkObj != null) {
                                String htmlUrl = jssdkObj.optString("htmlUrl");
                                // Example: CDN C and htmlUrl H give the H5 URL CH; projectUrl must
                                // be non-empty too, although it is not part of this string.
                                if (cdnList.size() > 0 && !TextUtils.isEmpty(htmlUrl) && !TextUtils.isEmpty(projectUrl)) {
                                    String firstCdnFile = cdnList.get(0);
                                    mHtmlUrl = firstCdnFile + htmlUrl;
                                }
                            }
                        }
                    }

                    // 解析页面信息和课件模板信息
                    JSONArray infosArray = listsObj.optJSONArray("infos");
                    if (infosArray != null && infosArray.length() > 0) {
                        List<Map<String, String>> templateList = new ArrayList<>();
                        mCourseInfo.clear();
                        for (int i = 0; i < infosArray.length(); i++) {
                            JSONObject infosObj = infosArray.optJSONObject(i);
                            if (infosObj != null) {
                                // optInt gives 0 for a missing key, so such an entry counts as
                                // neither signalling nor a template.
                                int isTemplate = infosObj.optInt("isTemplate");
                                int signalling = infosObj.optInt("signalling");
                                String signallingStr = String.valueOf(signalling);
                                int pageIndex = infosObj.optInt("pageIndex");
                                mCourseInfo.add(new Pair<String, Integer>(signallingStr, pageIndex));
                                if (signalling == 1) {
                                    isSignal = true;
                                }
                                if (isTemplate == 1 && signalling == 1) {
                                    String templateId = infosObj.optString("templateId");
                                    String templateUrl = infosObj.optString("templateUrl");
                                    String templateMd5 = infosObj.optString("templateMd5");
                                    // Only signalling templates whose id, URL and md5 are all
                                    // non-empty are packed.
                                    if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(templateUrl) && !TextUtils.isEmpty(templateMd5)) {
                                        Map<String, String> templateMap = new HashMap<>();
                                        try {
                                            templateMap.put("id", templateId);
                                            // If no CDN was parsed, get(0) throws and the catch
                                            // skips this template. Example: CDN C and templateUrl
                                            // t/a.zip give path Ct/a.zip and url Ct/a.
                                            templateUrl = cdnList.get(0) + templateUrl;
                                            templateMap.put("path", templateUrl);
                                            // replace removes every ".zip" in the string, not only
                                            // one at the end.
                                            templateUrl = templateUrl.replace(".zip", "");
                                            templateMap.put("url", templateUrl);
                                            templateMap.put("zip_md5", templateMd5);
                                            templateList.add(templateMap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // With no qualifying templates, templateJsonStr stays null rather than
                        // holding an empty JSON array.
                        if (templateList.size() > 0) {
                            templateJsonStr = JsonUtil.toJson(templateList);
                        }
                    }
                }
            }
        }
    }

    public void setHtmlUrl(String htmlUrl) {
        this.mHtmlUrl = htmlUrl;
    }

    public String getTemplateJsonStr() {
        return templateJsonStr;
    }

    public boolean isSignal() {
        // Needs both a signalling page and an H5 URL, so clearing the URL through setHtmlUrl makes
        // this false.
        return isSignal && !TextUtils.isEmpty(mHtmlUrl);
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public String getLoadUrl() {
        // Returns null when there are no CDNs. Otherwise, for example, H5 URL H, CDN C and project
        // P give H?fileJson=CP&env=0&cw_platform=android.
        if (XesEmptyUtils.isEmpty(cdnList)) {
            return null;
        }
        String env = "0";
        String cwPlatform = "android";
        String url = mHtmlUrl + "?fileJson=" + cdnList.get(0) + projectUrl + "&env=" + env + "&cw_platform=" + cwPlatform;
        return url;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public List<Pair<String, Integer>> getCourseInfo() {
        // Returns the internal list itself, so changes a caller makes also change this parser's
        // data.
        return mCourseInfo;
    }

}
