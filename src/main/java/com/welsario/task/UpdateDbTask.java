/*
 * Runs the database upgrade for NotificationEntity on the SQLiteDatabase passed in, by registering
 * that class with a DatebaseUpgradeInterfaceImpl and starting it; a null database makes run do
 * nothing. No callback is passed to the base Task.
 */
package com.welsario.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welsario.base.Task;
import com.welsario.db.NotificationEntity;
import com.welsario.interfaces.DatebaseUpgradeInterface;
import com.welsario.interfaces.DatebaseUpgradeInterfaceImpl;

public class UpdateDbTask extends Task {
    private SQLiteDatabase mDb;

    public UpdateDbTask(Context ctx, SQLiteDatabase db) {
        super(ctx);
        this.mDb = db;
    }

    @Override
    public void run() {
        if(mDb != null) {
            // 添加数据库升级接口
            DatebaseUpgradeInterface upgrade = new DatebaseUpgradeInterfaceImpl();
            upgrade.addUpgradeOpt(NotificationEntity.class);
            upgrade.startUpgrade(mDb);
        }
    }
}
