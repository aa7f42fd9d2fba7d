/*
 * Keeps one process-wide registry of preload tasks keyed by URL and feeds them one at a time to a
 * cached thread pool through SerialExecutor. addTask skips URLs already registered, removeTask
 * cancels and forgets one, and destroy cancels all, shuts the pool down and nulls it. pause stops
 * further tasks from starting without stopping the running one; resume restarts the queue or an
 * unfinished active task. The queue, the active wrapper and its running flag share the
 * SerialExecutor monitor, and each wrapper schedules its successor from its finally block.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreCacheManager {
    private static final PreCacheManager instance = new PreCacheManager();
    /**
     * Entries are never removed on completion, so a finished URL is ignored by addTask until
     * removeTask or removeAllTask drops it.
     */
    private Map<String, PreloadTask> addedTask = new ConcurrentHashMap<>();
    private static SerialExecutor executor;

    static {
        executor = createExecutor();
    }

    private static SerialExecutor createExecutor() {
        ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Every pool thread gets the same name, which groups them in logs and thread
                // dumps.
                return new Thread(r, "PreCacheManager");
            }
        });
        return new SerialExecutor(executorService);
    }

    public static PreCacheManager getInstance() {
        return instance;
    }

    private PreCacheManager() {
    }

    /**
     * 新增下载任务
     */
    public void addTask(String url) {
        // Adding the same URL twice queues only one task.
        if (addedTask.containsKey(url)) {
            return;
        }
        PreloadTask preloadTask = new ExoPreloadTask(url);
        addedTask.put(url, preloadTask);
        if (executor == null) {
            executor = createExecutor();
        }
        executor.execute(preloadTask);
    }

    /**
     * 删除下载任务
     */
    public void removeTask(String url) {
        PreloadTask task = addedTask.get(url);
        if (task != null) {
            // The wrapper stays in the executor queue; when reached it still runs, but the
            // cancelled task returns at once.
            task.cancel();
            addedTask.remove(url);
        }
    }

    public void removeAllTask() {
        if (addedTask != null && addedTask.size() > 0) {
            for (Map.Entry<String, PreloadTask> entry : addedTask.entrySet()) {
                if (entry != null) {
                    PreloadTask task = entry.getValue();
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
            // Clearing after cancelling lets the same URLs be added again later.
            addedTask.clear();
        }
    }

    public void pause() {
        if (executor != null) {
            executor.pause();
        }
    }

    public void resume() {
        if (executor != null) {
            executor.resume();
        }
    }

    public boolean isPause() {
        if (executor != null) {
            // With no executor, for example after destroy, this reports not paused.
            return executor.getIsPause().get();
        }
        return false;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Tasks are cancelled first so a running download sees its flag before the pool is
        // interrupted.
        removeAllTask();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private static class SerialExecutor {
        private ExecutorService executor;
        private final ArrayDeque<TaskWrapper> mTasks = new ArrayDeque<>();
        private TaskWrapper mActive;
        private AtomicBoolean isPause = new AtomicBoolean(false);

        public SerialExecutor(ExecutorService executor) {
            this.executor = executor;
        }

        public synchronized void shutdown() {
            // Setting pause means a wrapper that finishes after shutdown finds scheduleNext a
            // no-op.
            isPause.set(true);
            if (executor != null) {
                executor.shutdownNow();
            }
            executor = null;
            mTasks.clear();
            mActive = null;
        }

        public AtomicBoolean getIsPause() {
            return isPause;
        }

        /**
         * 暂停添加下载任务
         */
        public synchronized void pause() {
            isPause.set(true);
        }

        /**
         * 取消暂停，继续添加下载任务
         */
        public synchronized void resume() {
            // Keeps the previous state, since only a resume after a real pause may rerun the
            // active wrapper.
            boolean pause = isPause.get();
            isPause.set(false);
            // A wrapper that is still running schedules the next task itself when it finishes.
            if (mActive != null && mActive.running) {
                return;
            }
            // An active wrapper that is not running and never reached isDone, for example one
            // whose task threw, is run again; a finished one falls through, is cleared and the
            // next queued task starts.
            if (pause && mActive != null && !mActive.getIsDone()) {
                mActive.running = true;
                executor.execute(mActive);
                return;
            }
            mActive = null;
            scheduleNext();
        }

        /**
         * 添加一个任务到执行队列
         */
        public synchronized void execute(final PreloadTask task) {
            // Always queued; it starts at once only when no wrapper is active.
            mTasks.offer(new TaskWrapper(task));
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * 执行队列中注册的下一个任务
         */
        private synchronized void scheduleNext() {
            // The assignment happens only when not paused; an empty queue sets mActive to null,
            // which lets the next execute start its task directly.
            if (!isPause.get() && (mActive = mTasks.poll()) != null) {
                mActive.running = true;
                // The Future goes to the task through setFuture.
                Future future = executor.submit(mActive);
                mActive.setFuture(future);
            }
        }

        class TaskWrapper implements Runnable {

            private AtomicBoolean isDone = new AtomicBoolean();
            // Guarded by the SerialExecutor lock.
            boolean running;
            PreloadTask preloadTask;

            public TaskWrapper(PreloadTask task) {
                preloadTask = task;
            }

            synchronized void setIsDone(boolean isDone) {
                this.isDone.set(isDone);
            }

            synchronized boolean getIsDone() {
                return isDone.get();
            }

            @Override
            public void run() {
                try {
                    preloadTask.run();
                    // Reached only when the task returns normally, so an exception leaves isDone
                    // false for resume to detect.
                    setIsDone(true);
                } finally {
                    // Taking the outer monitor serialises this hand-off with execute, pause and
                    // resume on other threads.
                    synchronized (SerialExecutor.this) {
                        running = false;
                        scheduleNext();
                    }
                }
            }

            public void setFuture(Future<?> future) {
                if (preloadTask != null) {
                    preloadTask.setFuture(future);
                }
            }
        }
    }
}
