/*
 * Sends a group's target temperature to the server as a POST with the group id and target
 * temperature as form fields. The raw response string is passed to the GroupControlListener, and
 * errors are only printed.
 */
package com.nornedor.plus.info.task.group

import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.Group
import com.nornedor.plus.info.request.PostRequest
import com.nornedor.plus.info.util.MapBuilder
import com.android.volley.Response

class GroupTempTask(private val groupControlListener: GroupControlListener) {

    fun setChangedGroupTemp(group: Group) {

        // The websocket is opened before the request is queued, on every temperature change.
        StarTouchApplication.instance().openWebsocket()
        val request = PostRequest("/group/setGroupTgtTemp", MapBuilder<String, String>()
                .put("groupId", group.id.toString())
                .put("tgtTemp", group.tgtTemp.toInt().toString())
                .build(),
                Response.Listener<String> {
                    groupControlListener.setChangedGroupTemp(it)
                },
                Response.ErrorListener {
                    println("GroupTempTask ${it.message}")
                })
        StarTouchApplication.instance().add2RequestQueue(request)
    }
}
