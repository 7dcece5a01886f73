/*
 * Logs the Volley error message of a failed base-bill price update under the BasicElectricBillTask
 * tag.
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

internal object BasicBillPriceErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.i("BasicElectricBillTask", "setBasicElectricBillData: ${error.message}")
    }
}
