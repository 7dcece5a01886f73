/*
 * Sends a group's mode to the server as a POST with the group id and mode as form fields. The raw
 * response string is passed to the GroupControlListener, and errors are only printed.
 */
package com.nornedor.plus.info.task.group

import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.Group
import com.nornedor.plus.info.request.PostRequest
import com.nornedor.plus.info.util.MapBuilder
import com.android.volley.Response

class GroupModeTask(private val groupControlListener: GroupControlListener) {

    fun setChangedGroupMode(group: Group) {

        // The websocket is opened before the request is queued, on every mode change.
        StarTouchApplication.instance().openWebsocket()
        val request = PostRequest("/group/setGroupMode", MapBuilder<String, String>()
                .put("groupId", group.id.toString())
                .put("mode", group.mode.toInt().toString())
                .build(),
                Response.Listener<String> {
                    groupControlListener.setChangedGroupMode(it)
                },
                Response.ErrorListener {
                    println("GroupModeTask ${it.message}")
                })
        StarTouchApplication.instance().add2RequestQueue(request)
    }
}
