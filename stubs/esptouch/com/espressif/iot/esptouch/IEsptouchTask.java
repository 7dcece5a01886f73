/*
 * Stand-in for the EspTouch library (com.espressif.iot.esptouch), written for this project.
 * It holds only what the app calls and is not the library's code, nor its protocol; the
 * protocol is described in EsptouchTask.
 */
package com.espressif.iot.esptouch;

import java.util.List;

/** One run of sending the Wi-Fi settings to waiting devices. See EsptouchTask for the protocol. */
public interface IEsptouchTask {

    /** true lets the settings go to a broadcast address (sets SO_BROADCAST on the socket). */
    void setPackageBroadcast(boolean broadcast);

    /**
     * Sends the settings and collects answers until expectTaskResultCount devices answered
     * (0 or less: as many as answer) or the time-out passes, or until interrupt(). Blocks; call
     * it off the main thread.
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    /** executeForResults(1), first result. */
    IEsptouchResult executeForResult();

    /** Stops a run; executeForResults then returns what it has. */
    void interrupt();

    boolean isCancelled();
}
