/*
 * Single callback that receives a list of Timer objects.
 */
package com.nornedor.plus.info.task;

import com.nornedor.plus.info.model.Timer;

import java.util.List;

public interface OnSetTimerListener {
    void onSetTimers(List<Timer> timers);
}
