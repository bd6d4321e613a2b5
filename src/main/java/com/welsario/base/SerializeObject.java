/*
 * Saves a subclass's own declared fields into a SharedPreferences file named after its simple
 * class name, and builds them back by reflection. saveObject reads each field through its public
 * isX or getX getter. It writes String, boolean, int, float and long values under the field name,
 * and turns a List field into one Gson JSON string per element plus a count key. readObject
 * creates the object through its no-argument constructor and feeds the stored values back through
 * public setX setters. Fields marked with ExcludeField are skipped both ways, and fields of other
 * types are not written or read.
 */
package com.welsario.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welsario.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 序列化对象的基类, 提供将一个对象保存和读取的基本方法
 * <br/><br/>
 * The base class of serialize object,
 * provide basic save and read method of an object.
 */
public class SerializeObject {
    /**
     * opposite of {@link #saveObject() }
     */
    public static <T extends SerializeObject> T readObject(Class<?> clazz) {
        // Two classes with the same simple name in different packages share this file. The cast to
        // T is unchecked, so the caller's type must match clazz.
        SharedPreferences sp = BaseApplication.getCurruntContext().getSharedPreferences(clazz.getSimpleName(), Context.MODE_PRIVATE);// 上下文.MODE私有
        //通过反射获取构造方法,实例化clazz类型
        T model = null;
        // Any failure to build the instance returns null, so clazz needs a declared no-argument
        // constructor that this class is allowed to call; all the reflection exceptions below end
        // the same way.
        try {
            //找到实参的字节码文件中clazz的无参构造函数
            Constructor<?> constructor = clazz.getDeclaredConstructor();

            //调用构造函数创建modle对象
            model = (T) constructor.newInstance();

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }

        // Only fields declared in clazz itself are read; fields inherited from a superclass are
        // not.
        Field[] fields = clazz.getDeclaredFields();//得到所有属性
        for (Field field : fields) {
            if (field.isAnnotationPresent(ExcludeField.class)) continue;
            String name = field.getName();
            // Field userName gives setter setUserName; the setter must be public because getMethod
            // finds only public methods.
            String getName = name.substring(0, 1).toUpperCase() + name.substring(1);
            // this$0 holds the outer instance of an inner class and is never stored, so it is
            // passed over.
            if ("this$0".equals(name)) continue;
            try {
                //String类型的值获取
                if (field.getGenericType().toString().equals("class java.lang.String")) {
                    Method method = model.getClass().getMethod("set" + getName, String.class);//得到set方法
                    // A missing key gives null here, and false or 0 in the branches below, so a
                    // never-saved field comes back with those defaults rather than its constructor
                    // value.
                    method.invoke(model, sp.getString(name, null));
                }
                //boolean类型的值获取
                else if (field.getGenericType().toString().equals("boolean")) {
                    Method method = model.getClass().getMethod("set" + getName, boolean.class);//得到set方法
                    method.invoke(model, sp.getBoolean(name, false));
                }
                //int类型的值获取
                else if (field.getGenericType().toString().equals("int")) {
                    Method method = model.getClass().getMethod("set" + getName, int.class);//得到set方法
                    method.invoke(model, sp.getInt(name, 0));
                }
                //float类型的值获取
                else if (field.getGenericType().toString().equals("float")) {
                    Method method = model.getClass().getMethod("set" + getName, float.class);//得到set方法
                    method.invoke(model, sp.getFloat(name, 0));
                }
                //long类型的值获取
                else if (field.getGenericType().toString().equals("long")) {
                    Method method = model.getClass().getMethod("set" + getName, long.class);//得到set方法
                    method.invoke(model, sp.getLong(name, 0));
                }
                //list类型的值获取
                else if (field.getType().getName().equals("java.util.List")) {
                    Type gType = field.getGenericType();
                    ParameterizedType pType = (ParameterizedType) gType;
                    Type type = pType.getActualTypeArguments()[0];//list泛型参数的具体对象
                    // For List<Item> with Item in com.x, type.toString() is "class com.x.Item", so
                    // className is "Item"; a field named items then uses the keys
                    // "Itemitems.Size", "Itemitems0", "Itemitems1" and so on, matching saveObject.
                    String className = getClassSimpleName(type.toString());//类的简短名称
                    String key = String.format("%s%s.Size", className, name);
                    int size = sp.getInt(key, 0);
                    // With no count key or a count of 0, the setter is not called and the field
                    // keeps its constructor value.
                    if (size > 0) {
                        List<Object> listData = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            key = String.format("%s%s%d", className, name, i);
                            String objJson = sp.getString(key, null);
                            // Missing entries are skipped, so the list can be shorter than the
                            // stored count.
                            if (objJson != null) {
                                Gson gson = new Gson();
                                Object obj = gson.fromJson(objJson, type);
                                listData.add(obj);
                            }
                        }
                        // The setter is looked up with the field's declared type, so a setter
                        // taking exactly List must exist.
                        Method method = model.getClass().getMethod("set" + getName, field.getType());//得到set方法
                        method.invoke(model, listData);
                    }
                }
            } catch (Exception e) {
                // A failure on one field is only printed; the loop goes on and the other fields
                // are still set.
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * 清除某类所有
     */
    public static void clearObject(Class<?> clazz) {
        SharedPreferences sp = BaseApplication.getCurruntContext().getSharedPreferences(clazz.getSimpleName(), Context.MODE_PRIVATE);
        // commit writes synchronously, unlike the apply calls in saveObject, and wipes every key
        // in the file, list entries included.
        sp.edit().clear().commit();
    }

    /**
     * 清除此类所有
     */
    public void clearObject() {
        // Uses the runtime class, so a subclass clears its own file.
        clearObject(this.getClass());
    }

    /**
     * opposite of {@link #readObject(Class) }
     */
    public void saveObject() {
        // As in readObject, only fields declared by the runtime class are saved.
        Field[] fields = this.getClass().getDeclaredFields();

        SharedPreferences sp = BaseApplication.getCurruntContext().getSharedPreferences(this.getClass().getSimpleName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        for (Field field : fields) {
            if (field.isAnnotationPresent(ExcludeField.class)) continue;

            String name = field.getName();
            // this$0 represent activity which the method call
            String getName = name.substring(0, 1).toUpperCase() + name.substring(1);
            LogUtils.d("name = " + name);
            if ("this$0".equals(name) || "get$change []".equals(name)) continue;
            try {
                Method method;
                // A boolean field flag is read through isFlag; any other field, a boxed Boolean
                // included, is read through getFlag.
                if (field.getGenericType().toString().equals("boolean")) {//判断是不是布尔类型
                    method = this.getClass().getMethod("is" + getName);//如果是boolean类型走isXXX()方法
                } else {
                    method = this.getClass().getMethod("get" + getName);//否则走getXXX()方法
                }
                Object value = method.invoke(this);//反射得到value
                // A null value removes the stored key, so the next read gives the missing-key
                // default.
                if (value == null) {
                    LogUtils.d("value = null");
                    editor.remove(name);
                    editor.apply();
                } else {
                    LogUtils.d("value = " + value.toString());
                    if (field.getType().getName().equals("java.util.List")) {
                        Type gType = field.getGenericType();
                        ParameterizedType pType = (ParameterizedType) gType;
                        Type type = pType.getActualTypeArguments()[0];//list泛型参数的具体对象
                        method = List.class.getMethod("size");
                        int size = (int) method.invoke(value);
                        String className = null;
                        // An empty list stores a count of 0, so older items stay in the file but
                        // are no longer read.
                        if (size > 0) {
                            // Element i of List<Item> items is written under "Itemitems" plus i,
                            // and the count is written after the loop. Entries past the new count
                            // from an earlier, longer save stay in the file, but readObject stops
                            // at the count.
                            for (int i = 0; i < size; i++) {
                                Gson gson = new Gson();
                                // Gson is given the element type so the JSON matches what
                                // readObject's fromJson expects.
                                String jsonStr = gson.toJson(((List) value).get(i), type);
                                className = getClassSimpleName(type.toString());//类的简短名称
                                String key = String.format("%s%s%d", className, name, i);
                                editor.putString(key, jsonStr);
                            }
                            String key = String.format("%s%s.Size", className, name);
                            editor.putInt(key, size);
                        } else {
                            editor.putInt(String.format("%s%s.Size", getClassSimpleName(type.toString()), name), 0);
                        }
                    } else if (field.getGenericType().toString().equals("class java.lang.String")) {
                        editor.putString(name, (String) value);
                    } else if (field.getGenericType().toString().equals("boolean")) {
                        editor.putBoolean(name, (boolean) value);
                    } else if (field.getGenericType().toString().equals("int")) {
                        editor.putInt(name, (int) value);
                    } else if (field.getGenericType().toString().equals("float")) {
                        editor.putFloat(name, (float) value);
                    } else if (field.getGenericType().toString().equals("long")) {
                        editor.putLong(name, (long) value);
                    }
                    // apply writes in the background without blocking the caller, once for each
                    // field.
                    editor.apply();
                }
            } catch (Exception e) {
                // A failing field, such as one with no public getter, is logged and skipped while
                // the rest are still saved.
                e.printStackTrace();
                LogUtils.e("e = " + e.getMessage());
            }
        }
    }

    /**
     * 获取简短类名
     *
     * @param className 全名
     * @return 简短类名
     */
    private static String getClassSimpleName(String className) {
        // Cuts after the last dot: "class com.x.Item" gives "Item", and a name with no dot after
        // position 0 is returned whole.
        int index = className.lastIndexOf('.');
        return (index > 0) ? className.substring(index + 1) : className;
    }
}
