/*
 * Holds the server's group list and bury parameters for the all-categories page, and flattens them
 * into one cell list that can be shown by position. Groups and their nodes both extend
 * BaseBaulkBean, so a single list holds both kinds, told apart by itemType.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import com.evrirex.common.data.RedDotBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the "all categories" page, as the server sends them.
 */
public class BaulkBeanList {
    private List<BaulkGroupBean> list;
    /**
     * Kept as one raw string and not parsed here.
     */
    private String buryParams;

    public List<BaulkGroupBean> getList() {
        return list;
    }

    public void setList(List<BaulkGroupBean> list) {
        this.list = list;
    }

    public String getBuryParams() {
        return buryParams;
    }

    public void setBuryParams(String buryParams) {
        this.buryParams = buryParams;
    }

    /** The grid cells in order: each group header followed by its entries. */
    public List<BaseBaulkBean> flatten() {
        // A new list is built on each call, so a null group list returns an empty list rather than
        // null.
        List<BaseBaulkBean> cells = new ArrayList<>();
        if (list == null) {
            return cells;
        }
        for (BaulkGroupBean group : list) {
            // Null groups and null nodes are skipped and produce no cell. A group whose nodes are
            // null or empty still yields its header cell.
            if (group == null) {
                continue;
            }
            // itemType is written onto the stored beans themselves, so calling flatten again sets
            // the same values. Example: group A with nodes [x, null, y] and group B with null
            // nodes give [A, x, y, B].
            group.setItemType(BaseBaulkBean.TYPE_GROUP);
            cells.add(group);
            if (group.getNodes() != null) {
                for (BaulkGroupBean.BaulkNodeBean node : group.getNodes()) {
                    if (node != null) {
                        node.setItemType(BaseBaulkBean.TYPE_NODE);
                        cells.add(node);
                    }
                }
            }
        }
        return cells;
    }

    /**
     * A group is itself a cell, its header, and its nodes are the entries listed after it.
     */
    public static class BaulkGroupBean extends BaseBaulkBean {
        private List<BaulkNodeBean> nodes;

        public List<BaulkNodeBean> getNodes() {
            return nodes;
        }

        public void setNodes(List<BaulkNodeBean> nodes) {
            this.nodes = nodes;
        }

        /** An entry: icon, name, link and optional red dot. */
        public static class BaulkNodeBean extends BaseBaulkBean {
            private String icon;
            private String jumpUrl;
            private RedDotBean redInfo;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public RedDotBean getRedInfo() {
                return redInfo;
            }

            public void setRedInfo(RedDotBean redInfo) {
                this.redInfo = redInfo;
            }
        }
    }
}
