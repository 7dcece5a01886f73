/*
 * Volley error listener that discards every error, so failed base-bill list requests stay silent.
 */
package com.nornedor.plus.info.task.general

import com.android.volley.Response
import com.android.volley.VolleyError

internal object BasicBillIgnoreErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {

    }
}
