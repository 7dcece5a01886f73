/*
 * Logs the Volley error message of a failed country update under the CountryTask tag.
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

internal object CountryUpdateErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.i("CountryTask", "updateCountry: ${error.message}")
    }
}
