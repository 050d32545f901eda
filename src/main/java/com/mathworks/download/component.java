package com.mathworks.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;

import org.xml.sax.Attributes;

/**
 * One archive file of the map: a <code>component</code> element with the attributes
 * <code>name</code> (the file name, also its name in the destination folder), <code>size</code>
 * (its length in bytes) and <code>checksum</code> (the MD5 digest of the file in hex). Either of
 * the last two may be left out, and its check is then skipped.
 *
 * The file is fetched from the component's own server, or else from the server of the product
 * that downloads it, or else from the map's default server, trying each host in turn.
 */
final class component {

    private final Downloader myDownloader;
    private final String fileName;
    private final BigInteger archiveSize;
    private final String checksum;
    private final Server server = new Server();
    /** Bit numbers of the products this component belongs to. */
    private final BitSet products = new BitSet();

    private boolean downloaded = false;
    /** Set by restart(): the transfer reconnects at the offset it has reached. */
    private boolean reconnect = false;

    component(Attributes attributes, Downloader downloader) {
        myDownloader = downloader;
        fileName = getAttribute(attributes, "name");
        String size = getAttribute(attributes, "size");
        archiveSize = new BigInteger(size == null ? "0" : size.trim());
        checksum = getAttribute(attributes, "checksum");
    }

    /**
     * The value of the named attribute, matched without regard to case as the parser matches
     * element names, or null.
     */
    static String getAttribute(Attributes attributes, String name) {
        for (int i = 0; i < attributes.getLength(); i++)
            if (name.equalsIgnoreCase(attributes.getQName(i)))
                return attributes.getValue(i);
        return null;
    }

    String getFileName() {
        return fileName;
    }

    Server getServer() {
        return server;
    }

    void addProduct(int bit) {
        products.set(bit);
    }

    boolean belongsTo(int bit) {
        return products.get(bit);
    }

    BigInteger getArchiveSize() {
        return archiveSize;
    }

    synchronized boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Resumes this component's transfer after a pause: the connection is opened again at the
     * offset reached, and the thread waiting on the downloader is woken.
     */
    void restart() {
        synchronized (myDownloader) {
            reconnect = true;
            myDownloader.notifyAll();
        }
    }

    /**
     * Downloads the file into destPath.
     *
     * @param productServer the server of the product downloading it, or null
     * @return 0 when the file is in place, 1 on an error or cancel, 2 when the file arrived with
     * another size or checksum than the map gives
     */
    int download(String destPath, Server productServer) {
        myDownloader.setCurrentFileTotalBytes(archiveSize);
        myDownloader.setCurrentFile(fileName);
        synchronized (myDownloader) {
            reconnect = false;
        }

        File target = new File(destPath, fileName);
        ArrayList urls = getURLs(productServer);
        String reason = Downloader.getResources().getString("error.noserver");
        for (int i = 0; i < urls.size(); i++) {
            URL url = (URL) urls.get(i);
            InputStream in;
            try {
                in = open(url, 0);
            } catch (IOException e) {
                // This host does not give the file; try the next one.
                reason = url + ": " + e;
                continue;
            }
            return transfer(url, in, target);
        }
        myDownloader.setError(MessageFormat.format(
            Downloader.getResources().getString("error.download"), new Object[] {fileName, reason}));
        return 1;
    }

    /**
     * The URLs to try, one per host. Protocol, hosts and path each come from the first of the
     * component's server, the product's server and the default server that sets them.
     */
    private ArrayList getURLs(Server productServer) {
        Server[] servers = {server, productServer, myDownloader.getDefaultServer()};
        String protocol = null;
        String path = null;
        ArrayList hosts = null;
        for (int i = 0; i < servers.length; i++) {
            if (servers[i] == null)
                continue;
            if (protocol == null)
                protocol = servers[i].getProtocol();
            if (path == null)
                path = servers[i].getPath();
            if (hosts == null && !servers[i].getHostArray().isEmpty())
                hosts = servers[i].getHostArray();
        }

        ArrayList urls = new ArrayList();
        if (protocol == null)
            return urls;
        if (hosts == null) {
            hosts = new ArrayList();
            hosts.add("");
        }
        String dir = path == null ? "/" : path.trim();
        if (!dir.startsWith("/"))
            dir = "/" + dir;
        if (!dir.endsWith("/"))
            dir = dir + "/";
        for (int i = 0; i < hosts.size(); i++) {
            try {
                urls.add(new URL(protocol.trim() + "://" + ((String) hosts.get(i)).trim() + dir + fileName));
            } catch (IOException e) {
                // A host that makes no URL is skipped like one that does not answer.
            }
        }
        return urls;
    }

    /**
     * Opens the file at url, positioned at offset.
     */
    private static InputStream open(URL url, long offset) throws IOException {
        URLConnection connection = url.openConnection();
        if (offset > 0 && connection instanceof HttpURLConnection)
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        InputStream in = connection.getInputStream();
        if (offset > 0 && !(connection instanceof HttpURLConnection
                            && ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_PARTIAL)) {
            // The server sent the whole file, so the part already written is passed over.
            for (long left = offset; left > 0; ) {
                long skipped = in.skip(left);
                if (skipped <= 0) {
                    if (in.read() < 0)
                        throw new IOException(url.toString());
                    skipped = 1;
                }
                left -= skipped;
            }
        }
        return in;
    }

    /**
     * Copies the stream into target, counting the bytes with the downloader, waiting while it is
     * paused and stopping when it is cancelled; then checks the size and checksum.
     */
    private int transfer(URL url, InputStream in, File target) {
        long received = 0;
        OutputStream out = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            while (true) {
                boolean reopen;
                synchronized (myDownloader) {
                    while (myDownloader.isPaused())
                        myDownloader.wait();
                    reopen = reconnect;
                    reconnect = false;
                }
                if (myDownloader.isCancelled()) {
                    out.close();
                    target.delete();
                    myDownloader.setError(MessageFormat.format(
                        Downloader.getResources().getString("error.cancelled"), new Object[] {fileName}));
                    return 1;
                }
                if (reopen) {
                    in.close();
                    in = open(url, received);
                }
                int n = in.read(buffer);
                if (n < 0)
                    break;
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
                received += n;
                myDownloader.incrementBytesSoFar(BigInteger.valueOf(n));
            }
            out.close();

            BigInteger size = BigInteger.valueOf(received);
            boolean sizeWrong = archiveSize.signum() > 0 && !archiveSize.equals(size);
            boolean checksumWrong = checksum != null && !checksum.trim().equalsIgnoreCase(toHex(digest.digest()));
            if (sizeWrong || checksumWrong) {
                // The file counts as its full archive size, which Downloader.retry() takes off
                // again before the file is fetched anew.
                myDownloader.incrementBytesSoFar(archiveSize.subtract(size));
                myDownloader.setError(MessageFormat.format(
                    Downloader.getResources().getString("error.checksum"), new Object[] {fileName, url}));
                return 2;
            }
            synchronized (this) {
                downloaded = true;
            }
            return 0;
        }
        catch (Exception e) {
            myDownloader.setError(MessageFormat.format(
                Downloader.getResources().getString("error.download"), new Object[] {fileName, url + ": " + e}));
            return 1;
        }
        finally {
            try {
                in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // Nothing more to do with the stream.
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            hex.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
        return hex.toString();
    }
}
