package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager.OldMutilSelectBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.BigQuestionMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.WriteBlankPager;

public class WriteBlankAdapter {
    public boolean bigLivePrimarySchool;
    public BigQuestionMutilSelectPager bigQuestionMutilSelectPager;
    public KPSwitchFSPanelLinearLayout kPSwitchFSPanelLinearLayout;
    public OldMutilSelectBasePager oldMutilSelectBasePager;
    public String[] userAnswer;
    public String[] userAnswers;
    public WriteBlankListener writeBlankListener;
    public WriteBlankPager writeBlankPager;

    public WriteBlankAdapter() {
    }

    public WriteBlankAdapter(boolean bigLivePrimarySchool, String[] userAnswer, WriteBlankListener writeBlankListener, OldMutilSelectBasePager oldMutilSelectBasePager, KPSwitchFSPanelLinearLayout kPSwitchFSPanelLinearLayout) {
        this.bigLivePrimarySchool = bigLivePrimarySchool;
        this.userAnswer = userAnswer;
        this.writeBlankListener = writeBlankListener;
        this.oldMutilSelectBasePager = oldMutilSelectBasePager;
        this.kPSwitchFSPanelLinearLayout = kPSwitchFSPanelLinearLayout;
    }

    public WriteBlankAdapter(boolean bigLivePrimarySchool, String[] userAnswer, WriteBlankListener writeBlankListener, BigQuestionMutilSelectPager bigQuestionMutilSelectPager, KPSwitchFSPanelLinearLayout kPSwitchFSPanelLinearLayout) {
        this.bigLivePrimarySchool = bigLivePrimarySchool;
        this.userAnswer = userAnswer;
        this.writeBlankListener = writeBlankListener;
        this.bigQuestionMutilSelectPager = bigQuestionMutilSelectPager;
        this.kPSwitchFSPanelLinearLayout = kPSwitchFSPanelLinearLayout;
    }

    public WriteBlankAdapter(boolean bigLivePrimarySchool, String[] userAnswer, WriteBlankListener writeBlankListener, WriteBlankPager writeBlankPager, KPSwitchFSPanelLinearLayout kPSwitchFSPanelLinearLayout) {
        this.bigLivePrimarySchool = bigLivePrimarySchool;
        this.userAnswer = userAnswer;
        this.writeBlankListener = writeBlankListener;
        this.writeBlankPager = writeBlankPager;
        this.kPSwitchFSPanelLinearLayout = kPSwitchFSPanelLinearLayout;
    }

    public void destroy() {
    }

    public String[] getUserAnswers() {
        return userAnswers;
    }

    public void onTextChanged() {
    }

    public void setmInteractId(String string) {
    }
}
