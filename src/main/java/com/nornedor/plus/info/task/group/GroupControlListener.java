/*
 * Four optional string callbacks with empty defaults, so an implementer overrides only the group
 * changes it handles.
 */
package com.nornedor.plus.info.task.group;

public interface GroupControlListener {
    default void setChangedGroupTemp(String temp){

    }

    default void setChangedGroupOnOff(String onOff){

    }

    default void setChangedGroupFan(String fan){

    }

    default void setChangedGroupMode(String mode){

    }
}
