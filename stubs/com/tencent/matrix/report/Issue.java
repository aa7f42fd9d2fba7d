// Stand-in for Issue: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses).
package com.tencent.matrix.report;

import org.json.JSONObject;

/** A problem a Matrix plugin found: the reporting plugin's tag and a JSON content. */
public class Issue {
    private String tag;
    private JSONObject content;

    public Issue() {
    }

    public Issue(JSONObject content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "tag[" + tag + "] content[" + (content == null ? "" : content.toString()) + "]";
    }
}
