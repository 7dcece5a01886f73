/*
 * Callback that receives the JSON body of an error reply.
 */
package com.nornedor.plus.info;

import org.json.JSONObject;

/**
 * 全局的错误处理
 */

public interface ErrorStatusListener {
    void onError(JSONObject jsonObject);
}
