package com.tencent.ysdk.shell;

public class SingletonProvider {
    private static volatile SingletonService instance;

    private SingletonProvider() {
    }

    /**
     * Double-checked lazy init; the field is volatile, so the fast path sees a fully built service.
     */
    public static SingletonService getInstance() {
        SingletonService entityManager = instance;
        if (entityManager != null) {
            return entityManager;
        }
        synchronized (SingletonProvider.class) {
            if (instance == null) {
                instance = new SingletonServiceImpl();
            }
        }
        return instance;
    }
}
