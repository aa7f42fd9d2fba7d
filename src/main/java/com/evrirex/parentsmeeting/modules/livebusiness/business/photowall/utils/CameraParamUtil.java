/*
 * Chooses camera preview and picture sizes from the lists reported by
 * android.hardware.Camera.Parameters, and checks whether a focus mode or picture format is
 * supported. One shared instance holds the preview view size passed to setPreviewViewSize.
 * getBestSupportedSize and getBestSizeV2 read that size to set their target aspect ratio, so it
 * should be set before a preview size is picked. Picture sizes go through getSupportSize, which
 * matches on short-side/long-side ratio and falls back to getSize22 when no size lies within 0.1.
 * Several pickers sort the passed list in place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraParamUtil {
	
	/**
	 * 如果没有找到合适的，最小的满足的分辨率
	 */
	private static final int MIN_PREVIEW_HEIGHT = 720;
	private static final int MIN_PREVIEW_WIDTH = 720;
	private static final int MAX_PREVIEW_WIDTH = 2560;
	private static final int MAX_PREVIEW_HEIGHT = 2560;
	private static final int PREVIEW_MIN_WIDTH = 1280;
	private static final int PREVIEW_MIN_HEIGHT = 720;
	/**
	 * Null until setPreviewViewSize is called; then getBestSupportedSize uses the largest size's
	 * own ratio and getBestSizeV2 uses 16:9.
	 */
	private Point previewViewSize;
	/**
	 * Matched before the 720–2560 range filter in getBestSupportedSize.
	 */
	private Point specificPreviewSize;//指定的预览宽高，当不为空采用此宽高
	private static CameraParamUtil cameraParamUtil;
	
	
	private CameraParamUtil() {
	}
	
	/**
	 * Created lazily on the first call, and every later call returns the same object, so a preview
	 * view size set by one caller stays in place for all others.
	 */
	public static CameraParamUtil getInstance() {
		if (cameraParamUtil == null) {
			cameraParamUtil = new CameraParamUtil();
			return cameraParamUtil;
		} else {
			return cameraParamUtil;
		}
	}
	
	/**
	 * 判断是否支持某对焦模式
	 */
	public boolean isSupportedFocusMode(List<String> focusList, String focusMode) {
		// An empty list gives false, and focusMode must be non-null because equals is called on
		// it.
		for (int i = 0; i < focusList.size(); i++) {
			if (focusMode.equals(focusList.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否支持某图片格式
	 */
	public boolean isSupportedPictureFormats(List<Integer> supportedPictureFormats, int jpeg) {
		for (int i = 0; i < supportedPictureFormats.size(); i++) {
			// Each element is unboxed for the comparison, so a null element throws
			// NullPointerException.
			if (jpeg == supportedPictureFormats.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	//获取合适的图片尺寸
	public Camera.Size getPictureSizeNew(Camera.Parameters params, Camera.Size savedSize) {
		// A missing saved size or missing parameters gives null, and a single supported size is
		// returned without matching.
		if (savedSize == null || params == null) {
			return null;
		}
		List<Camera.Size> capabilities = params.getSupportedPictureSizes();
		if (capabilities.size() <= 0) {
			return null;
		}
		if (capabilities.size() == 1) {
			return capabilities.get(0);
		}
		Point size = new Point();
		size.x = savedSize.width;
		size.y = savedSize.height;
		// Sorts the supported list in place by ascending width only; the sort is stable, so sizes
		// with equal widths keep their relative order.
		Collections.sort(capabilities, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				return lhs.width == rhs.width ? 0 : (lhs.width > rhs.width ? 1 : -1);
			}
		});
		// Double.MAX_VALUE makes the dd >= dValue test in getSupportSize fail for any finite gap,
		// so only the ratio branch runs. For example, a saved 1920x1080 gives 0.5625, so 1280x720
		// (delta 0) qualifies while 1600x1200 (0.75, delta 0.1875) is skipped. Because ties use
		// <=, the widest of equally close sizes wins.
		return getSupportSize(capabilities, size, Double.MAX_VALUE);
	}
	
	public Camera.Size getPreviewSizeNew(Camera.Parameters params, Context context) {
		List<Camera.Size> capabilities = params.getSupportedPreviewSizes();
		if (capabilities == null || capabilities.size() <= 0) {
			return null;
		}
		if (capabilities.size() == 1) {
			return capabilities.get(0);
		}
		Collections.sort(capabilities, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				return lhs.width == rhs.width ? 0 : (lhs.width > rhs.width ? 1 : -1);
			}
		});
		// getBestSupportedSize sorts its own copy, so the ascending sort above does not change its
		// choice.
		return getBestSupportedSize(capabilities);
	}
	
	/**
	 * 设置预览尺寸
	 *
	 * @param size 预览控件尺寸
	 */
	public void setPreviewViewSize(Point size) {
		previewViewSize = size;
	}
	
	private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
		if (sizes.size() < 1) return null;
		// Works on an array copy sorted by width and then height, both descending. bestSize
		// therefore starts as the largest size, and because a replacement needs a strictly smaller
		// ratio gap, the larger of equally matching sizes is kept.
		Camera.Size[] tempSizes = sizes.toArray(new Camera.Size[0]);
		// Sort the array in descend order
		Arrays.sort(tempSizes, new Comparator<Camera.Size>() {
			public int compare(Camera.Size s1, Camera.Size s2) {
				int result;
				if (s1.width > s2.width) result = -1;
				else if (s1.width == s2.width) result = (s1.height == s2.height) ? 0 : ((s1.height < s2.height) ? 1 : -1);
				else result = 1;
				return result;
			}
		});
		
		sizes = Arrays.asList(tempSizes);
		Camera.Size bestSize = sizes.get(0);
		float previewViewRatio;
		if (previewViewSize != null) {
			previewViewRatio = (float) previewViewSize.x / (float) previewViewSize.y;
		} else {
			previewViewRatio = (float) bestSize.width / (float) bestSize.height;
		}
		
		// Folds the target into a short/long ratio of at most 1 to compare with each size's
		// height/width. A 1080x1920 view gives 0.5625, the same as both 1920x1080 and 1280x720, so
		// 1920x1080 is kept.
		if (previewViewRatio > 1) {
			previewViewRatio = 1 / previewViewRatio;
		}
		
		for (Camera.Size s : sizes) {
			// The specific size is checked before the range filter, so it is returned even when it
			// lies outside 720–2560.
			if (specificPreviewSize != null) {
				if (specificPreviewSize.x == s.width && specificPreviewSize.y == s.height) {
					return s;
				}
			}
			// Sizes outside 720..2560 on either side are skipped, but the initial bestSize is
			// never filtered, so if no size qualifies the largest supported size is returned.
			if (s.width > MAX_PREVIEW_WIDTH || s.height > MAX_PREVIEW_HEIGHT || s.width < MIN_PREVIEW_WIDTH || s.height < MIN_PREVIEW_HEIGHT) {
				continue;
			}
			
			float curRatio = ((float) s.height / (float) s.width);
			float bestRatio = ((float) bestSize.height / (float) bestSize.width);
			if (Math.abs(curRatio - previewViewRatio) < Math.abs(bestRatio - previewViewRatio)) {
				bestSize = s;
			}
		}
		return bestSize;
	}
	
	private Camera.Size getBestSizeV2(List<Camera.Size> sizes, Context context) {
		if (sizes.size() < 1) return null;
		Camera.Size[] tempSizes = sizes.toArray(new Camera.Size[0]);
		
		Arrays.sort(tempSizes, new Comparator<Camera.Size>() {
			public int compare(Camera.Size s1, Camera.Size s2) {
				int result;
				if (s1.width > s2.height) result = -1;
				else if (s1.width == s2.width) result = ((s1.height <= s2.height) ? 1 : -1);
				else result = 1;
				return result;
			}
		});
		
		Camera.Size bestSize = null;
		float previewViewRatio;
		if (previewViewSize != null) {
			// Unlike in getBestSupportedSize, the ratio is not folded here and stays width over
			// height, which is what equalRate expects.
			previewViewRatio = (float) previewViewSize.x / (float) previewViewSize.y;
		} else {
			// 默认16:9
			previewViewRatio = 1.7777778F;
		}
		//查找当前设备屏幕符合预览尺寸范围的分辨率
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidthPx = dm.widthPixels;
		int screenHeightPx = dm.heightPixels;
		int previewSize = 50;
		// Widens a window around the screen width by 5 px per step, for up to 50 steps. The bounds
		// are strict, so step 0 matches nothing, and at step 2 a 1080-px screen accepts widths
		// 1071 to 1089. In the first step that matches anything, the size whose height is closest
		// to the screen height is returned.
		for (int k = 0; k < previewSize; k++) {
			for (int i = 0; i < sizes.size(); i++) {
				final Camera.Size size = sizes.get(i);
				if (size.width < (screenWidthPx + k * 5) && size.width > (screenWidthPx - k * 5)) {
					if (bestSize == null) {
						bestSize = size;
					} else {
						float bFloat = Math.abs(screenHeightPx - size.height);
						float sFloat = Math.abs(screenHeightPx - bestSize.height);
						if (bFloat < sFloat) {
							bestSize = size;
						}
					}
				}
			}
			if (bestSize != null) {
				return bestSize;
			}
		}
		// Reached only when no width fell within 245 px of the screen width; the fallback can
		// itself return null.
		if (bestSize == null) {
			//若没查找到则取最小分辨宽度
			return getMinPreviewSize(sizes, PREVIEW_MIN_WIDTH, previewViewRatio);
		}
		return bestSize;
	}
	
	//选取最接近最好效果的预览尺寸
	public Camera.Size getMinPreviewSize(List<Camera.Size> sizes, int minWidth, float targetRatio) {
		Camera.Size size = null;
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size itemSize = sizes.get(i);
			// Takes the first size in list order whose width is strictly above minWidth and whose
			// ratio is close; if none qualifies, the result is null.
			if (itemSize.width > minWidth && equalRate(itemSize, targetRatio)) {
				size = itemSize;
				break;
			}
		}
		return size;
	}
	
	//判断宽高比例是否接近
	public boolean equalRate(Camera.Size s, float rate) {
		// Compares width/height with rate using an inclusive 0.3 tolerance: 1920x1080 (1.778)
		// matches 1.5 but not 4:3 (1.333, gap 0.444).
		float r = (float) (s.width) / (float) (s.height);
		double threshold = 0.3;
		if (Math.abs(r - rate) <= threshold) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 挑选预览尺寸
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizeList, int width, int height) {
		final double ASPECT_TOLERANCE = 0.1;
		// The first pass keeps sizes within 0.1 of width/height and, among them, takes the one
		// whose height is closest to height, with the first winning ties. For a 1920x1080 request,
		// 640x480 (1.333) is skipped and 1920x1080 beats 1280x720.
		double targetRatio = (double) width / height;
		if (sizeList == null) {
			return null;
		}
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = height;
		for (Camera.Size size : sizeList) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		// If no size is within tolerance, this pass picks by height alone; an empty list gives
		// null.
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizeList) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}
	
	private Camera.Size getBestSize(List<Camera.Size> sizeList, Context context) {
		if (sizeList.size() == 1) {
			return sizeList.get(0);
		}
		// The context must be an Activity; the target is the screen width by getPhotoHeight.
		Point point = getActivityPoint((Activity) context);
		Camera.Size targetSize = getSupportSize(sizeList, point, Double.MIN_VALUE);
		int index = sizeList.indexOf(targetSize);
		// A choice below 1280x720 is removed from the caller's list and the search repeats. The
		// recursion stops once the list has one element or the choice meets the minimum.
		if (targetSize.height < PREVIEW_MIN_HEIGHT || targetSize.width < PREVIEW_MIN_WIDTH) {
			sizeList.remove(index);
			targetSize = getBestSize(sizeList, context);
		}
		return targetSize;
	}
	
	private Point getActivityPoint(Activity activity) {
		int width = BitmapUtil.getScreenW(activity);
		int height = CameraParamUtil.getPhotoHeight(activity);
		Point point = new Point();
		point.x = width;
		point.y = height;
		return point;
	}
	
	private Camera.Size getSupportSize(List<Camera.Size> sizeList, Point point, double dValue) {
		Camera.Size targetSize = null;
		// dRadio is the short side over the long side of the point and is compared with each
		// size's height/width, so sizes are treated as landscape.
		int width = Math.min(point.x, point.y);
		double dRadio = width / ((double) Math.max(point.x, point.y));
		double minDelta = Double.MAX_VALUE;
		float last = 0;
		for (Camera.Size size : sizeList) {
			// With Double.MIN_VALUE, scanning stops at a size that exactly matches the point's
			// long and short sides.
			if (dValue == Double.MIN_VALUE) {
				if (size.width == Math.max(point.x, point.y) && size.height == width) {
					break;
				}
			}
			double sizeRatio = ((double) size.height) / size.width;
			double delta = Math.abs(dRadio - sizeRatio);
			if (delta <= 0.1) {
				float dd = Math.abs(size.height - width);
				// When dValue is Double.MIN_VALUE, this test holds for any nonzero height gap, and
				// such a size replaces targetSize only when its gap is smaller than the previous
				// one seen in this branch. A zero gap goes to the ratio branch, where the smallest
				// ratio delta wins.
				if (dd >= dValue) {
					if (last != 0 && dd < last) {
						targetSize = size;
					}
					last = dd;
				} else {
					if (delta <= minDelta) {
						minDelta = delta;
						targetSize = size;
					}
				}
			}
		}
		return getSize22(sizeList, targetSize, dRadio);
	}
	
	/**
	 * Falls back to the size with the closest ratio across the whole list, then to the first
	 * element; an empty list with a null default throws IndexOutOfBoundsException.
	 */
	private Camera.Size getSize22(List<Camera.Size> sizeList, Camera.Size defSize, double dRadio) {
		if (defSize == null) {
			double min = Double.MAX_VALUE;
			for (Camera.Size size : sizeList) {
				double sizeRatio = ((double) size.height) / size.width;
				double sd = dRadio - sizeRatio;
				if (Math.abs(sd) < min) {
					min = Math.abs(sd);
					defSize = size;
				}
			}
		}
		if (defSize == null) {
			defSize = sizeList.get(0);
		}
		return defSize;
	}
	
	/**
	 * The height left for the photo: the screen height minus the status bar and a further 50 dp.
	 */
	public static int getPhotoHeight(Context context) {
		int statusBarHeight = BitmapUtil.getStatusBarHeight(context);
		int screenHeight = BitmapUtil.getScreenH(context);
		return screenHeight - statusBarHeight - XesDensityUtils.dp2px(50);
	}
}
