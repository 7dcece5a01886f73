/*
 * Logs the raw response body returned for a country update request.
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.android.volley.Response

internal object CountryUpdateResponseListener : Response.Listener<String> {
    override fun onResponse(response: String?) {
        Log.i("CountryTask", "updateCountry: $response")
    }
}
