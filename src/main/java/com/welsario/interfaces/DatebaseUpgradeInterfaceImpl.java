/*
 * Queues table-schema changes and then applies them to an SQLite database. The addUpgradeOpt
 * overloads append DbUpgradeEntity records to mDbUpgradeList. A record holds either an entity
 * Class with an operation type, or a table name, which is accepted only with DELETE_TABLE_OPT.
 * startUpgrade walks the queue in insertion order: it drops the named tables, and for classes it
 * builds a CREATE TABLE statement from their @Column fields. upgradeTable then renames the old
 * table to a "_temp" copy, creates the new table, copies the chosen columns across and drops the
 * copy, all in one transaction.
 */
package com.welsario.interfaces;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welsario.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class DatebaseUpgradeInterfaceImpl extends DatebaseUpgradeInterface {
    /**
     * Created lazily by the first addUpgradeOpt call, so startUpgrade must come after at least one
     * add. Entries are never removed, so a second startUpgrade replays all of them.
     */
    private ArrayList<DbUpgradeEntity> mDbUpgradeList;

    @Override
    public <T> void addUpgradeOpt(Class<T> upgradeClass) {
        addUpgradeOpt(upgradeClass, OPERATION_TYPE.COMMON_OPT);
    }

    @Override
    public void addUpgradeOpt(String tableName, OPERATION_TYPE optType) {
        if (this.mDbUpgradeList == null) {
            this.mDbUpgradeList = new ArrayList<>();
        }
        // A null name, or any type other than DELETE_TABLE_OPT, adds nothing; for example ("user",
        // COMMON_OPT) is ignored.
        if (tableName != null && OPERATION_TYPE.DELETE_TABLE_OPT == optType) {
            DbUpgradeEntity mDbUpgradeEntity = new DbUpgradeEntity();
            mDbUpgradeEntity.setUpgradeObject(tableName);
            mDbUpgradeEntity.setOptType(optType);
            this.mDbUpgradeList.add(mDbUpgradeEntity);
        }
    }

    @Override
    public <T> void addUpgradeOpt(Class<T> upgradeClass, OPERATION_TYPE optType) {
        if (this.mDbUpgradeList == null) {
            this.mDbUpgradeList = new ArrayList<>();
        }
        if (upgradeClass != null) {
            // A null type falls back to COMMON_OPT. A class queued with DELETE_TABLE_OPT is later
            // skipped, because the delete branch acts only on String entries.
            if ((upgradeClass != null) && (optType == null)) {
                optType = OPERATION_TYPE.COMMON_OPT;
            }
            DbUpgradeEntity mDbUpgradeEntity = new DbUpgradeEntity();
            mDbUpgradeEntity.setUpgradeObject(upgradeClass);
            mDbUpgradeEntity.setOptType(optType);
            this.mDbUpgradeList.add(mDbUpgradeEntity);
        }
    }

    @Override
    public void startUpgrade(SQLiteDatabase db) {
        Iterator<DbUpgradeEntity> iterator = mDbUpgradeList.iterator();
        while (iterator.hasNext()) {
            DbUpgradeEntity dbUpgradeEntity = iterator.next();
            OPERATION_TYPE opt_type = dbUpgradeEntity.getOptType();
            // DELETE_TABLE_OPT drops by name with IF EXISTS; the tabIsExist calls around it only
            // feed the log.
            if (opt_type == OPERATION_TYPE.DELETE_TABLE_OPT) {
                LogUtils.d("opt_type == OPERATION_TYPE.DELETE_TABLE_OPT");
                if (dbUpgradeEntity.getUpgradeObject() instanceof String) {
                    String tableName = dbUpgradeEntity.getUpgradeObject().toString().trim();
                    LogUtils.d("tableName = " + tableName);
                    LogUtils.d("tabIsExist = " + tabIsExist(db, tableName));
                    db.execSQL("DROP TABLE IF EXISTS " + tableName);
                    LogUtils.d("tabIsExist = " + tabIsExist(db, tableName));
                }
            } else {
                StringBuffer newTabSql;
                String newTabSqlStr;
                LogUtils.d("opt_type == OPERATION_TYPE.COMMON_OPT");
                // All non-delete types rebuild the table from the class, and opt_type only changes
                // which columns upgradeTable copies.
                if (dbUpgradeEntity.getUpgradeObject() instanceof Class) {
                    Class<?> upgradeClass = (Class<?>) dbUpgradeEntity.getUpgradeObject();
                    String tableName = getTableName(upgradeClass);
                    LogUtils.d("tableName = " + tableName);
                    // 创建新表 SQL语句
                    newTabSql = new StringBuffer();
                    // 开始构造创建新表SQL
                    newTabSql.append("CREATE TABLE  IF NOT EXISTS " + tableName + "(" + "id" + "  INTEGER PRIMARY KEY AUTOINCREMENT, ");
                    // 字段名称
                    String entityName;
                    // 字段类型
                    String simpleName;
                    // 字段对应数据库类型
                    String sqlType;
                    // 注解对象
                    Column column;
                    // Only fields declared on the class itself are read, not inherited ones, and
                    // the column list always starts with an autoincrement id primary key.
                    Field[] fieldlist = upgradeClass.getDeclaredFields();
                    for (int i = 0; i < fieldlist.length; i++) {
                        Field field = fieldlist[i];
                        field.setAccessible(true);
                        // The generic type text is matched by substring in getSqlType, e.g. "int",
                        // "class java.lang.String" or "java.util.List<java.lang.Integer>".
                        simpleName = fieldlist[i].getGenericType().toString();
                        sqlType = getSqlType(simpleName);
                        entityName = fieldlist[i].getName();
                        column = fieldlist[i].getAnnotation(Column.class);
                        // A field becomes a column only if it has @Column, maps to an SQL type and
                        // is not named "id", because id was already added above.
                        if (!TextUtils.isEmpty(sqlType) && (column != null && !"id".equals(entityName))) {
                            newTabSql.append(" " + entityName + " " + sqlType + ",");
                        }
                    }
                    // Swaps the trailing comma for " )". Fields name:String and age:int give
                    // "...AUTOINCREMENT,  name TEXT, age INTEGER )".
                    newTabSql.replace(newTabSql.length() - 1, newTabSql.length(), " )");
                    newTabSqlStr = newTabSql + "";
                    upgradeTable(db, tableName, newTabSqlStr, opt_type);
                }
            }
        }
    }

    @Override
    public synchronized void upgradeTable(SQLiteDatabase db, String table_name, String newTabSqlStr, OPERATION_TYPE opt_type) {
        LogUtils.d("## newTabSqlStr = " + newTabSqlStr);
        try {
            db.beginTransaction();
            // 临时表名称
            String tempTable = table_name + "_temp";
            // The rename comes first so the new table can take the original name.
            String sql = "ALTER TABLE " + table_name + " RENAME TO " + tempTable;
            db.execSQL(sql);
            // 创建新表
            db.execSQL(newTabSqlStr);
            // 复制到新表
            // 获取要同步字段列表
            String columns = null;
            StringBuilder strbuilder = new StringBuilder();
            // When fields are added, the old table's columns are a subset of the new ones, so they
            // are copied. When fields are deleted, the new table's columns are the subset.
            if (opt_type == OPERATION_TYPE.ADD_FIELD_OPT) {
                // 老表，也是需要复制的源表里面的字段（因为新增了字段，老表少字段）
                columns = Arrays.toString(getColumnNames(db, tempTable)).replace("[", "").replace("]", "");
                strbuilder.append(columns);
            } else if (opt_type == OPERATION_TYPE.DELETE_FIELD_OPT) {
                // 新表，也是需要复制的目标表的字段（因为删除了字段，新表少字段）
                columns = Arrays.toString(getColumnNames(db, table_name)).replace("[", "").replace("]", "");
                strbuilder.append(columns);
            } else if (opt_type == OPERATION_TYPE.COMMON_OPT) {
                //新表的字段
                String newColumnes = Arrays.toString(getColumnNames(db, table_name)).replace("[", "").replace("]", "");
                //老表的字段
                String oleColumnes = Arrays.toString(getColumnNames(db, tempTable)).replace("[", "").replace("]", "");
                // Starts from the new column list and removes each entry missing from the old
                // table. Splitting on "," keeps leading spaces (" age"), so the lookup trims but
                // the removal searches for the spaced text.
                String[] newColumnArr = newColumnes.split(",");
                strbuilder.append(newColumnes);
                for (String field : newColumnArr) {
                    if (!Arrays.asList(oleColumnes.split(", ")).contains(field.trim())) {
                        LogUtils.d("addField = " + field);
                        // With new "id, email, name" and old "id, name", " email," is found and
                        // removed, leaving "id, name".
                        int indexNum = strbuilder.indexOf(field + ",");

                        switch (indexNum) {
                            // With new "id, name, age, email" and old "id, name, age", " email"
                            // has no trailing comma, so only it is removed, leaving "id, name,
                            // age,".
                            case -1://字段在末尾，后面没有逗号
                                int endIndexNum = strbuilder.indexOf(field);
                                strbuilder.replace(endIndexNum, endIndexNum + field.length(), "");
                                LogUtils.d("应该是数组最后一个");
                                break;
                            default://字段后面带逗号，一并去掉
                                strbuilder.replace(indexNum, indexNum + field.length() + 1, "");
                                LogUtils.d("不是数组最后一个");
                                break;


                        }

                    }
                }
                //如果拼接字符串中有多余的逗号则去除
                if (strbuilder.lastIndexOf(",") == strbuilder.length() - 1) {
                    LogUtils.d("删除字符串中最后一个字符“,”");
                    strbuilder.deleteCharAt(strbuilder.length() - 1);
                }

            }
            // 复制旧表里面的数据到新表
            LogUtils.d("copy old to new table ---> columns = " + strbuilder);
            // The same list is used on both sides so values copy by name, id included, e.g.
            // "INSERT INTO user (id, name, age)  SELECT id, name, age FROM user_temp".
            sql = "INSERT INTO " + table_name + " (" + strbuilder + ")" + "  " + "SELECT " + strbuilder + " FROM " + tempTable;
            db.execSQL(sql);
            // 删除临时表
            sql = "DROP TABLE IF EXISTS " + tempTable;
            db.execSQL(sql);
            // Reached only after the copy and the drop succeed; any earlier exception skips it and
            // leads to rollback.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.d(e.toString());
        } finally {
            LogUtils.d("数据库同步完成");
            db.endTransaction();
        }
    }


    /**
     * 获取对应java 类型字段的SqlType类型关键字
     *
     * @param simpleName 类型
     * @return
     */
    @Override
    public String getSqlType(String simpleName) {
        // 字段对应数据库类型
        String sqlType = null;
        // boolean 类型
        if (simpleName.contains("boolean") || simpleName.contains("Boolean")) {
            // The checks run in order and the first match wins, so
            // "java.util.Map<java.lang.String, java.lang.Integer>" maps to INTEGER, not TEXT.
            sqlType = "BOOLEAN";
        } else
            // int 类型
            if (simpleName.contains("int") || simpleName.contains("Integer")) {
                sqlType = "INTEGER";
            } else
                // string 类型
                if (simpleName.contains("String")) {
                    sqlType = "TEXT";
                } else
                    if (simpleName.contains("float") || simpleName.contains("Float")) {
                        sqlType = "REAL";
                    } else
                        if (simpleName.contains("double") || simpleName.contains("Double")) {
                            sqlType = "REAL";
                        } else
                            // long 类型
                            if (simpleName.contains("long") || simpleName.contains("Long")) {
                                sqlType = "INTEGER";
                            }

        // Returns null when nothing matches, for example "class java.util.Date", and startUpgrade
        // then leaves that field out of the table.
        return sqlType;
    }

    /**
     * 根据实体来获取对应的表名
     *
     * @param clazz
     * @return
     */
    @Override
    public <T> String getTableName(Class<T> clazz) {
        Table databaseTable = clazz.getAnnotation(Table.class);
        String table_name = null;
        // Returns null when the class has no @Table or the annotation's name is empty.
        if (!(databaseTable == null || databaseTable.name() == null || databaseTable.name().length() <= 0)) {
            table_name = databaseTable.name();
        }
        return table_name;
    }


    /**
     * 获取指定表的所有字段名称
     *
     * @param db
     * @param table_name
     */
    @Override
    public String[] getColumnNames(SQLiteDatabase db, String table_name) {
        String[] columnNames = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + table_name + ")", null);
            if (null != cursor) {
                int columnIndex = cursor.getColumnIndex("name");
                // Returns null if the result has no "name" column.
                if (-1 == columnIndex) {
                    return columnNames;
                }

                int index = 0;
                columnNames = new String[cursor.getCount()];
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    columnNames[index] = cursor.getString(columnIndex);
                    index++;
                }
            }
            // If an exception is thrown, the stack trace is printed and whatever columnNames holds
            // at that point is returned, which is null if the query itself failed.
            return columnNames;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return columnNames;
    }

    /**
     * 判断指定表是否存在
     *
     * @param db
     * @param tabName 表名
     * @return 存在返回true
     */
    public boolean tabIsExist(SQLiteDatabase db, String tabName) {
        // Counts sqlite_master rows of type table with the trimmed name. A null name and any query
        // exception both yield false.
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }

            }

        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * ADD_FIELD_OPT and DELETE_FIELD_OPT both still rebuild the table from the class; they differ
     * only in whether the old or the new column list is copied.
     */
    public enum OPERATION_TYPE {
        //表添加字段的操作
        ADD_FIELD_OPT,
        //删除字段的操作
        DELETE_FIELD_OPT,
        //升级的普通功能
        COMMON_OPT,
        //删除表操作
        DELETE_TABLE_OPT
    }

    /**
     * Holds either a Class or a table-name String, and startUpgrade tells the two apart with
     * instanceof.
     */
    class DbUpgradeEntity {
        private Object upgradeObject;
        private OPERATION_TYPE OptType;

        public Object getUpgradeObject() {
            return upgradeObject;
        }

        public void setUpgradeObject(Object upgradeObject) {
            this.upgradeObject = upgradeObject;
        }

        public OPERATION_TYPE getOptType() {
            return OptType;
        }

        public void setOptType(OPERATION_TYPE optType) {
            OptType = optType;
        }
    }
}
