/*
 * Parses the continueRule block of the init JSON into an ordered list of CorrectConfig entries and
 * answers lookups by count: the title text, the downloaded icon path and the icon name. One
 * instance is shared through a static field. getCorrectBll builds it from the first JSON it
 * receives, getInstance builds it from an empty string when none exists, and clearInstance resets
 * it so the next call parses again. The scalar settings are not cached: each getter reparses the
 * stored JSON string on every call and falls back to a fixed default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.CorrectConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连对配置的逻辑处理类
 */

public class CorrectBll {

    /**
     * Public and static; getInstance and getCorrectBll assign it only while it is null.
     */
    public static CorrectBll instance;

    /**
     * Kept as the raw string so that each scalar getter can parse it again; when it is null those
     * getters return 0 or an empty string.
     */
    private String mInitModuleJsonStr;

    /**
     * Filled in JSON order; getCorrectRule treats the first and last entries as the lowest and
     * highest counts, so lookups rely on the counts being ascending.
     */
    private List<CorrectConfig> correctConfigs = new ArrayList<>();

    /*1支持连对，0不支持连对*/
    private int continueSupport = 1;
    /*默认高度18*/
    private int iconHeightInfo = 18;

    private String interruptConf;

    private int rankIconHeight = 20;


    public CorrectBll(String mInitModuleJsonStr) {
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        parserCorrectConfig(mInitModuleJsonStr);
    }

    public static final CorrectBll getInstance() {
        if (instance == null) {
            // An empty string makes parserCorrectConfig return at once, so an instance created
            // here has no rules, and every lookup yields null or an empty string.
            instance = getCorrectBll("");
        }
        return instance;
    }

    public static final CorrectBll getCorrectBll(String mInitModuleJsonStr) {
        // The lock is taken only while no instance exists; after that the argument is ignored, so
        // a later call with different JSON still gets the first configuration.
        if (instance == null) {
            synchronized (CorrectBll.class) {
                if (instance == null) {
                    instance = new CorrectBll(mInitModuleJsonStr);
                }
            }
        }
        return instance;
    }

    /**
     * 解析连对规则的配置
     */
    public void parserCorrectConfig(String mInitModuleJsonStr) {
        if (mInitModuleJsonStr == null || mInitModuleJsonStr.isEmpty()) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
            String continueIconBaseUrl = jsonObject.optString("continueIconBaseUrl");
            String continueRole = jsonObject.optString("continueRule");
            // The rules are parsed from the string form of continueRule; optString turns a nested
            // array into its JSON text, so both forms work. A missing key yields an empty string,
            // new JSONArray throws, and the catch leaves the list without new rules.
            JSONArray correctArray = new JSONArray(continueRole);
            CorrectConfig correctConfig;
            for (int i = 0; i < correctArray.length(); i++) {
                correctConfig = new CorrectConfig();
                JSONObject ruleObj = correctArray.optJSONObject(i);
                correctConfig.setCount(ruleObj.optInt("count"));
                correctConfig.setIconName(ruleObj.optString("icon"));
                // Example: base URL B and icon a.png give the download URL Ba.png.
                correctConfig.setIconUrl(continueIconBaseUrl + ruleObj.optString("icon"));
                correctConfig.setTitle(ruleObj.optString("title"));
                correctConfig.setMd5(ruleObj.optString("md5"));
                // Every rule starts visible; getCorrectRule may later clear this flag on the
                // shared object.
                correctConfig.setShow(true);
                // Appends rather than replaces, so parsing twice on one instance would hold each
                // rule twice.
                addCorrectConfigs(correctConfig);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addCorrectConfigs(CorrectConfig correctConfig) {
        correctConfigs.add(correctConfig);
    }

    public List<CorrectConfig> getCorrectConfigs() {
        return correctConfigs;
    }


    /**
     * Example with counts 3, 5 and 10: 2 gives null, 12 gives the 10 rule, 5 gives the 5 rule
     * marked shown, and 7 gives the 5 rule marked hidden. An empty list skips every branch and
     * returns null. The flag is written onto the shared config, so it reflects the most recent
     * lookup.
     */
    private CorrectConfig getCorrectRule(int rightLabel) {
        if (correctConfigs.size() > 0) {
            if (rightLabel < correctConfigs.get(0).getCount()) {
                return null;
            }
            // The last rule is returned with its flag untouched; the in-between loop stops one
            // short of it, so it keeps the true set during parsing.
            if (rightLabel >= correctConfigs.get(correctConfigs.size() - 1).getCount()) {
                return correctConfigs.get(correctConfigs.size() - 1);
            }
        }
        for (CorrectConfig correctConfig : correctConfigs) {
            if (rightLabel == correctConfig.getCount()) {
                correctConfig.setShow(true);
                return correctConfig;
            }
        }
        // between two rules: use the lower one without showing its title
        for (int i = 0; i < correctConfigs.size() - 1; i++) {
            if (rightLabel > correctConfigs.get(i).getCount() && rightLabel < correctConfigs.get(i + 1).getCount()) {
                CorrectConfig correctConfig = correctConfigs.get(i);
                correctConfig.setShow(false);
                return correctConfig;
            }
        }
        return null;
    }


    /**
     * 根据连对次数获取对应的标题
     */
    public String getRightLabelMsg(int rightLabel) {
        final CorrectConfig correntConfig = getCorrectRule(rightLabel);
        addLog("getRightLabelMsg,rightLabel==" + rightLabel + ",correntConfig==" +
                (correntConfig == null ? "null" : correntConfig.toString()));
        if (correntConfig == null) {
            return "";
        }
        String resultFile = "";
        // A title comes back only for an exact count or one at or above the top rule; counts
        // between two rules get an empty string.
        if (!correntConfig.isShow()) {
            return resultFile;
        }
        if (correntConfig.getTitle() == null) {
            return "";
        }
        return correntConfig.getTitle();
    }

    /**
     * 获取连对次数对应的已下载图标文件路径
     */
    public String getPsRightLabel(int rightLabel) {
        final CorrectConfig correntConfig = getCorrectRule(rightLabel);
        addLog("getPsRightLabel,rightLabel==" + rightLabel + ",correntConfig==" +
                (correntConfig == null ? "null" : correntConfig.toString()));
        String correctFile = "";
        if (correntConfig != null) {
            // This is the same md5-named path the drivers download to. A matched rule whose file
            // is absent gives an empty string, as does no matching rule.
            File file = new File(DownloadFiler.getCorrectDownloaded(correntConfig.getMd5()));
            if (file.exists()) {
                correctFile = DownloadFiler.getCorrectDownloaded(correntConfig.getMd5());
            } else {
                addLog("correctFile not exist");
                return "";
            }
            addLog("correctFile==" + correctFile);
        }
        return correctFile;
    }

    public String getPsRightIconName(int coTimes) {
        // Unlike getPsRightLabel, this returns the icon name whether or not the file has been
        // downloaded.
        final CorrectConfig correntConfig = getCorrectRule(coTimes);
        addLog("getPsRightIconName,rightLabel==" + coTimes + ",correntConfig==" +
                (correntConfig == null ? "null" : correntConfig.toString()));
        if (correntConfig != null) {
            return correntConfig.getIconName();
        }
        return "";
    }

    public int getContinueSupport() {
        if (mInitModuleJsonStr == null) {
            return 0;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String continueSupport = "";
        if (jsonObject != null) {
            continueSupport = jsonObject.optString("continueSupport");
        }

        // A null JSON string gives 0, but unparsable JSON, a missing key, or a value of 0 or less
        // all give 1; e.g. "3" gives 3 and "0" gives 1. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException, which is not caught here.
        if (continueSupport == null || continueSupport.isEmpty() || Integer.parseInt(continueSupport) <= 0) {
            return 1;
        }

        return Integer.parseInt(continueSupport);
    }

    public int getIconHeightInfo() {
        if (mInitModuleJsonStr == null) {
            return 0;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String iconHeight = "";
        if (jsonObject != null) {
            iconHeight = jsonObject.optString("iconHeight");
        }

        // Example: "24" gives 24, while a missing key or "-5" gives 18.
        if (iconHeight == null || iconHeight.isEmpty() || Integer.parseInt(iconHeight) <= 0) {
            return 18;
        }

        return Integer.parseInt(iconHeight);
    }


    public String getInterruptConf() {
        if (mInitModuleJsonStr == null) {
            return "";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String interruptConf = "";
        if (jsonObject != null) {
            interruptConf = jsonObject.optString("interruptConf");
        }
        // A missing key or unparsable JSON falls back to the fixed default message; only a null
        // JSON string yields an empty string.
        if (interruptConf.isEmpty()) {
            interruptConf = "连对终止，重新来过吧~";
        }
        return interruptConf;
    }

    public int getRankIconHeightInfo() {
        if (mInitModuleJsonStr == null) {
            return 0;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String rankIconHeight = "";
        if (jsonObject != null) {
            rankIconHeight = jsonObject.optString("iconHeight");
        }

        // Missing or non-positive values give 20, and a null JSON string gives 0.
        if (rankIconHeight == null || rankIconHeight.isEmpty() || Integer.parseInt(rankIconHeight) <= 0) {
            return 20;
        }

        return Integer.parseInt(rankIconHeight);
    }


    private void addLog(String logStr) {
    }

    public static void clearInstance() {
        // The next getCorrectBll or getInstance call builds a fresh instance; references already
        // handed out keep the old rule list.
        instance = null;
    }
}
