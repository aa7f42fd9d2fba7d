/*
 * Reports gesture-interaction analytics events through the live room's DLLogger, with one static
 * method per event. Each method fetches the logger and silently drops the event when it is null.
 * Otherwise it builds a StableLogHashMap labelled with the event name, attaches the sno code, the
 * stable flag "1" and the interaction id, and sends it. Methods prefixed sno_100 report under
 * event_type with sno codes 100.1 to 100.4. The sno_3v3 methods report under event_3V3_type with
 * codes 109.1 to 109.5.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class AiGestureLog {
     /**
      * Event type shared by the four single-player methods; the 3v3 methods use the field below
      * instead.
      */
     private static String event_type="gesture";
     private static String event_3V3_type="3v3_gesture";
     //pagelog点击“准备好了”按钮
     public static void sno_100_1(ILiveRoomProvider mLiveRoomProvider,String interactionid){
          // The provider itself must not be null, since getDLLogger is called on it before any
          // check; only a null logger is tolerated.
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               StableLogHashMap sb = new StableLogHashMap("ready");
               sb.addSno("100.1").addStable("1");
               sb.put("interactionid",interactionid);
               // The ready taps here and in sno_3v3_100_1 are the only events in this class sent
               // with log2SnoClick; every other event goes out through log2SnoPv.
               dl.log2SnoClick(event_type,sb.getData());
          }
     }
     //pagelog进入答题页回传成功
     public static void sno_100_2(ILiveRoomProvider mLiveRoomProvider,String interactionid,int succeed_type){
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               StableLogHashMap sb = new StableLogHashMap("succeed");
               // The int is stored as its decimal string, so a succeed_type of 2 is logged as "2".
               sb.put("succeed_type",""+succeed_type);
               sb.addSno("100.2").addStable("1");
               sb.put("interactionid",interactionid);
               dl.log2SnoPv(event_type,sb.getData());
          }
     }
     //pagelog返回结果页结果
     public static void sno_100_3(ILiveRoomProvider mLiveRoomProvider,String interactionid, int type){
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               StableLogHashMap sb = new StableLogHashMap("result");
               sb.put("result_type",""+type);
               // Only the two result events call addExY, and they do so before the sno and stable
               // fields are added.
               sb.addExY();
               sb.addSno("100.3").addStable("1");
               sb.put("interactionid",interactionid);
               dl.log2SnoPv(event_type,sb.getData());
          }
     }
     //失败
     public static void sno_100_4(ILiveRoomProvider mLiveRoomProvider,String interactionid){
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               StableLogHashMap sb = new StableLogHashMap("fail");
               sb.addSno("100.4").addStable("1");
               sb.put("interactionid",interactionid);
               dl.log2SnoPv(event_type,sb.getData());
          }
     }
     //3V3 pagelog点击“准备好了”按钮
     public static void sno_3v3_100_1(ILiveRoomProvider mLiveRoomProvider,String interactionid){
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               StableLogHashMap sb = new StableLogHashMap("ready");
               // The 3v3 methods mirror the single-player ones in label and extra fields and
               // differ only in the event type and the sno code they send.
               sb.addSno("109.1").addStable("1");
               sb.put("interactionid",interactionid);
               dl.log2SnoClick(event_3V3_type,sb.getData());
          }
     }
     //pagelog进入答题页回传成功
     public static void sno_3v3_100_2(ILiveRoomProvider mLiveRoomProvider,String interactionid,int succeed_type){
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               StableLogHashMap sb = new StableLogHashMap("succeed");
               sb.put("succeed_type",""+succeed_type);
               sb.addSno("109.2").addStable("1");
               sb.put("interactionid",interactionid);
               dl.log2SnoPv(event_3V3_type,sb.getData());
          }
     }
     //pagelog返回结果页结果
     public static void sno_3v3_100_3(ILiveRoomProvider mLiveRoomProvider,String interactionid,int type){
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               StableLogHashMap sb = new StableLogHashMap("result");
               sb.put("result_type",""+type);
               sb.addExY();
               sb.addSno("109.3").addStable("1");
               sb.put("interactionid",interactionid);
               dl.log2SnoPv(event_3V3_type,sb.getData());
          }
     }
     //失败
     public static void sno_3v3_100_4(ILiveRoomProvider mLiveRoomProvider,String interactionid){
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               StableLogHashMap sb = new StableLogHashMap("fail");
               sb.addSno("109.4").addStable("1");
               sb.put("interactionid",interactionid);
               dl.log2SnoPv(event_3V3_type,sb.getData());
          }
     }
     //不支持手势
     public static void sno_3v3_100_5(ILiveRoomProvider mLiveRoomProvider,String interactionid){
          DLLogger dl = mLiveRoomProvider.getDLLogger();
          if(dl!=null) {
               // The not-support event exists only for 3v3 and carries no field besides the
               // interaction id.
               StableLogHashMap sb = new StableLogHashMap("not support");
               sb.addSno("109.5").addStable("1");
               sb.put("interactionid",interactionid);
               dl.log2SnoPv(event_3V3_type,sb.getData());
          }
     }

}
