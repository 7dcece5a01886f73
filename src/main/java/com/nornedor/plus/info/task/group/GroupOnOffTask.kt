/*
 * Switches a group on or off on the server. The group's onoff code is turned into a boolean and
 * POSTed with the group id. The response string goes to the GroupControlListener, and errors are
 * only printed. Unlike the other group tasks, no websocket is opened here.
 */
package com.nornedor.plus.info.task.group

import com.nornedor.plus.info.StarTouchApplication
import com.nornedor.plus.info.model.Group
import com.nornedor.plus.info.request.PostRequest
import com.android.volley.Response

class GroupOnOffTask(private val groupControlListener: GroupControlListener) {

    fun setGroupOnOff(group: Group) {

        // A null onoff compares null == 85, which is false, so a group with no state is sent as
        // off.
        val groupOnOff = run {
            // 85 marks the group as switched on
            group.onoff?.toInt() == 85
        }

        // The boolean is sent as the string "true" or "false" in the "on" field.
        val request = PostRequest("/group/switchGroup",
                hashMapOf(Pair("groupId", group.id.toString()),
                        Pair("on", groupOnOff.toString())),
                Response.Listener<String> {
                    groupControlListener.setChangedGroupOnOff(it)
                },
                Response.ErrorListener {
                    println("GroupOnOffTask ${it.message}")
                })
        StarTouchApplication.instance().add2RequestQueue(request)
    }
}
