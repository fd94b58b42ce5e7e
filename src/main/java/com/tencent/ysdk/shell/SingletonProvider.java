package com.tencent.ysdk.shell;

public class SingletonProvider {
    private static SingletonService instance;

    private SingletonProvider() {
    }

    /**
     * Double-checked lazy init; the field is not volatile, so the fast path may read it without
     * synchronization.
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
