/*
 * Callback interface reporting, as one boolean, whether a timer exists.
 */
package com.nornedor.plus.info;

public interface TimerExistListener {
    void onTimerExist(boolean existTimer);
}
