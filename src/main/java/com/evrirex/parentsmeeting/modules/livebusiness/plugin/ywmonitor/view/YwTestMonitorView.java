/*
 * Renders the monitor strings handed in by the driver as one multi-line block in a single
 * TextView, which is looked up in the plugin layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmonitor.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class YwTestMonitorView extends BaseLivePluginView {
    private TextView tvMonitor;

    public YwTestMonitorView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_yw_test_monitor;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvMonitor = findViewById(R.id.tv_live_business_test_monitor);
    }

    /**
     * Builds the block as the process name, the four memory figures, the scene when non-empty,
     * then CPU usage. It returns without change if the TextView was not found. The scene text has
     * no trailing newline, so CPU usage follows it on the same line.
     */
    public void setText(String processName, String totalPssKbStr, String dalvikPssKbStr, String nativePssKbStr, String otherPssKbStr, String sceneStr, String appCpuRatioStr) {
        if (tvMonitor == null) {
            return;
        }

        StringBuffer sbForText = new StringBuffer();
        sbForText.append(processName + "\n");
        sbForText.append(" 进程总使用内存 : " + totalPssKbStr
                + "\n     dalvik : " + dalvikPssKbStr
                + "\n     native : " + nativePssKbStr
                + "\n     other : " + otherPssKbStr + "\n");
        if (!TextUtils.isEmpty(sceneStr)) {
            sbForText.append("   scene : " + sceneStr);
        }
        sbForText.append(" App cpu使用率: " + appCpuRatioStr);

        tvMonitor.setText(sbForText.toString());
    }
}
