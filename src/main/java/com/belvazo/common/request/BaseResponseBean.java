/*
 * Plain holder for a server reply's state, message and data. The data part stays a raw string for
 * the caller to parse.
 */
package com.belvazo.common.request;

/** A server reply: {"state":..,"msg":..,"data":..}. */
public class BaseResponseBean {
    private int state;
    private String msg;
    private String data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
