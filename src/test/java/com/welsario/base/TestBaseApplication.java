package com.welsario.base;

import com.welsario.model.UserInfoEntity;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of BaseApplication in tests (the "Test" prefix convention). Each test
 * gets a new application and empty preferences, but static caches live on for the whole JVM: the user
 * that UserInfoEntity caches is dropped here so that each test starts logged out, as a fresh install.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            Field user = UserInfoEntity.class.getDeclaredField("user");
            user.setAccessible(true);
            user.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
