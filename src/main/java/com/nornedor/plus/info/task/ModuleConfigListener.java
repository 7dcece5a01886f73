/*
 * Callbacks for module configuration: success with a MAC, failure, or removal.
 */
package com.nornedor.plus.info.task;

public interface ModuleConfigListener {
    void onSuccess(String mac);

    void onFailed(String s);

    void onRemoved(String s);
}
