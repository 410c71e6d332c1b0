/*
 * Holds one global switch, debug, which UpdateManager reads before each log call.
 */
package com.ralmetec.appupdate;

/**
 * Settings of the update client.
 */
public class UpdateConfig {

    /** Logs the client's steps. */
    public static boolean debug;

    /**
     * @param type one of "dev", "test", "prod"; all but "prod" turn on the log.
     */
    public static void setEnvironment(String type) {
        // Comparing from the literal's side means a null type also turns the log on.
        debug = !"prod".equals(type);
    }
}
