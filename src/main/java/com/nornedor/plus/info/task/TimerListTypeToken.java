/*
 * Captures List<ExistTimerDto> as a runtime generic type for Gson in CheckHasTimerTask.
 */
package com.nornedor.plus.info.task;

import com.nornedor.plus.info.dto.ExistTimerDto;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class TimerListTypeToken extends TypeToken<List<ExistTimerDto>> {
}
