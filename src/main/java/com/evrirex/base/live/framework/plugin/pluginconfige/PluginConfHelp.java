/*
 * Turns JSON text stored in app assets into either a list of plugin configurations or a list of
 * process class names, and creates a process callback from a class name by reflection. The two
 * parse methods work the same way: PluginConfUtils loads the asset text by path, and GsonUtils
 * parses it against a TypeToken that describes the target list type. removeRepeatModuleById works
 * on two lists that have already been parsed. It edits the public list in place and returns that
 * same list.
 */
package com.evrirex.base.live.framework.plugin.pluginconfige;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.common.util.GsonUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class PluginConfHelp {

    /**
     * 解析插件配置
     */
    public static List<PluginConfData> parsePluginConf(Context context, String patch) {
        String conf = PluginConfUtils.loadAssetsString(context, patch);
        // The anonymous TypeToken subclass keeps the generic List<PluginConfData> type available
        // at runtime, so Gson builds PluginConfData elements instead of plain maps.
        return GsonUtils.fromJson(conf, new TypeToken<List<PluginConfData>>() {
        }.getType());
    }

    /**
     * 移除公共布局中与私有布局重复的项，优先选择私有布局
     *
     * @param publicConfData 公共布局
     * @param pluginConfData 私有布局
     * @return 去重后的公共布局
     */
    public static List<PluginConfData> removeRepeatModuleById(List<PluginConfData> publicConfData,
            List<PluginConfData> pluginConfData) {
        for (int i = 0; i < publicConfData.size(); i++) {
            // Matching uses contains, so whether two entries count as duplicates depends on how
            // PluginConfData defines equals.
            if (pluginConfData.contains(publicConfData.get(i))) {
                publicConfData.remove(i);
                // Stepping the index back after a removal stops the element that shifts into slot
                // i from being skipped. Example: public list [A,B,C] and private list holding A
                // and B. At i=0, A is removed and i goes to -1 then 0. B is now at 0 and is
                // removed. C stays.
                i--;
            }
        }
        return publicConfData;
    }

    public static List<String> parseProcessConf(Context context, String patch) {
        String conf = PluginConfUtils.loadAssetsString(context, patch);
        return GsonUtils.fromJson(conf, new TypeToken<List<String>>() {
        }.getType());
    }

    public static ILiveProcessCallBack loadProcessCallback(String processClassName) {
        try {
            Class<?> clazz = Class.forName(processClassName);
            // Only a public no-argument constructor is looked up, so the named class needs one and
            // must implement ILiveProcessCallBack.
            Constructor<?> constructor = clazz.getConstructor();
            ILiveProcessCallBack process = (ILiveProcessCallBack) constructor.newInstance();
            return process;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when any of the caught reflection steps fails, so callers must handle a null
        // callback.
        return null;
    }
}
