/*
 * Process-wide holder for the current group-class frame view and the local student's 1v6 tile, so
 * separate components can share the same two references through one lazily created instance; each
 * setter also logs whether the value it stored is non-null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util;

import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;

public class GroupClass1v6Util {
    private IGroupClassFrameView groupClassView;
    private Student1v6View myStudentView;

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed instance,
     * not a partly built one.
     */
    private static volatile GroupClass1v6Util sGroupClass1v6Util;

    private GroupClass1v6Util() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static GroupClass1v6Util getInstance() {
        if (sGroupClass1v6Util == null) {
            synchronized (SpeechManager2.class) {
                if (sGroupClass1v6Util == null) {
                    sGroupClass1v6Util = new GroupClass1v6Util();
                }
            }
        }
        return sGroupClass1v6Util;
    }

    public IGroupClassFrameView getGroupClassView() {
        return groupClassView;
    }

    /**
     * Null is accepted and clears the reference; only its presence, true or false, is logged.
     */
    public void setGroupClassView(IGroupClassFrameView groupClassView) {
        this.groupClassView = groupClassView;
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "setGroupClassView>>>" + (groupClassView != null));

    }

    public Student1v6View getMyStudentView() {
        return myStudentView;
    }

    /**
     * Same pattern as setGroupClassView: a null argument clears the stored tile, and the log
     * records only whether a tile was set.
     */
    public void setMyStudentView(Student1v6View myStudentView) {
        this.myStudentView = myStudentView;
        Group1V1LogUtil.log2HuaTuo(ContextManager.getContext(), "Group1V1Stage", "setMyStudentView" + (myStudentView != null));

    }
}
