/*
 * Base data for every template and a BuryParameterBean, so each entity also carries its exposure
 * tracking fields. It holds the template id, a span size and the flag that BannerController reads
 * to raise its page label. It also holds a CustomBean of client-side state that controllers read
 * and change in place through getCustomBean.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.core;

import android.graphics.Rect;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * <pre>
 *     desc   : 自定义的一些参数
 * </pre>
 */
public class TemplateEntity extends BuryParameterBean {
    private int templateId;

    private int spanSize;//跨度

    private boolean isNeedQkMoveUp;

    /**
     * transient keeps this out of Java serialization and, by default, out of Gson, so it holds
     * only state set on the client.
     */
    private transient CustomBean customBean = new CustomBean();

    public static class CustomBean {

        private long endTime;

        //分割线信息
        private Rect dividerRect;

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public Rect getDividerRect() {
            return dividerRect;
        }

        public void setDividerRect(Rect dividerRect) {
            this.dividerRect = dividerRect;
        }

        int unlikeStatus;

        public int getUnlikeStatus() {
            return unlikeStatus;
        }

        public void setUnlikeStatus(int unlikeStatus) {
            this.unlikeStatus = unlikeStatus;
        }

        /**
         * Starts as true until a caller clears it.
         */
        boolean isInGroup = true;

        public boolean isInGroup() {
            return isInGroup;
        }

        public void setInGroup(boolean inGroup) {
            isInGroup = inGroup;
        }

        private int location;

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    /**
     * Returns the same instance every time, so changes made through it persist on the entity.
     */
    public CustomBean getCustomBean() {
        return customBean;
    }

    public boolean isNeedQkMoveUp() {
        return isNeedQkMoveUp;
    }

    public void setNeedQkMoveUp(boolean needQkMoveUp) {
        isNeedQkMoveUp = needQkMoveUp;
    }
}
