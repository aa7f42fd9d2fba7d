/*
 * Shows a camera preview with a transparent overlay surface, runs face detection on the frames and
 * forwards each result or failure to a callback supplied by the caller. After forwarding, it
 * clears the overlay and writes the face size and two distance estimates into a tip text view.
 * Construction inflates the layout, creates the scan with the face analyzer, registers this object
 * as the scan callback and starts the camera when camera permission is granted. Callers then stop
 * or release the camera through the public methods. The context must also be a LifecycleOwner,
 * because the scan is created through a cast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.view;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.AnalyzeResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.Analyzer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.FaceDetectionAnalyzer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan.BaseCameraScan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan.CameraScan;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan.CameraScan.OnScanResultCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils.LogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils.PermissionUtils;

import java.util.Arrays;
import java.util.List;

public class CameraScanView implements CameraScan.OnScanResultCallback<List<Face>> {
    /**
     * Receives every result and failure before any overlay drawing happens; it is called without a
     * null check, so it must be non-null.
     */
    CameraScan.OnScanResultCallback onScanResultCallback;
    private Context mContext;
    private BaseLivePluginDriver baseLivePluginDriver;
    private CameraScan<List<Face>> mCameraScan;
    private PreviewView previewView;
    private View rootView;
    private TextView tvScanTip;
    private SurfaceView mOverlap;

    public CameraScanView(Context context, ILiveRoomProvider mLiveRoomProvider,
                          BaseLivePluginDriver baseLivePluginDriver, OnScanResultCallback onScanResultCallback) {
        this.mContext = context;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.onScanResultCallback = onScanResultCallback;
        // The camera is started from inside the constructor, so the view is live as soon as it is
        // created.
        initView();
    }

    /**
     * Views are found before the scan is built, because the scan needs the preview view, and the
     * analyzer and callback are attached before the camera starts. Calling this again inflates a
     * fresh layout and creates a second scan.
     */
    public View initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.camera_scan, null, false);
        previewView = rootView.findViewById(R.id.previewView);
        mOverlap = rootView.findViewById(R.id.surfaceViewOverlap);
        tvScanTip = rootView.findViewById(R.id.tvScanTip);
        // Placing the overlay above the preview with a translucent format lets the cleared pixels
        // show the preview underneath.
        mOverlap.setZOrderOnTop(true);
        mOverlap.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mCameraScan = createCameraScan(previewView);
        initCameraScan(mCameraScan);
        startCamera();
        return rootView;
    }

    //获取前置摄像头焦距
    private void getJiaoju() {
        // Only logs the focal lengths of each front-facing camera; a camera access failure is
        // printed and then ignored.
        CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        String[] cameraIdList;
        try {
            cameraIdList = cameraManager.getCameraIdList();
            for (String id : cameraIdList) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                    if (focalLengths != null) {
                        Log.d("Focal Length", "Front camera Focal Length: " + Arrays.toString(focalLengths));
                    } else {
                        Log.d("Focal Length", "This device doesn't support getting the focal length");
                    }
                }
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return rootView;
    }


    public void initCameraScan(CameraScan<List<Face>> cameraScan) {
        // setAnalyzer returns the scan itself, so the callback registration chains onto it.
        cameraScan.setAnalyzer(createAnalyzer())
                .setOnScanResultCallback(this);
    }

    /**
     * Does nothing when no scan exists; without permission it only logs, and this class never
     * retries the start.
     */
    public void startCamera() {
        if (mCameraScan != null) {
            if (PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
                mCameraScan.startCamera();
            } else {
                LogUtils.d("checkPermissionResult != PERMISSION_GRANTED");
            }
        }
    }

    public void stopCamera() {
        if (mCameraScan != null) {
            mCameraScan.stopCamera();
        }
    }

    public void releaseCamera() {
        if (mCameraScan != null) {
            mCameraScan.release();
        }
    }

    /**
     * 创建分析器
     *
     * @return 分析器
     */
    public Analyzer<List<Face>> createAnalyzer() {
        return new FaceDetectionAnalyzer();
    }

    /**
     * 创建CameraScan
     *
     * @param previewView 预览视图
     * @return CameraScan
     */
    public CameraScan<List<Face>> createCameraScan(PreviewView previewView) {
        // Throws ClassCastException if the context is not a LifecycleOwner.
        return new BaseCameraScan<>(mContext, (LifecycleOwner) mContext, previewView);
    }

    /**
     * Reused on every frame to map bitmap coordinates onto the overlay's size.
     */
    Matrix matrix = new Matrix();

    @Override
    public void onScanResultCallback(AnalyzeResult<List<Face>> result) {
        Log.e("CameraScanView", "onScanResultCallback: " + result);
        // The result is forwarded before any drawing, so the caller still receives it when the
        // overlay surface is not ready.
        onScanResultCallback.onScanResultCallback(result);

        // Drawing is skipped while the overlay surface does not exist, and lockCanvas can also
        // return null.
        if (!mOverlap.getHolder().getSurface().isValid()) {
            return;
        }
        Canvas canvas = mOverlap.getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        Bitmap bitmap = result.getBitmap();
        // Each axis is scaled separately; for example, a 480x640 bitmap on a 1080x1440 overlay
        // scales by 2.25 on both axes.
        matrix.setScale(mOverlap.getWidth() / (float) bitmap.getWidth(), mOverlap.getHeight() / (float) bitmap.getHeight());
        //清除
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.setMatrix(matrix);
        Paint facePaint = new Paint();
        facePaint.setColor(Color.rgb(0, 255, 127));
        facePaint.setStrokeWidth(1);
        facePaint.setStyle(Paint.Style.STROKE);
        List<Face> faces = result.getResult();
        for (Face face : faces) {
            List<FaceContour> faceContourList = face.getAllContours();
            for (FaceContour c : faceContourList) {

            }
            // s is the side of a square with the same area as the face box, truncated; for
            // example, a 200x180 box has area 36000 and gives s = 189.
            int s = (int) Math.sqrt((face.getBoundingBox().right - face.getBoundingBox().left) * (face.getBoundingBox().bottom - face.getBoundingBox().top));
            // 距离估算公式（三次函数）
            float dis = (float) (Math.pow(s,3)*-7.098e-06 + Math.pow(s,2) * 0.005371 - 1.459 * s + 165.4);
            // 旧版距离估算公式（三次函数）
            float Olddis = (float) (Math.pow(s,3)*-8.033e-07 + Math.pow(s,2) * 0.001175 - s * 0.6377 + 145.2);
            // The text is overwritten for each face, so with several faces only the last one's
            // values stay visible.
            tvScanTip.setText(String.format("faceW[%s],faceH[%s],S[%s],dis[%s],Olddis[%s]",
                    (face.getBoundingBox().right - face.getBoundingBox().left),
                    (face.getBoundingBox().bottom - face.getBoundingBox().top),
                    s,
                    dis, Olddis
            ));
        }
        // The only shape drawn each frame is this small circle at bitmap position (100,100),
        // mapped through the scale matrix.
        canvas.drawCircle(100, 100, 2, facePaint);
        //提交修改
        mOverlap.getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * 绘制人脸框
     *
     * @param canvas     画布
     * @param rect       人脸所在位置
     * @param imgWidth   图像宽
     * @param imgHeight  图像高
     * @param frontCamer 是否前置摄像头
     */
    public static void drawFaceRect(Canvas canvas, Rect rect, int imgWidth, int imgHeight, boolean frontCamer) {
        // A null canvas makes this a no-op.
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(255, 0, 127));
            // The stroke scales with the image width but never drops below 2; a width of 1080
            // gives 4, and a width of 320 gives 1, which is raised to 2.
            int strokeWidth = Math.max(imgWidth / 240, 2);
            paint.setStrokeWidth(strokeWidth);

            // rectf is the same object as rect, so mirroring changes the caller's rectangle in
            // place.
            Rect rectf = rect;
            if (frontCamer) {
                // left is saved first because rectf.left is overwritten before right is computed;
                // for imgWidth 480, a box from 100 to 200 becomes 280 to 380.
                int left = rect.left;
                rectf.left = imgWidth - rect.right;
                rectf.right = imgWidth - left;
            }

            paint.setStyle(Paint.Style.STROKE);//不填充

            canvas.drawRect(rectf, paint);
        }
    }

    /**
     * Labels each point with its list index at the point's position; for the front camera, x is
     * mirrored directly on the caller's PointF objects.
     */
    public static void drawPoints(Canvas canvas, Paint paint, List<PointF> points, int imgWidth, int imgHeight, boolean frontCamer) {
        if (canvas != null) {
            int strokeWidth = Math.max(imgWidth / 240, 2);
            for (int j = 0; j < points.size(); j++) {
                PointF p = points.get(j);

                if (frontCamer) {
                    p.x = imgWidth - p.x;
                }
                paint.setColor(Color.rgb(57, 168, 243));
                canvas.drawText("" + j, p.x, p.y, paint);
            }
            paint.setColor(Color.rgb(57, 138, 243));
        }
    }

    @Override
    public void onScanResultFailure() {
        Log.e("CameraScanView", "onScanResultCallback: onScanResultFailure");
        // Runs the interface's default handling first and then passes the failure to the caller's
        // callback.
        OnScanResultCallback.super.onScanResultFailure();
        onScanResultCallback.onScanResultFailure();
    }
}
