package com.welsario.interfaces;

import android.database.sqlite.SQLiteDatabase;

/**
 * Contract for rebuilding tables after a schema change. Queue every operation with addUpgradeOpt
 * first, then call startUpgrade once with the open database. Entity-based operations rebuild a
 * table from its annotated fields, while name-based operations can only drop a table. getSqlType
 * maps a Java type name to an SQLite type keyword.
 */
public abstract class DatebaseUpgradeInterface {
    public String TAG = "DatebaseUpgradeInterface";

    /**
     * 增加实行表升级操作
     *
     * @param upgradeClass
     * @param <T>
     */
    public abstract <T> void addUpgradeOpt(Class<T> upgradeClass);

    /**
     * 增加实行表升级操作
     *
     * @param upgradeClass 表对像
     * @param opt_type     升级表操作类型
     * @param <T>
     */
    public abstract <T> void addUpgradeOpt(Class<T> upgradeClass, DatebaseUpgradeInterfaceImpl.OPERATION_TYPE opt_type);

    /**
     * 根据表名字删除
     *
     * @param opt_type
     */
    public abstract void addUpgradeOpt(String tableName, DatebaseUpgradeInterfaceImpl.OPERATION_TYPE opt_type);

    /**
     * 开始升级表结构：
     * 1.升级表时，用{@link #addUpgradeOpt(Class)}添加操作；删除表时，用
     * {@link #addUpgradeOpt(String, DatebaseUpgradeInterfaceImpl.OPERATION_TYPE)}添加操作。
     * 2.添加完所有操作之后，调用此方法进行升级。
     *
     * @param db
     */
    public abstract void startUpgrade(SQLiteDatabase db);

    /**
     * 同步表
     *
     * @param db
     * @param table_name 表名
     * @param opt_type   操作类型
     */
    public abstract void upgradeTable(SQLiteDatabase db, String table_name, String newTabSqlStr, DatebaseUpgradeInterfaceImpl.OPERATION_TYPE opt_type);

    /**
     * 获取指定表的所有字段名称
     *
     * @param db
     * @param table_name
     */
    public abstract String[] getColumnNames(SQLiteDatabase db, String table_name);

    /**
     * 根据实体来获取对应的表名
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public abstract <T> String getTableName(Class<T> clazz);

    /**
     * 获取对应java 类型字段的SqlType类型关键字
     *
     * @param simpleName 类型
     * @return
     */
    public abstract String getSqlType(String simpleName);
}
