/*
 * Base class for units of work run by TaskService worker threads: a subclass supplies run. Each
 * task carries its context, an ID used to find duplicates and cancel, a callback, and the worker
 * thread currently running it. The worker sets that thread before run and clears it after. cancel
 * uses that field to choose between simply marking the task as exited and stopping the running
 * thread.
 */
package com.welsario.base;

import android.app.Activity;
import android.content.Context;

import com.welsario.utils.LogUtils;

public abstract class Task implements Runnable {
	/* 预定义Task ID */
	public static final int TASK_NONE = 0x10000000;
	public static final int TASK_OK = 0x10000001;
	public static final int TASK_FAILED = 0x10000002;
	public static final int TASK_TIMER = 0x10000003;
	public static final int TASK_CANCELED = 0x10000005;
	public static final int CUSTOM = 0x10000004;
	public static final int NO_TASK_ID = -1;
	private static String TAG = "Task";

	/**
	 * 上传模型信息
	 */
	public static final int UploadModelInfoTASK = 0x6001;
	/**
	 * 用户登录
	 */
	public static final int UserLoginTASK = 0x6003;
	/* Callback */
	public TaskService.TaskCallback mCallback;

	/* Protected member */
	protected Context mContext;

	/* Data members */
	@Deprecated
	private Activity mAct;
	private boolean isDaemon = false;
	private boolean isExit = false;
	/**
	 * NO_TASK_ID (-1) means TaskService lookups match this task only by identity, never by ID.
	 */
	private int mTaskID = NO_TASK_ID;
	private TaskService.WorkThread mTaskThread;
	private boolean isOpenThread = true;

	/* Constructors and Setter/Getter */
	/**
	 * @param context
	 *            The Context that use this Task.
	 */
	public Task(Context context) {
		this.mContext = context;
	}

	public Task(Context context, int taskId) {
		this.mContext = context;
		this.mTaskID = taskId;
	}

	public Task(Context context, TaskService.TaskCallback callback) {
		this.mContext = context;
		this.mCallback = callback;
	}

	public int getTaskID() {
		LogUtils.d("mTaskID = "+mTaskID);
		return mTaskID;
	}

	public void setTaskID(int mTaskID) {
		this.mTaskID = mTaskID;
	}

	public void setExitStatus() {
		isExit = true;
	}

	public boolean getExitStatus() {
		return isExit;
	}

	public void setTaskThread(TaskService.WorkThread t) {
		mTaskThread = t;
	}

	public TaskService.WorkThread getTaskThread() {
		return mTaskThread;
	}

	/* Methods */
	public void cancel() {
		// Copied to a local because the worker sets the field to null when run returns.
		TaskService.WorkThread thread = mTaskThread;
		if (thread != null) {
			// Sets the worker's flag so its loop ends once the current run returns; that thread
			// then takes no further tasks.
			thread.cancel();
			if (thread.isAlive()) {
				LogUtils.d("## 当前线程被强制关闭了。" + thread.getName());
				this.isExit = true;
				// interrupt affects the task only where it waits, sleeps or checks the thread's
				// interrupt flag.
				thread.interrupt();
			}
			// onCanceled is called only for a task that had a thread; a waiting task is just
			// marked exited and later dropped by a worker without a callback.
			if (mCallback != null) {
				mCallback.onCanceled(this);
			}
		} else
			isExit = true;
	}

	/**
	 * 如果是daemon任务，在用context注销时，不允许被取消掉
	 */
	public boolean isDaemon() {
		return isDaemon;
	}

	/**
	 * 将本任务设置为daemon任务，Context注销时不允许取消本任务。
	 */
	public void setAsDaemon(boolean isDaemon) {
		this.isDaemon = isDaemon;
	}

	public void setCallback(TaskService.TaskCallback mCallback) {
		this.mCallback = mCallback;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Reset the context.
	 * 
	 * @param context
	 *            The new context.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

	@Deprecated
	public Context getActivity() {
		return mContext;
	}
}
