/*
 * Callback for a server failure; no details are passed.
 */
package com.nornedor.plus.info;

/**
 * 全局的错误处理
 */
public interface ErrorListener {

    void serverError();

}
