/*
 * Reads hardware figures from sysfs, /proc and ActivityManager, and converts them into a score and
 * a level using range tables taken from a DeviceLevelConfig. Core count and maximum CPU frequency
 * are parsed from text files with several fallbacks, and each read returns DEVICEINFO_UNKNOWN
 * instead of throwing. getScore adds up four judge methods, and each one picks the first matching
 * range in its list. getDeviceLevel then maps the summed score through the level table. When a
 * table is missing or empty, fixed default points are used instead.
 */
package com.evrirex.common.devicelevel;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class DeviceUtil {

	/**
	 * Besides marking an unreadable value, this same -1 in a range's start or end means that side
	 * of the range is unbounded.
	 */
	public static final int	DEVICEINFO_UNKNOWN	= -1;

	/**
	 * Accepts directory names made of "cpu" plus digits only, such as cpu0 or cpu12, and rejects
	 * names like cpufreq or cpuidle.
	 */
	private static final FileFilter CPU_FILTER		=	new FileFilter()
	{
		public boolean accept(File pathname) {
			try {
				String path = pathname.getName();
				if (path.startsWith("cpu")) {
					for (int i = 3; i < path.length(); i++) {
						if (!Character.isDigit(path.charAt(i))) {
							return false;
						}
					}
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}
	};

	// /sys/devices/system/cpu/[cpunum]/cpufreq/cpuinfo_max_freq

	public static int getCPUMaxFreqKHz() {
		// Any exception, including a failed core count, leaves the result at -1.
		int result = DEVICEINFO_UNKNOWN;
		try {
			int cpuCore = getNumberOfCPUCores();
			int freqMax = DEVICEINFO_UNKNOWN;
			for (int i = 0; i < cpuCore; i++) {
				String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
				File cpuInfoMaxFreqFile = new File(filename);
				if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
					// Only the first read of up to 128 bytes is used; the file holds a single
					// number in kHz.
					byte[] buffer = new byte[128];
					FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
					try {
						stream.read(buffer);
						int endIndex = 0;
						//Trim the first number out of the byte buffer.
						while (Character.isDigit(buffer[endIndex])) {
							endIndex++;
						}
						String str = new String(buffer, 0, endIndex);
						Integer freqBound = Integer.parseInt(str);

						if (freqBound > freqMax) {
							freqMax = freqBound;
						}
					} catch (NumberFormatException e) {
					} finally {
						stream.close();
					}
				}
			}

			// Used only when no core file gave a value. A missing "cpu MHz" line returns -1, which
			// becomes -1000 after scaling, so freqMax stays -1.
			if (freqMax == DEVICEINFO_UNKNOWN) {
				FileInputStream stream = new FileInputStream("/proc/cpuinfo");
				try {
					int freqBound = parseFileForValue("cpu MHz", stream);
					freqBound *= 1000; // MHz -> kHz

					if (freqBound > freqMax) {
						freqMax = freqBound;
					}
				} finally {
					stream.close();
				}
			}
			result = freqMax;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Tries "possible", then "present", then counts the matching cpuN directories. If listFiles
	 * returns null, the exception leaves -1.
	 */
	public static int getNumberOfCPUCores() {
		int result = DEVICEINFO_UNKNOWN;
		try {
			int cores = getCoresFromFileInfo("/sys/devices/system/cpu/possible");
			if (cores == DEVICEINFO_UNKNOWN) {
				cores = getCoresFromFileInfo("/sys/devices/system/cpu/present");
			}
			if (cores == DEVICEINFO_UNKNOWN) {
				result = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
			} else {
				result = cores;
			}
		} catch (Exception e) {

		}
		return result;
	}

	private static int getCoresFromFileInfo(String fileLocation) {
		InputStream is = null;
		try {
			is = new FileInputStream(fileLocation);
			BufferedReader buf = new BufferedReader(new InputStreamReader(is));
			String fileContents = buf.readLine();
			buf.close();
			return getCoresFromFileString(fileContents);
		} catch (Exception e) {
			return DEVICEINFO_UNKNOWN;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static int getCoresFromFileString(String str) {
		try {
			if (str == null)
				return DEVICEINFO_UNKNOWN;
			// Only a single range starting at zero is accepted. "0-7" gives 7 + 1 = 8 cores, while
			// "0" or "0-3,5-7" give -1.
			if (!str.matches("0-[\\d]+$")) {
				return DEVICEINFO_UNKNOWN;
			}
			return Integer.valueOf(str.substring(2)).intValue() + 1;
		}catch (Exception e){

		}
		return DEVICEINFO_UNKNOWN;
	}

	/**
	 * Scans only the first 1024 bytes, checking each line start (position 0 or the byte after a
	 * newline) for the exact text. On a full match it reads the number that follows.
	 */
	private static int	parseFileForValue(String textToMatch, FileInputStream stream) {
		byte[] buffer = new byte[1024];
		try {
			int length = stream.read(buffer);
			for (int i = 0; i < length; i++) {
				if (buffer[i] == '\n' || i == 0) {
					if (buffer[i] == '\n')
						i++;
					for (int j = i; j < length; j++) {
						int textIndex = j - i;
						if (buffer[j] != textToMatch.charAt(textIndex)) {
							break;
						}
						if (textIndex == textToMatch.length() - 1) {
							return extractValue(buffer, j);
						}
					}
				}
			}
		} catch (Exception e) {
			return DEVICEINFO_UNKNOWN;
		}
		return DEVICEINFO_UNKNOWN;
	}

	/**
	 * Takes the first run of digits before the end of the line. For "cpu MHz : 1804.000" this
	 * gives 1804, because the run stops at the dot.
	 */
	private static int extractValue(byte[] buffer, int index) {
		try {
			while (index < buffer.length && buffer[index] != '\n') {
				if (Character.isDigit(buffer[index])) {
					int start = index;
					index++;
					while (index < buffer.length && Character.isDigit(buffer[index])) {
						index++;
					}
					// This four-argument String constructor with a high byte of 0 maps each byte
					// to the char of the same value.
					String str = new String(buffer, 0, start, index - start);
					return Integer.parseInt(str);
				}
				index++;
			}
		} catch (Exception e) {

		}
		return DEVICEINFO_UNKNOWN;
	}

	public static int getLargeMemoryClass(Context context) {
		int memoryClass = 0;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		memoryClass = activityManager.getLargeMemoryClass();
		return memoryClass;
	}

	public static int getMemoryClass(Context context) {
		int memoryClass = 0;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		memoryClass = activityManager.getMemoryClass();
		return memoryClass;
	}

	/**
	 * Returns bytes, not MB.
	 */
	public static long getTotalMemory(Context c) {
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(memInfo);
		return memInfo.totalMem;
	}

	public static int getBuildSdk() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Sums the four points values. Each judge method falls back to its own default, so a null
	 * config scores 6+6+3+3 = 18.
	 */
	public static int getScore(long totalRam, int maxCoreFreq, int sdkInt, int memoryClass, DeviceLevelConfig deviceLevelConfig) {
		int score = 0;
		try {
			int cpuScore = judgeCPU(maxCoreFreq, deviceLevelConfig);
			int memoryScore = judgeMemory(totalRam, deviceLevelConfig);
			int sdkScore = judgeSDKInt(sdkInt, deviceLevelConfig);
			int VMMemoryScore = judgeMemoryClass(memoryClass, deviceLevelConfig);
			score = cpuScore + memoryScore + sdkScore + VMMemoryScore;
		} catch (Exception e) {
		}
		return score;
	}

	private static int judgeMemory(long totalRam, DeviceLevelConfig deviceLevelConfig) {
		StoreConfig result = null;
		if (deviceLevelConfig != null) {
			List<StoreConfig> configs = deviceLevelConfig.getTotal_memory_config();
			if (null != configs && configs.size() > 0) {
				// The last entry is the result when no range matches. For example, 5000 MB matches
				// nothing bounded and takes the final open range.
				result = configs.get(configs.size()-1);
				for (StoreConfig config : configs) {
					if (null != config) {
						// The first matching range wins, so any overlap between ranges resolves in
						// list order; null entries are skipped.
						if ((config.getStart() == DEVICEINFO_UNKNOWN || totalRam >= config.getStart()) && (config.getEnd() == DEVICEINFO_UNKNOWN || totalRam <= config.getEnd())) {
							result = config;
							break;
						}
					}
				}
			}
		}

		if (result != null) {
			return result.getStore();
		} else
			return 6;
	}

	private static int judgeCPU(int maxCoreFreq, DeviceLevelConfig deviceLevelConfig) {
		StoreConfig result = null;
		List<StoreConfig> configs = null;
		if (deviceLevelConfig != null) {
			configs = deviceLevelConfig.getCpuinfo_max_freq_config();
			if (null != configs && configs.size() > 0) {
				result = configs.get(configs.size()-1);
			}
		}
		// With an unknown frequency no matching is tried and the last entry's points are used,
		// which is 6 under the fallback table.
		if (maxCoreFreq == DEVICEINFO_UNKNOWN) {
			if (result != null) {
				return result.getStore();
			} else
				return 6;
		} else {
			if (null != configs && configs.size() > 0) {
				for (StoreConfig config : configs) {
					if (null != config) {
						if ((config.getStart() == DEVICEINFO_UNKNOWN || maxCoreFreq >= config.getStart()) && (config.getEnd() == DEVICEINFO_UNKNOWN || maxCoreFreq <= config.getEnd())) {
							result = config;
							break;
						}
					}
				}
			}
		}
		if (result != null) {
			return result.getStore();
		} else
			return 6;
	}

	/**
	 * Same selection rule as judgeMemory, with a default of 3 when no table exists or the last
	 * entry is null.
	 */
	private static int judgeSDKInt(int sdkInt, DeviceLevelConfig deviceLevelConfig) {
		StoreConfig result = null;
		if (deviceLevelConfig != null) {
			List<StoreConfig> configs = deviceLevelConfig.getSdk_version_config();
			if (null != configs && configs.size() > 0) {
				result = configs.get(configs.size()-1);
				for (StoreConfig config : configs) {
					if (null != config) {
						if ((config.getStart() == DEVICEINFO_UNKNOWN || sdkInt >= config.getStart()) && (config.getEnd() == DEVICEINFO_UNKNOWN || sdkInt <= config.getEnd())) {
							result = config;
							break;
						}
					}
				}
			}
		}
		if (result != null) {
			return result.getStore();
		} else
			return 3;
	}

	/**
	 * Same selection rule, applied to the per-app heap class in MB.
	 */
	private static int judgeMemoryClass(int memoryClass, DeviceLevelConfig deviceLevelConfig) {
		StoreConfig result = null;
		if (deviceLevelConfig != null) {
			List<StoreConfig> configs = deviceLevelConfig.getVm_memory_config();
			if (null != configs && configs.size() > 0) {
				result = configs.get(configs.size()-1);
				for (StoreConfig config : configs) {
					if (null != config) {
						if ((config.getStart() == DEVICEINFO_UNKNOWN || memoryClass >= config.getStart()) && (config.getEnd() == DEVICEINFO_UNKNOWN || memoryClass <= config.getEnd())) {
							result = config;
							break;
						}
					}
				}
			}
		}
		if (result != null) {
			return result.getStore();
		} else
			return 3;
	}

	//获取设备等级
	public static int getDeviceLevel(int deviceScore, DeviceLevelConfig deviceLevelConfig) {
		// Same first-match rule over the level ranges. With a null or empty table, or a null last
		// entry, the level is 3.
		LevelConfig result = null;
		if (deviceLevelConfig != null) {
			List<LevelConfig> configs = deviceLevelConfig.getLevel_config();
			if (null != configs && configs.size() > 0) {
				result = configs.get(configs.size()-1);
				for (LevelConfig config : configs) {
					if (null != config) {
						if ((config.getStart() == DEVICEINFO_UNKNOWN || deviceScore >= config.getStart()) && (config.getEnd() == DEVICEINFO_UNKNOWN || deviceScore <= config.getEnd())) {
							result = config;
							break;
						}
					}
				}
			}
		}
		if (result != null) {
			return result.getLevel();
		} else
			return 3;
	}
}
