package com.evrirex.parentsmeeting;

import android.app.Application;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;

/**
 * Before each test, puts the process-wide state that the old live rooms keep across rooms back as a
 * fresh process has it: the plans' room data (LiveRoomDataManager, keyed by plan id, whose worker
 * is ended), the download helper (bound to the download service of the application that first
 * asked it, which an earlier test's end destroyed), the pop-up queue (whether a pop-up shows and
 * those waiting), the questions' answer states (kept per interaction id), the plugins' event bus
 * (observers of a room never destroyed, and the last event of each key that a sticky observer
 * would be handed), the whiteboard's message
 * listeners (RoomBinaryMsgListenerMgr: the rooms' businesses listening and whether a board is in), whether
 * a playback's media controller shows (StaticVariable), whether the chat goes to a played video's
 * danmu (BigLiveBaseMsgPager, and BaseLiveMessageView of the newer chat), whether the newer room's teacher plays over RTC
 * (YwCourseConstant.isPushStream, which the marks' screenshots read), the rooms' shared video points (LiveVideoPoint:
 * the areas that a room which lays them out leaves, where a room that lays none out places its pages), Glide (its engine ended: it loads for the application that first asked it),
 * the file provider's roots (FileProvider keeps the folders of the application that first asked it, which an earlier test's were), the
 * chat stand-in's own client and hub (who is logged in, the rooms' members, messages and data) and the RTC stand-in's rooms (the
 * engines and channels in each, which would hear of this test's joins), cancels the app's requests still
 * under way and drops what those ending handed to the main thread (their answer or failure would come into this test, before
 * its application is made, with an earlier test's context), and closes the shared LocalServer
 * (it held the run's port, so the live rooms' servers took other ports than the addresses joined once name). All tests run in one
 * JVM, where these outlive the test that filled them.
 */
public class ProcessStateReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field manager = field("com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager", "mInstance");
            Object rooms = manager.get(null);
            if (rooms != null) {
                Field pool = rooms.getClass().getDeclaredField("threadPool");
                pool.setAccessible(true);
                ((ExecutorService) pool.get(rooms)).shutdownNow();
                manager.set(null, null);
            }
            field("com.evrirex.common.download.DownloadHelper", "instance").set(null, null);
            field("com.evrirex.common.manager.PopupMgr", "sInstance").set(null, null);
            field("com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager", "sInstance").set(null, null);
            Class.forName("com.evrirex.base.live.framework.event.PluginEventBus", true,
                    Thread.currentThread().getContextClassLoader()).getMethod("clear").invoke(null);
            field("com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr", "mMgr").set(null, null);
            field("com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable", "BACK_MEDIA_CTR_SHOW").set(null, false);
            field("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.BigLiveBaseMsgPager",
                    "futureVideoState").set(null, false);
            field("com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseLiveMessageView", "isFutureVideoPlay").setBoolean(null, false);
            field("com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant", "isPushStream").setBoolean(null, false);
            field("com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint", "instance").set(null, null);
            Class.forName("com.bumptech.glide.Glide", true, Thread.currentThread().getContextClassLoader())
                    .getMethod("tearDown").invoke(null);
            ((java.util.Map<?, ?>) field("androidx.core.content.FileProvider", "sCache").get(null)).clear();
            Field chat = field("com.tal100.chatsdk.ChatClient", "INSTANCE");
            chat.set(null, chat.getType().getConstructor().newInstance());
            Field hub = field("com.tal100.chatsdk.ChatClient", "HUB");
            java.lang.reflect.Constructor<?> newHub = hub.getType().getDeclaredConstructor();
            newHub.setAccessible(true);
            hub.set(null, newHub.newInstance());
            ((java.util.Map<?, ?>) field("com.eaydu.omni.RTCEngine$Stay", "ROOMS").get(null)).clear();
            Object http = field("com.evrirex.common.http.BaseHttp", "sOkHttpClient").get(null);
            if (http != null) {
                Object requests = http.getClass().getMethod("dispatcher").invoke(http);
                requests.getClass().getMethod("cancelAll").invoke(requests);
                // a call that ended as the last test did (its server closed) handed its failure or
                // answer to the main thread after the looper was emptied: dropped once all have ended
                java.lang.reflect.Method running = requests.getClass().getMethod("runningCallsCount");
                for (long end = System.currentTimeMillis() + 5000;
                        (int) running.invoke(requests) > 0 && System.currentTimeMillis() < end; ) {
                    Thread.sleep(10);
                }
                Object main = field("com.evrirex.common.http.HttpCallBack", "MAIN").get(null);
                main.getClass().getMethod("removeCallbacksAndMessages", Object.class).invoke(main, (Object) null);
            }
            Class.forName("com.evrirex.parentsmeeting.LocalServer", true, Thread.currentThread().getContextClassLoader())
                    .getMethod("closeShared").invoke(null);
            joinRunPortOnce();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Once a test's application is created (ApplicationCreatedShadow): the login process's
     * controller (LoginProcessController, one per process, made on first use with the application
     * of that moment) is put back as a fresh process makes it, with this test's application, where
     * an earlier test made it. Each test has an application of its own, which a fresh process would
     * have handed it.
     */
    static void onApplicationCreated(Application application) {
        try {
            Class<?> type = Class.forName("com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController",
                    false, application.getClassLoader());
            if (unsafe().shouldBeInitialized(type)) {
                return; // not made yet: its first use makes it with this application
            }
            Field instance = type.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            Object kept = instance.get(null);
            Constructor<?> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            Object fresh = make.newInstance();
            for (Field each : type.getDeclaredFields()) {
                if (!Modifier.isStatic(each.getModifiers())) {
                    each.setAccessible(true);
                    each.set(kept, each.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static sun.misc.Unsafe unsafe() throws ReflectiveOperationException {
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        return (sun.misc.Unsafe) unsafe.get(null);
    }

    /**
     * The live host's addresses that BusinessHttpConfig joins once, when it first loads, and the arts
     * host that LiveVideoConfig keeps from then (the 1v2 class report's address), are joined
     * on the run's test server port (chosen here if no server has yet), whichever test loads it first
     * (some point the app at a host of their own, or at none).
     */
    private static void joinRunPortOnce() throws ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Field port = field("com.evrirex.parentsmeeting.LocalServer", "port");
        if (port.getInt(null) == 0) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
                port.setInt(null, free.getLocalPort());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Class<?> config = Class.forName("com.evrirex.common.config.AppConfig", true, loader);
        Object kept = config.getMethod("getHostDomain").invoke(null);
        java.lang.reflect.Method apply = config.getMethod("applyHostDomain", String.class);
        apply.invoke(null, "127.0.0.1:" + port.getInt(null));
        Class.forName("com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig", true, loader);
        Class.forName("com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig", true, loader);
        apply.invoke(null, kept);
    }

    private static Field field(String className, String name) throws ReflectiveOperationException {
        Field field = Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                .getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
