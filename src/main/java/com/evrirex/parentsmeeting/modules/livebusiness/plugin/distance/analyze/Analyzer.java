/*
 * Contract for asynchronous frame analysis: analyze receives a CameraX ImageProxy and reports
 * either an AnalyzeResult wrapping T or a possibly null exception.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

/***
 * @describe  分析器接口
 */

public interface Analyzer<T> {

    void analyze(ImageProxy imageProxy, OnAnalyzeListener<AnalyzeResult<T>> listener);

    interface OnAnalyzeListener<T> {

        void onSuccess(T result);

        void onFailure(@Nullable Exception e);

    }
}
