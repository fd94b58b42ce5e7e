package com.tencent.ysdk.shell;

public class SingletonProvider {
    private static volatile SingletonService instance;

    private SingletonProvider() {
    }

    /**
     * Double-checked lazy init; the field is volatile, so the fast path sees a fully built service.
     */
    public static SingletonService getInstance() {
        SingletonService service = instance;
        if (service != null) {
            return service;
        }
        synchronized (SingletonProvider.class) {
            if (instance == null) {
                instance = new SingletonServiceImpl();
            }
        }
        return instance;
    }
}
