package com.mathworks.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Serves the files of a folder over HTTP on 127.0.0.1 at a free port, for the download tests.
 * It also answers proxy requests (absolute URIs) from the same folder, sends each file in
 * 64 KB pieces with an optional pause between them, and records every request line.
 */
public final class MapServer {

    private final File root;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile int delay;

    public MapServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestURI() + (range == null ? "" : " " + range));
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < bytes.length; i += 65536) {
                out.write(bytes, i, Math.min(65536, bytes.length - i));
                out.flush();
                Thread.sleep(delay);
            }
        } catch (InterruptedException | IOException e) {
            // The client went away.
        }
    }

    /** Milliseconds to wait after each 64 KB piece. */
    public void setDelay(int milliseconds) {
        delay = milliseconds;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** host:port of this server. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Writes a file of random bytes into the served folder and returns its bytes. */
    public byte[] addFile(String path, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    public static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * Writes a map of two products served from host, one file each: alpha.zip from the map's
     * own server and beta.zip from the second product's server. betaChecksum null gives the right
     * checksum of beta.
     */
    public File writeTwoFileMap(String name, String host, byte[] alpha, byte[] beta, String betaChecksum)
            throws Exception {
        return writeMap(name,
            "  <protocol>http</protocol>\n"
            + "  <host>" + host + "</host>\n"
            + "  <path>/files</path>\n"
            + "  <product name=\"Alpha Toolbox\">\n"
            + "    <component name=\"alpha.zip\" size=\"" + alpha.length + "\" checksum=\"" + md5(alpha) + "\"/>\n"
            + "  </product>\n"
            + "  <product name=\"Beta Blockset\">\n"
            + "    <protocol>http</protocol><host>" + host + "</host><path>/more</path>\n"
            + "    <component name=\"beta.zip\" size=\"" + beta.length + "\" checksum=\""
            + (betaChecksum == null ? md5(beta) : betaChecksum) + "\"/>\n"
            + "  </product>\n");
    }

    /** Writes a map file with the given body into the served folder. */
    public File writeMap(String name, String body) throws IOException {
        File map = new File(root, name);
        Files.write(map.toPath(), ("<?xml version=\"1.0\"?>\n<map>\n" + body + "</map>\n").getBytes("UTF-8"));
        return map;
    }
}
