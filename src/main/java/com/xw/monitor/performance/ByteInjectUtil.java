package com.xw.monitor.performance;

public class ByteInjectUtil {

    /**
     * trans 插桩 把RecyclerView.onScrollStateChanged() 插入到该方法里面
     *
     * @param newState 滑动状态
     */
    public static void injectScrollState(int newState) {
        // newState uses RecyclerView scroll states; only 0 and 1 have any effect in
        // trackScrollFrame.
        MonitorHelper.getInstance().trackScrollFrame(newState);
    }
}
