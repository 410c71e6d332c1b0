package ixsavel.bootstrap;

import ixsavel.util.ConfigFlags;

/**
 * Configures the runtime environment by setting the static flags of {@code ConfigFlags}.
 */
public class EnvironmentConfig {
    
    /**
     * This method sets the environment to be run on.
     * @param type one of {"dev", "test", "prod"}
     * @throws IllegalArgumentException if the parameter is not one of the above three strings.
     */
    public static void setEnvironment(String type) {
        // Dev and test set identical flags. Trace and error logging copy loggingEnabled, so they must
        // be assigned after it.
        if ("dev".equals(type)) {
            ConfigFlags.debugMode = true;
            ConfigFlags.loggingEnabled = true;
            ConfigFlags.traceEnabled = ConfigFlags.loggingEnabled;
            ConfigFlags.errorLoggingEnabled = ConfigFlags.loggingEnabled;
        } else if("test".equals(type)) {
            ConfigFlags.debugMode = true;
            ConfigFlags.loggingEnabled = true;
            ConfigFlags.traceEnabled = ConfigFlags.loggingEnabled;
            ConfigFlags.errorLoggingEnabled = ConfigFlags.loggingEnabled;
        } else if("prod".equals(type)) {
            ConfigFlags.debugMode = false;
            ConfigFlags.loggingEnabled = false;
            ConfigFlags.traceEnabled = ConfigFlags.loggingEnabled;
            ConfigFlags.errorLoggingEnabled = ConfigFlags.loggingEnabled;
        } else {
            // A null or unknown type throws before any flag is written, so the flags keep their
            // earlier values.
            throw new IllegalArgumentException("wrong environment type!");
        }
    }

}
