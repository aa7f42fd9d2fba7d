/*
 * Shows the front camera in a PreviewView and passes its frames, one at a time, to a settable
 * analyzer, posting each result or failure to the callback on the main thread. startCamera gets
 * the CameraX provider asynchronously and binds a preview and an analysis use case to the
 * lifecycle owner; stopCamera unbinds them, and release also ends the analysis thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.AnalyzeResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.Analyzer;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * BaseCameraScan: the front camera's preview in the preview view and its frames through the
 * analyzer, one at a time; a found result goes to the callback on the main thread.
 */
public class BaseCameraScan<T> implements CameraScan<T> {
    private final Context context;
    private final LifecycleOwner owner;
    private final PreviewView previewView;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Analyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private ProcessCameraProvider provider;
    /**
     * True while a frame is out with the analyzer; volatile because the listener that clears it
     * may run on another thread than the frame callback that sets it.
     */
    private volatile boolean analyzing;

    public BaseCameraScan(Context context, LifecycleOwner owner, PreviewView previewView) {
        this.context = context;
        this.owner = owner;
        this.previewView = previewView;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void startCamera() {
        // The provider comes asynchronously; the listener below runs on the main thread once it is
        // ready.
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(context);
        future.addListener(() -> {
            try {
                provider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
                analysis.setAnalyzer(executor, image -> {
                    // Skipped frames are closed at once, since CameraX delivers no further frames
                    // until the current one is closed.
                    if (analyzer == null || analyzing) {
                        image.close();
                        return;
                    }
                    analyzing = true;
                    analyzer.analyze(image, new Analyzer.OnAnalyzeListener<AnalyzeResult<T>>() {
                        @Override
                        public void onSuccess(AnalyzeResult<T> result) {
                            image.close();
                            analyzing = false;
                            if (callback != null) {
                                ContextCompat.getMainExecutor(context).execute(() -> callback.onScanResultCallback(result));
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            image.close();
                            analyzing = false;
                            if (callback != null) {
                                ContextCompat.getMainExecutor(context).execute(callback::onScanResultFailure);
                            }
                        }
                    });
                });
                // Drops use cases bound earlier, for instance by a previous startCamera, before
                // binding these two.
                provider.unbindAll();
                provider.bindToLifecycle(owner, CameraSelector.DEFAULT_FRONT_CAMERA, preview, analysis);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onScanResultFailure();
                }
            }
        }, ContextCompat.getMainExecutor(context));
    }

    @Override
    public void stopCamera() {
        // Null until startCamera's listener has run, so stopping earlier does nothing.
        if (provider != null) {
            provider.unbindAll();
        }
    }

    @Override
    public void release() {
        stopCamera();
        // Lets a running task finish but accepts no new work.
        executor.shutdown();
    }
}
