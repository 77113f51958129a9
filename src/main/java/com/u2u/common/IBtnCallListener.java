/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package com.u2u.common;

/**
 * 按钮点击接口监听
 */
public interface IBtnCallListener {
    public void transfermsg();
}
