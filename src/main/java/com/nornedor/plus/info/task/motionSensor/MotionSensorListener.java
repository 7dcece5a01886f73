/*
 * Optional callbacks that deliver the general, arrive and away motion sensor configuration
 * objects. The empty default bodies let implementers override only the ones they need.
 */
package com.nornedor.plus.info.task.motionSensor;

import com.nornedor.plus.info.model.MotionSensorArrive;
import com.nornedor.plus.info.model.MotionSensorAway;
import com.nornedor.plus.info.model.MotionSensorConfig;

public interface MotionSensorListener {
    default void getMotionSensorConfig(MotionSensorConfig motionSensorConfig){}
    default void getMotionSensorArriveConfig(MotionSensorArrive motionSensorArrive){}
    default void getMotionSensorAwayConfig(MotionSensorAway motionSensorAway){}
}
