package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage;

import android.view.ViewGroup;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;

import java.util.List;

/**
 * 课件移动，旋转，缩放，透明度业务，课件在讲义的背后，
 * 上下左右移动，放大缩小 ，旋转 ，透明度
 */
public class PhotoUpStageBll {
    /**
     * 真正的 photo up stage pager
     */
    private PhotoUpStagePager mPaper;

    /**
     * 初始化数据
     * @param containerView 容器的实例 ，避免多次 find
     */
    public void initView(ViewGroup containerView){
        mPaper = new PhotoUpStagePager();
        mPaper.initView(containerView);
    }

    /**
     * 切换显示课件
     * @param courseWare {@link CourseWareBean} 课件实体类
     * @param isFirst 是否首次切换
     */
    public void switchCourseWare(CourseWareBean courseWare, boolean isFirst){
        if(mPaper != null){
            mPaper.switchCourseWare(courseWare,isFirst);
        }
    }

    /**
     * 接收透明度的变化等
     * @param actionList 白板的所有操作
     */
    public void acceptWBAction(List<WXWBAction> actionList) {
        if(mPaper != null){
            mPaper.acceptWBAction(actionList);
        }
    }

    /**
     * 清空数据，销毁页面
     */
    public void onDestroy(){
        if(mPaper != null){
            mPaper.onDestroy();
        }
    }
}
