/*
 * Serializable mutable bean for the package data of an English H5 question, held by the
 * englishH5Entity field of BaseVideoQuestionEntity; each getter returns what its setter stored,
 * with no checks.
 */
package com.evrirex.common.entity;

import java.io.Serializable;

/**
 * Courseware package of an English H5 question.
 */
public class EnglishH5Entity implements Serializable {
    private String packageId;
    private String packageSource;
    private String packageAttr;
    /**
     * Kept as a single String, unlike the typed List of ReleaseedInfos in BaseVideoQuestionEntity,
     * so turning it into items is left to the code that reads it.
     */
    private String releasedPageInfos;
    private String classTestId;
    /**
     * The two flags are independent and both false by default, so an object built without setting
     * them reads as neither kind of courseware.
     */
    private boolean newEnglishH5;
    private boolean artsNewH5Courseware;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageSource() {
        return packageSource;
    }

    public void setPackageSource(String packageSource) {
        this.packageSource = packageSource;
    }

    public String getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(String packageAttr) {
        this.packageAttr = packageAttr;
    }

    public String getReleasedPageInfos() {
        return releasedPageInfos;
    }

    public void setReleasedPageInfos(String releasedPageInfos) {
        this.releasedPageInfos = releasedPageInfos;
    }

    public String getClassTestId() {
        return classTestId;
    }

    public void setClassTestId(String classTestId) {
        this.classTestId = classTestId;
    }

    public boolean isNewEnglishH5() {
        return newEnglishH5;
    }

    public void setNewEnglishH5(boolean newEnglishH5) {
        this.newEnglishH5 = newEnglishH5;
    }

    public boolean isArtsNewH5Courseware() {
        return artsNewH5Courseware;
    }

    public void setArtsNewH5Courseware(boolean artsNewH5Courseware) {
        this.artsNewH5Courseware = artsNewH5Courseware;
    }

}
