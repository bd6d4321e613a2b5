/*
 * Activity base that receives TaskService callbacks on any thread and forwards each one to an
 * abstract onTask method on the UI thread, so subclasses can touch views there.
 */
package com.welsario.base;

/**
 * 使用异步式的Activity，回调在UI线程中执行
 */
public abstract class BaseTaskActivity extends BaseActivity implements TaskService.TaskCallback {

    @Override
    public void onComplete(final Task task, final Object msg) {
        // runOnUiThread runs the code at once when already on the UI thread and otherwise posts it
        // there; task and msg are final so the Runnable can capture them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onTaskOk(task, msg);
            }
        });
    }

    public abstract void onTaskOk(Task task, Object msg);

    @Override
    public void onFailure(final Task task, final Object msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onTaskFailed(task, msg);
            }
        });

    }

    public abstract void onTaskFailed(Task task, Object msg);

    @Override
    public void onCanceled(final Task task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onTaskCanceled(task);
            }
        });
    }

    public abstract void onTaskCanceled(Task task);

}
