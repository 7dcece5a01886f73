/*
 * Logs the raw response body of a base-bill price update; a null body is logged as "null".
 */
package com.nornedor.plus.info.task.general

import android.util.Log
import com.android.volley.Response

internal object BasicBillPriceResponseListener : Response.Listener<String> {
    override fun onResponse(r: String?) {
        Log.i("BasicElectricBillTask", "setBasicElectricBillData: $r")
    }
}
