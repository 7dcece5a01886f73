package com.nornedor.plus.info;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** Runs the stand-in server (stubs/server) on the app's web_port for the length of one test. */
public class StandInRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.web_port));
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StandInServer server() {
        return server;
    }
}
