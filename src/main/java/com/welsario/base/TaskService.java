/*
 * Runs Task objects on a small set of background threads kept in static lists shared by every
 * caller. newTask appends a task to the wait list and either starts a new WorkThread or wakes idle
 * ones. Each WorkThread takes the first task not yet marked exited, moves it to the running list,
 * calls its run on its own thread, and removes it when run returns. cancelTask, hasTask and
 * onDestroy search the wait list and then the running list, matching by identity or by an ID other
 * than -1.
 */
package com.welsario.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.welsario.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskService extends Service {

	public static final String TAG = "TaskService";
	/* 线程池管理 */
	private static ArrayList<Task> mWaitTaskList = new ArrayList<Task>();
	private static ArrayList<Task> mRunningTaskList = new ArrayList<Task>();
	private static ArrayList<WorkThread> mThreadPool = new ArrayList<WorkThread>();
	private static final String THREAD_PREFIX = "TaskThread:";
	/**
	 * Compared with > in newTask, so a new thread is refused only once more than 4 have been
	 * started.
	 */
	private static final int MAX_THREAD_COUNT = 4;
	/**
	 * Set by startTaskService and cleared by stopTaskService, not by the service's own callbacks;
	 * newTask starts the service only while this is false.
	 */
	private static boolean isServiceStart = false;
	private Message msg;
    /**
     * Counts WorkThreads started by newTask and not yet finished; each thread lowers it under
     * sLock as its run ends.
     */
    private static int sThreadCount = 0;
    private static Object sLock = new Object();
	/* Callback */
	public static interface TaskCallback {
		/**
		 * Called when task is done.
		 * 
		 * @param task
		 *            The task producing the callback.
		 * @param result
		 *            Return value from the task.
		 */
		public void onComplete(Task task, Object result);

		public void onFailure(Task task, Object error);

		public void onCanceled(Task task);
	}

	/**
	 * 内部类的WorkThread
	 */
	static class WorkThread extends Thread {

		private boolean isInterrupted = false;
		private Task mCurrentTask;

		public WorkThread(String name, int priority) {
			super(name);
			// Priority is clamped to Thread.MIN_PRIORITY..MAX_PRIORITY (1..10), so 15 becomes 10
			// and 0 becomes 1.
			if (priority > Thread.MAX_PRIORITY) {
				priority = Thread.MAX_PRIORITY;
			}
			if (priority < Thread.MIN_PRIORITY) {
				priority = Thread.MIN_PRIORITY;
			}
			setPriority(priority);
		}

		public void cancel() {
			isInterrupted = true;
		}

		@Override
		public void run() {
			LogUtils.d(getName() + ":线程被执行");
			while (!isInterrupted) {
				// Cleared on each pass so the idle branch is taken when no runnable task is found.
				mCurrentTask = null;
				synchronized (mWaitTaskList) {
					Iterator<Task> it = mWaitTaskList.iterator();
					while (it.hasNext()) {
						Task tsk = it.next();
						if (!tsk.getExitStatus()) {
							mCurrentTask = tsk;
							it.remove();
							break;
						}
						// Cancelled tasks leave the list so their IDs can be used again.
						it.remove();
					}
				}
				if (mCurrentTask != null) {

					// Move task to running list.
					synchronized (mRunningTaskList) {
						mRunningTaskList.add(mCurrentTask);
					}
					mCurrentTask.setTaskThread(this);
					try {
						// Exceptions from the task are caught so the thread survives and moves on
						// to the next task; none of the task's callbacks are called here.
						mCurrentTask.run();
					} catch (Exception e) {
						LogUtils.d(getName() + ":线程被结束\n");
						e.printStackTrace();
					}
					mCurrentTask.setTaskThread(null);
					// Remove task from running list.
					synchronized (mRunningTaskList) {
						mRunningTaskList.remove(mCurrentTask);
					}
				} else {
					try {
						LogUtils.d("# 线程空闲睡眠：" + getName());
						// The empty check runs while mThreadPool is held, and newTask adds to the
						// wait list before taking mThreadPool to notify, so a task added between
						// the check and the wait cannot have its wake-up lost.
						synchronized (mThreadPool) {
							boolean empty;
							synchronized (mWaitTaskList) {
								empty = mWaitTaskList.isEmpty();
							}
							if (empty) {
								// Waits with no timeout until newTask calls notifyAll; an
								// interrupt during the wait ends the thread through the break
								// below.
								mThreadPool.wait();
							}
						}
						LogUtils.d("# 等待线程被唤醒：" + getName());
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}

			// Removal from the running list and the pool happens only when the loop ended through
			// cancel while a task was set.
			if (isInterrupted && mCurrentTask != null) {
				LogUtils.d(getName() + ":线程被结束");
				synchronized (mRunningTaskList) {
					mRunningTaskList.remove(mCurrentTask);
				}
				synchronized (mThreadPool) {
					mThreadPool.remove(this);
				}
			}
            // Every thread that ends lowers the count, whichever way its loop ended.
            if (sLock != null) {
                synchronized (sLock) {
                    sThreadCount--;
                }
            }
		}
	}

	/**
	 * 启动TaskService
	 */
	public static void startTaskService(Context context) {
		Intent intent = new Intent(context, TaskService.class);
		context.startService(intent);
		LogUtils.d("startTaskService方法被执行");
		isServiceStart = true;
	}

	/**
	 * 停掉TaskService
	 */
	public static void stopTaskService(Context context) {
		LogUtils.d("stopTaskService方法被执行");
        // Remaining threads only cause a log entry; the service is stopped anyway, and the worker
        // threads and lists are left as they are.
        if (sThreadCount != 0) {
            LogUtils.e("还有未执行完的任务");
        }
		Intent intent = new Intent(context, TaskService.class);
		context.stopService(intent);
		isServiceStart = false;
	}

	/**
	 * Contexts are compared by identity, and every non-daemon match in each list is
	 * cancelled.
	 */
	public static void onDestroy(Context context) {
		// A static helper for callers, not the Service lifecycle callback. A waiting task is only
		// marked exited, while a running one has its thread cancelled as in Task.cancel.
		synchronized (mWaitTaskList) {
			for (Task t : mWaitTaskList) {
				if (t.getContext() == context && !t.isDaemon()) {
					t.cancel();
				}
			}
		}

		synchronized (mRunningTaskList) {
			for (Task t2 : mRunningTaskList) {
				if (t2.getContext() == context && !t2.isDaemon()) {
					t2.cancel();
				}
			}
		}
	}

	public static void newTask(Task task, String threadName, int priority) {
		// A task already cancelled is dropped before it reaches any list.
		if (task != null && task.getExitStatus()) {
			LogUtils.d(threadName + ": 不再执行，直接退出。");
			return;
		}
		if (!isServiceStart) {
			// The service is started with the task's context.
			startTaskService(task.getActivity());
		}
		LogUtils.d("newTask方法被执行");
		// A duplicate is the same instance, or a task with the same ID other than -1, in either
		// list, cancelled waiting tasks aside. It is dropped without a callback.
		if (hasTask(task)) {
			return;
		}
		synchronized (mWaitTaskList) {
			mWaitTaskList.add(task);
		}

        if (sLock != null) {
            synchronized (sLock) {
                // At the cap the task stays queued for the existing threads to pick up.
                if (sThreadCount > MAX_THREAD_COUNT) {
                    return;
                }
            }
        }

		// Busy threads count too, so with 2 waiting and 1 thread another one starts, while with 1
		// waiting and 1 thread the idle threads are only woken.
		if (mWaitTaskList.size() > mThreadPool.size()) {
			WorkThread tmp = new WorkThread(THREAD_PREFIX + threadName,
					priority);
			LogUtils.d("# 启动新线程" + tmp.getName());
			synchronized (mThreadPool){
				mThreadPool.add(tmp);
				if (sLock != null) {
					synchronized (sLock) {
						sThreadCount++;
					}
				}
				// The thread is counted before it starts, so its decrement at the end of run never
				// comes first.
				tmp.start();
			}
		} else {
			LogUtils.d("# 唤醒等待线程");
			synchronized (mThreadPool) {

				mThreadPool.notifyAll();

			}
		}
	}

	public static void newTask(Task task) {
		// With no name given, the thread is named after the task's class.
		newTask(task, task.getClass().getName());
	}

	public static void newTask(Task task, String name) {
		newTask(task, name, Thread.NORM_PRIORITY);
	}

	public static void cancelTask(Task task) {

		// Only the first match is cancelled, either the same instance or a task sharing an ID
		// other than -1, and the wait list is searched before the running list.
		synchronized (mWaitTaskList) {
			for (Task t : mWaitTaskList) {
				if (t == task) {
					t.cancel();
					return;
				} else {
					if (task.getTaskID() != Task.NO_TASK_ID
							&& t.getTaskID() == task.getTaskID()) {
						t.cancel();
						return;
					}
				}
			}
		}

		synchronized (mRunningTaskList) {
			for (Task t : mRunningTaskList) {
				if (t == task) {
					t.cancel();
					return;
				} else {
					if (task.getTaskID() != Task.NO_TASK_ID
							&& t.getTaskID() == task.getTaskID()) {
						t.cancel();
						return;
					}
				}
			}
		}
	}

	public static void cancelTask(int taskID) {

		synchronized (mWaitTaskList) {
			for (Task t : mWaitTaskList) {
				// Tasks with ID -1 are never matched, so cancelTask(-1) does nothing.
				if (t.getTaskID() != Task.NO_TASK_ID && t.getTaskID() == taskID) {
					t.cancel();
					return;
				}
			}
		}
		synchronized (mRunningTaskList) {
			for (Task t : mRunningTaskList) {
				if (t.getTaskID() != Task.NO_TASK_ID && t.getTaskID() == taskID) {
					t.cancel();
					return;
				}
			}
		}
	}

	public static boolean hasTask(Task task) {
		synchronized (mWaitTaskList) {
			for (Task t : mWaitTaskList) {
				// Exited tasks are skipped only in the wait list; a cancelled task still in the
				// running list counts as present.
				if (t.getExitStatus()) {
					continue;
				}
				if (t == task) {
					return true;
				} else {
					if (task.getTaskID() != Task.NO_TASK_ID
							&& t.getTaskID() == task.getTaskID()) {
						LogUtils.d("# 重复任务：" + task.getTaskID());
						return true;
					}
				}
			}
		}
		synchronized (mRunningTaskList) {
			for (Task t : mRunningTaskList) {
				if (t == task) {
					return true;
				} else {
					if (task.getTaskID() != Task.NO_TASK_ID
							&& t.getTaskID() == task.getTaskID()) {
						LogUtils.d("# 重复任务：" + task.getTaskID());
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean hasTask(int taskID) {
		synchronized (mWaitTaskList) {
			for (Task t : mWaitTaskList) {
				// Unlike hasTask(Task), exited waiting tasks count here too.
				if (t.getTaskID() != Task.NO_TASK_ID && t.getTaskID() == taskID) {
					LogUtils.d("# 重复任务：" + taskID);
					return true;
				}
			}
		}
		synchronized (mRunningTaskList) {
			for (Task t : mRunningTaskList) {
				if (t.getTaskID() != Task.NO_TASK_ID && t.getTaskID() == taskID) {
					LogUtils.d("# 重复任务：" + taskID);
					return true;
				}
			}
		}
		LogUtils.d("# 没有任务：" + taskID);
		return false;
	}

	/* System Call Back */
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d("onCreate方法被执行");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d("onStartCommand方法被执行");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent i) {
		// Returning null means the service cannot be bound; it is used only through start and
		// stop.
		return null;
	}
}
