/*
 * Reports app-level events to Umeng's MobclickAgent and to the app's UmsAgent channels through
 * static methods that share one logger. Each method builds a fresh string map and sends it. An ANR
 * goes to both Umeng and the UmsAgent debug channel. A response-parser error goes only to the
 * UmsAgent debug channel. HTTP request outcomes go to Umeng, and JSON failures also go to the
 * UmsAgent system log.
 */
package com.evrirex.common.logerhelper;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计
 */
public class MobAgent {
	static Logger logger = LoggerFactory.getLogger("MobAgent");
	private static final String XES_HTTP_REQUEST = "xes_http_request";
	public static final String XES_APP_ANR = "xes_app_anr";
	private static final String XES_HTTP_BASE_RESPONSE_PARSER_ERROR = "xes_http_base_response_parser_error";
	private static final String XES_HTTP_RESPONSE_PARSER_ERROR = "xes_http_response_parser_error";

	/**
	 * app发生anr
	 * 
	 * @param time
	 * @param lastMessage
	 */
	public static void onAppAnr(int time, String lastMessage) {
		Map<String, String> value = new HashMap<>();
		// Packs both values into one key joined by an ampersand, so time 5000 and message m become
		// 5000&m.
		value.put("time-lastMessage", time + "&" + lastMessage);
		// If the Umeng call throws, the UmsAgent call is skipped. The exception is logged either
		// way, and the info log below still runs.
		try {
			MobclickAgent.onEvent(ContextManager.getContext(), XES_APP_ANR, value);
			UmsAgentManager.umsAgentDebug(ContextManager.getContext(), XES_APP_ANR, value);
		} catch (Exception e) {
			logger.e(e);
		}
		logger.i("onAppAnr:time=" + time + ",lastMessage=" + lastMessage);
	}
	/**
	 * BaseResponseParser 解析错误的时候调用
	 * @param errorMessage
	 * @param classname
	 * @param methodName
	 */
	public static void httpResponseParserError(String classname, String methodName, String errorMessage) {
		Map<String, String> value = new HashMap<>();
		value.put("logtype", "parserError");
		// A null message becomes an empty string, and newlines are removed so the value stays on
		// one line.
		value.put("httpResponseParser", (errorMessage == null ? "" : errorMessage.replaceAll("\n", "")));
		// Joins class and method with a dollar sign, for example Foo$parse.
		value.put("classname-method", classname+"$"+methodName);
		UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_LOG_V1, value);
	
	}
	/**
	 * http请求的统计
	 */
	public static void httpRequestStatistical(int requestType, String url,String httpResult) {
		Map<String, String> value = new HashMap<>();
		// Types 1 to 4 mean success, fail, error and JSON error. Any other value sends an empty
		// map to Umeng under the same event.
		if(requestType == 1) {
			value.put("httpRequest", "http request success");
			value.put("successUrl", url);
		}else if(requestType == 2) {
			value.put("httpRequest", "http request fail");
			value.put("failUrl", url);	
		}else if(requestType == 3) {
			value.put("httpRequest", "http request error");
			value.put("errorUrl", url);	
		}else if(requestType == 4) {
			//抽样调查 JSONException
			value.put("httpRequest", "http request json error");
			value.put("errorJsonUrl", url);	
			// Only type 4 adds the raw response, wrapped in braces, and sends it to the system log
			// before the Umeng event.
			value.put("errorJsonResult", "{" + httpResult + "}");
			UmsAgent.onSystemLog(ContextManager.getContext(), "error", value);
		}
		try {
			MobclickAgent.onEvent(ContextManager.getContext(), XES_HTTP_REQUEST, value);
		} catch (Exception e) {
			logger.e(e);
		}
	}

}
