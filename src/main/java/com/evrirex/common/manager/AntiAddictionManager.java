package com.evrirex.common.manager;

import android.text.TextUtils;

import com.evrirex.common.business.PzcenterBll;

/**
 * Anti-addiction reminders: whether they are on and the texts of the two levels, from the
 * "antiAddiction" remote configuration with built-in defaults; and the level reached after a
 * given time of use.
 */
public class AntiAddictionManager {
    static final String CONFIG_KEY = "antiAddiction";
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    /** The current configuration; never null. */
    public ConfigParams getConfig() {
        ConfigParams params = null;
        try {
            params = PzcenterBll.getInstance().getObjectConfigure(CONFIG_KEY, ConfigParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params != null ? params : new ConfigParams();
    }

    /**
     * The reminder level after the given minutes of use today: 0 none, 1 after level1Minutes,
     * 2 after level2Minutes; always 0 when reminders are off.
     */
    public int getLevel(long usedMinutes) {
        ConfigParams params = getConfig();
        if (!params.isSupportAntiAddi()) {
            return 0;
        }
        if (usedMinutes >= params.getLevel2Minutes()) {
            return 2;
        }
        if (usedMinutes >= params.getLevel1Minutes()) {
            return 1;
        }
        return 0;
    }

    /** The anti-addiction configuration. */
    public static class ConfigParams {
        private int supportAntiAddi = 1;
        private String level1Desc;
        private String level2Desc;
        private int level1Minutes = 40;
        private int level2Minutes = 60;

        public boolean isSupportAntiAddi() {
            return supportAntiAddi == 1;
        }

        public void setSupportAntiAddi(boolean support) {
            supportAntiAddi = support ? 1 : 0;
        }

        public String getLevel1Desc() {
            return TextUtils.isEmpty(level1Desc) ? "你已经连续使用" + level1Minutes + "分钟了，休息一下眼睛吧" : level1Desc;
        }

        public void setLevel1Desc(String level1Desc) {
            this.level1Desc = level1Desc;
        }

        public String getLevel2Desc() {
            return TextUtils.isEmpty(level2Desc) ? "你已经连续使用" + level2Minutes + "分钟了，起来活动一下吧" : level2Desc;
        }

        public void setLevel2Desc(String level2Desc) {
            this.level2Desc = level2Desc;
        }

        public int getLevel1Minutes() {
            return level1Minutes;
        }

        public void setLevel1Minutes(int level1Minutes) {
            this.level1Minutes = level1Minutes;
        }

        public int getLevel2Minutes() {
            return Math.max(level2Minutes, level1Minutes);
        }

        public void setLevel2Minutes(int level2Minutes) {
            this.level2Minutes = level2Minutes;
        }
    }
}
