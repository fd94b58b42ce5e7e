package com.belvazo;

/**
 * 资源类
 *
 */
public final class R {
    private R() {}
}
