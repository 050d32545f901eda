/*
 * Holds one server description read from a map file: any number of host names plus a single
 * protocol and path. The parser fills it, and isEmpty is true only while no host, protocol or path
 * has been set.
 */
package com.mathworks.download;

import java.util.ArrayList;

final class Server {

    private final ArrayList hosts = new ArrayList();
    private String protocol;
    private String path;

    void addHost(String s) {
        hosts.add(s);
    }

    ArrayList getHostArray() {
        return hosts;
    }
    
    void setProtocol(String s) {
        protocol = s;
    }
    
    String getProtocol() {
        return protocol;
    }
    
    void setPath(String s) {
        path = s;
    }
    
    String getPath() {
        return path;
    }
    
    boolean isEmpty() {
        return hosts.isEmpty() && protocol == null && path == null;
    }
    
}
