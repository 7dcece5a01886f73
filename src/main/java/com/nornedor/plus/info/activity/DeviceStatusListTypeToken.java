/*
 * Captures the generic type List<DeviceStatusSetPointCurrentStatus> so Gson can read a JSON array
 * into that list; it keeps the activity passed in.
 */
package com.nornedor.plus.info.activity;

import com.nornedor.plus.info.dto.DeviceStatusSetPointCurrentStatus;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class DeviceStatusListTypeToken extends TypeToken<List<DeviceStatusSetPointCurrentStatus>> {
    final FirstLoginActivity activity;

    DeviceStatusListTypeToken(FirstLoginActivity activity) {
        this.activity = activity;
    }
}
