/*
 * Builds and sends analytics events for the gift feature. Each method creates a StableLogHashMap
 * labelled with an action name and adds a fixed sno code, a stable value of "1", the interaction
 * id and an eventtype of "gift". Submit, receive and praise also add the ex flag. Events go to
 * LiveAndBackDebug either as interact records through umsAgentDebugInter or as page-view records
 * through umsAgentDebugPv, always under the event id "gift".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GiftBusinessLog {
	static String eventtype_gift = "gift";
	/**
	 * This value is used as the eventtype inside every map, and through SNO_EVENT_ID the same
	 * value is the event name passed to the debug sink.
	 */
	private static final String SNO_EVENT_TYPE = "gift";
	private static final String SNO_EVENT_ID = "gift";

	/**
	 * 【100.1】start，interact 日志
	 */

	public static void snoStart(final Context context, final LiveAndBackDebug liveAndBackDebug, String interactionId) {
		StableLogHashMap logHashMap = new StableLogHashMap("start");
		String sno = "100.1";
		String stable = "1";
		// The adders return the map itself, so they can be chained. eventtype is added with a
		// plain put afterwards.
		logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionId);
		logHashMap.put("eventtype", SNO_EVENT_TYPE);
		// Without a debug sink the map is still built, but nothing is sent and no error is raised.
		if (liveAndBackDebug != null) {
			liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
		}
	}

	/**
	 * 【100.2】show，pv 日志
	 */

	public static void snoShow(final Context context, final LiveAndBackDebug liveAndBackDebug, String interactionId) {
		// The action name "show" is shared with snoEndShow. Only the sno code, 100.2 here and
		// 102.2 there, tells the two page views apart.
		StableLogHashMap logHashMap = new StableLogHashMap("show");
		String sno = "100.2";
		String stable = "1";
		logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionId);
		logHashMap.put("eventtype", SNO_EVENT_TYPE);
		if (liveAndBackDebug != null) {
			// This event is sent as a page view, while start, click, submit, end and praise go out
			// as interact events.
			liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
		}
	}

	/**
	 * 【100.21】click，interact 日志
	 */

	public static void snoClick(final Context context, final LiveAndBackDebug liveAndBackDebug, String interactionId) {
		StableLogHashMap logHashMap = new StableLogHashMap("click");
		String sno = "100.21";
		String stable = "1";
		logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionId);
		logHashMap.put("eventtype", SNO_EVENT_TYPE);
		if (liveAndBackDebug != null) {
			liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
		}
	}

	/**
	 * 【100.3】submit，interact 日志，带 ex
	 */

	public static void snoSubmit(final Context context, final LiveAndBackDebug liveAndBackDebug, String interactionId, boolean ex) {
		StableLogHashMap logHashMap = new StableLogHashMap("submit");
		String sno = "100.3";
		String stable = "1";
		logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionId);
		logHashMap.put("eventtype", SNO_EVENT_TYPE);
		// addEx records the caller's boolean. Only submit, receive and praise carry this flag.
		logHashMap.addEx(ex);
		if (liveAndBackDebug != null) {
			liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
		}
	}

	/**
	 * 【100.4】receive，pv 日志，带 ex
	 */

	public static void snoReceive(final Context context, final LiveAndBackDebug liveAndBackDebug, String interactionId, boolean ex) {
		StableLogHashMap logHashMap = new StableLogHashMap("receive");
		String sno = "100.4";
		String stable = "1";
		logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionId);
		logHashMap.put("eventtype", SNO_EVENT_TYPE);
		logHashMap.addEx(ex);
		if (liveAndBackDebug != null) {
			// Receive is the only event that carries ex and is sent as a page view.
			liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
		}
	}

	/**
	 * 【102.1】end，interact 日志
	 */

	public static void snoEnd(final Context context, final LiveAndBackDebug liveAndBackDebug, String interactionId) {
		StableLogHashMap logHashMap = new StableLogHashMap("end");
		String sno = "102.1";
		String stable = "1";
		// End events use the 102 series of sno codes, which they share with snoEndShow.
		logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionId);
		logHashMap.put("eventtype", SNO_EVENT_TYPE);
		if (liveAndBackDebug != null) {
			liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
		}
	}

	/**
	 * 【102.2】show，pv 日志
	 */

	public static void snoEndShow(final Context context, final LiveAndBackDebug liveAndBackDebug, String interactionId) {
		StableLogHashMap logHashMap = new StableLogHashMap("show");
		String sno = "102.2";
		String stable = "1";
		logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionId);
		logHashMap.put("eventtype", SNO_EVENT_TYPE);
		if (liveAndBackDebug != null) {
			liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
		}
	}

	/**
	 * 【101.1】praise，interact 日志，带 ex
	 */

	public static void snoPraise(final Context context, final LiveAndBackDebug liveAndBackDebug, String interactionId, boolean ex) {
		StableLogHashMap logHashMap = new StableLogHashMap("praise");
		String sno = "101.1";
		String stable = "1";
		// Praise uses sno 101.1, the only 101-series code in this class.
		logHashMap.addSno(sno).addStable(stable).addInteractionId(interactionId);
		logHashMap.put("eventtype", SNO_EVENT_TYPE);
		logHashMap.addEx(ex);
		if (liveAndBackDebug != null) {
			liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
		}
	}

	public static void sno2_0(final LiveAndBackDebug liveAndBackDebug, String interactionId, String signalType) {

	}
	public static void sno2_1(final LiveAndBackDebug liveAndBackDebug, String interactionId) {

	}

	public static void sno3_1(final LiveAndBackDebug liveAndBackDebug, String interactionId) {

	}

	public static void sno4_1(final LiveAndBackDebug liveAndBackDebug, String interactionId) {

	}

	public static void sno5_1(final LiveAndBackDebug liveAndBackDebug, String interactionId, String reqTime) {

	}

	public static void sno5_3(final LiveAndBackDebug liveAndBackDebug, String interactionId) {

	}

	public static void sno6_1(final LiveAndBackDebug liveAndBackDebug, String interactionId) {

	}

}
