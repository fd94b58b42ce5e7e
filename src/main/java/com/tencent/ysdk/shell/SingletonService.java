package com.tencent.ysdk.shell;

/** The process-wide service SingletonProvider hands out. */
public interface SingletonService {
}
