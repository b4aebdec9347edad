package com.dalrira.android.common.network;

/**
 * The server configure
 */
public class ServerConfig {
    
    public static final String HOST = "server.example";
    
    
    public static class HostList {
        public static String[] getHosts() {
            // Builds a new array on each call, so a caller changing it does not affect others.
            // The system property "moving.host" ("host:port"), read on each call, replaces HOST.
            return new String[] {System.getProperty("moving.host", HOST)};
        }
    }
    
}
