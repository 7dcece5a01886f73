/*
 * Logs a fixed message when the country list request fails, leaving out the error details.
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

internal object CountryListErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.i("CountryTask", "getCountryListInfo: ")
    }
}
