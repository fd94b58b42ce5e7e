/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.ralrotia.bean;

public class PopWindowImageBean {
}
