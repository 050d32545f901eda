/*
 * Drives Downloader end to end against a MapServer on the loopback address. setUp serves two files
 * of seeded random bytes from a temporary folder: 300000 bytes for alpha.zip and 100000 for
 * beta.zip. Each test writes an XML map naming the files and downloads them into an empty dest
 * folder. The tests check the status the downloader reports, the copied bytes, the byte and file
 * counters, and the request lines the server logged. Status 0 means success; 1 follows a broken
 * map, a missing file or a cancel; 2 follows a checksum mismatch. The cancel and pause tests run
 * the download on its own thread and slow the server so they can act mid-file.
 */
package com.mathworks.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The download engine: a map served from this machine, fetched into a new folder.
 */
public class DownloaderTest {

    /**
     * Gives each test a fresh root that JUnit deletes afterwards; it holds both the served folder
     * and dest, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MapServer server;
    private byte[] alpha;
    private byte[] beta;
    private File dest;

    @Before
    public void setUp() throws Exception {
        server = new MapServer(tmp.newFolder("server"));
        // The server writes 65536 bytes at a time, so 300000 bytes go out in 5 pieces and 100000
        // in 2; the two sizes add up to the 400000 the tests expect.
        alpha = server.addFile("files/alpha.zip", 300000);
        beta = server.addFile("more/beta.zip", 100000);
        dest = new File(tmp.getRoot(), "dest");
        // Downloader is given this path as its target, so the folder must exist before any test
        // runs.
        dest.mkdir();
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port and thread; setUp starts a new server for every test.
        server.stop();
    }

    /** A downloader of alpha.zip and beta.zip from the server into dest. */
    private Downloader twoFileDownloader() throws Exception {
        // The null checksum makes the map carry beta's true MD5, so both files pass their check.
        return new Downloader(server.writeTwoFileMap("map.xml", server.getHost(), alpha, beta, null), dest.getPath());
    }

    /** Runs the download on a thread of its own, once its first bytes have come. */
    private static Thread startAndWaitForBytes(Downloader d) throws Exception {
        Thread t = new Thread(d);
        t.start();
        // Polls every 10 ms, with no upper bound, until the counter leaves zero. A later cancel or
        // pause therefore lands while alpha.zip is being fetched, not before run has started.
        while (d.getTotalBytesSoFar().signum() == 0)
            Thread.sleep(10);
        return t;
    }

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(dest, name).toPath());
    }

    @Test
    public void runFetchesEveryFileOfTheMap() throws Exception {
        Downloader d = twoFileDownloader();
        // Status 0 before run means the map parsed; the total is the sum of the component sizes,
        // 300000 plus 100000.
        assertEquals(0, d.getStatus());
        assertEquals(BigInteger.valueOf(400000), d.getTotalBytes());
        assertTrue(d.getConfirmDisplayString().endsWith(dest.getPath() + ":\n    Alpha Toolbox\n    Beta Blockset"));

        // run works on the calling thread and returns when the download has ended.
        d.run();

        assertEquals(d.getError(), 0, d.getStatus());
        assertTrue(d.isDone());
        assertArrayEquals(alpha, read("alpha.zip"));
        assertArrayEquals(beta, read("beta.zip"));
        assertEquals(BigInteger.valueOf(400000), d.getTotalBytesSoFar());
        assertEquals(Arrays.asList("alpha.zip", "beta.zip"), d.getFilesDownloadedSoFar());
        // No Range header appears in the log, so each file was fetched once, whole, from its own
        // product's path.
        assertEquals(Arrays.asList("/files/alpha.zip", "/more/beta.zip"), server.getRequests());
    }

    @Test
    public void mapFromURLAndHostsTriedInTurn() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the first host refuses the connection.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        server.writeMap("map.xml",
            "  <component name=\"beta.zip\" size=\"100000\">\n"
            + "    <protocol>http</protocol><host>127.0.0.1:" + closedPort + "</host><host>" + server.getHost()
            + "</host><path>more</path>\n  </component>\n");
        // The map itself comes over HTTP here, so success shows the downloader moved on to the
        // second host listed.
        Downloader d = new Downloader(new java.net.URL("http://" + server.getHost() + "/map.xml"), dest.getPath());

        d.run();

        assertEquals(d.getError(), 0, d.getStatus());
        assertArrayEquals(beta, read("beta.zip"));
    }

    @Test
    public void brokenMapGivesStatus1() throws Exception {
        // The product tag is never closed, so the map is not well-formed XML and the constructor
        // already reports status 1.
        File map = server.writeMap("map.xml", "<product name=\"x\">\n");
        Downloader d = new Downloader(map, dest.getPath());
        assertEquals(1, d.getStatus());
        assertTrue(d.getError(), d.getError().length() > 0);
    }

    @Test
    public void missingFileOnTheServerGivesStatus1() throws Exception {
        // Protocol, host and path sit at map level; gamma.zip is not in the served folder, so the
        // server answers 404 for it.
        File map = server.writeMap("map.xml",
            "  <protocol>http</protocol><host>" + server.getHost() + "</host><path>/files</path>\n"
            + "  <component name=\"alpha.zip\"/>\n  <component name=\"gamma.zip\"/>\n");
        Downloader d = new Downloader(map, dest.getPath());

        d.run();

        assertEquals(1, d.getStatus());
        assertFalse(d.isDone());
        assertTrue(d.getError(), d.getError().startsWith("Could not download gamma.zip:"));
        // alpha.zip, listed first, finished before the failure and still counts as downloaded.
        assertEquals(Arrays.asList("alpha.zip"), d.getFilesDownloadedSoFar());
    }

    @Test
    public void checksumMismatchGivesStatus2AndRetryFetchesTheFileAgain() throws Exception {
        byte[] good = beta.clone();
        // Changing the first byte of the served beta.zip makes its MD5 differ from the checksum of
        // good that goes into the map.
        beta[0]++;
        Files.write(new File(tmp.getRoot(), "server/more/beta.zip").toPath(), beta);
        Downloader d = new Downloader(server.writeTwoFileMap("map.xml", server.getHost(), alpha, good, null),
                                      dest.getPath());

        d.run();

        assertEquals(2, d.getStatus());
        assertEquals("beta.zip", d.getCurrentFileName());
        assertTrue(d.getError(), d.getError().startsWith("beta.zip from http://"));
        // All 400000 bytes arrived even though beta.zip failed its check.
        assertEquals(BigInteger.valueOf(400000), d.getTotalBytesSoFar());

        Files.write(new File(tmp.getRoot(), "server/more/beta.zip").toPath(), good);
        // retry returns at once, so the loop waits up to 100 times 100 ms for isDone.
        d.retry();
        for (int i = 0; i < 100 && !d.isDone(); i++)
            Thread.sleep(100);

        assertTrue(d.isDone());
        assertEquals(0, d.getStatus());
        assertArrayEquals(good, read("beta.zip"));
        // The total is still 400000, not 500000: the 100000 refetched bytes of beta.zip are not
        // counted a second time.
        assertEquals(BigInteger.valueOf(400000), d.getTotalBytesSoFar());
        assertEquals(Arrays.asList("/files/alpha.zip", "/more/beta.zip", "/more/beta.zip"), server.getRequests());
    }

    @Test
    public void cancelStopsTheDownloadAndDropsThePartFile() throws Exception {
        // With 100 ms after each 64 KB piece, alpha.zip takes at least 5 times 100 ms to send,
        // which leaves time to cancel it.
        server.setDelay(100);
        Downloader d = twoFileDownloader();
        Thread t = startAndWaitForBytes(d);

        d.cancel();
        // The 10 second bound turns a thread that never stops into a failed assertion instead of a
        // hung test.
        t.join(10000);

        assertFalse(t.isAlive());
        assertEquals(1, d.getStatus());
        assertFalse(d.isDone());
        assertTrue(d.getError(), d.getError().contains("cancelled"));
        assertFalse(new File(dest, "alpha.zip").exists());
        // beta.zip was never requested, and the partial alpha.zip is gone from dest.
        assertEquals(Arrays.asList("/files/alpha.zip"), server.getRequests());
    }

    @Test
    public void pauseHoldsTheDownloadAndRestartResumesIt() throws Exception {
        server.setDelay(50);
        Downloader d = twoFileDownloader();
        Thread t = startAndWaitForBytes(d);

        d.pause();
        // The first 200 ms lets bytes already in flight land; after that the count must stay put
        // for 300 ms.
        Thread.sleep(200);
        BigInteger held = d.getTotalBytesSoFar();
        Thread.sleep(300);
        assertEquals(held, d.getTotalBytesSoFar());
        d.restart();
        t.join(10000);

        assertEquals(d.getError(), 0, d.getStatus());
        assertArrayEquals(alpha, read("alpha.zip"));
        assertArrayEquals(beta, read("beta.zip"));
        assertEquals(BigInteger.valueOf(400000), d.getTotalBytesSoFar());
        // The second request carries a Range header, which the server logs after the path, so
        // after restart the downloader asks for a byte range of alpha.zip.
        assertTrue(server.getRequests().toString(), server.getRequests().get(1).startsWith("/files/alpha.zip bytes="));
    }

    @Test
    public void filesAlreadyThereAreListedAndACancelledFileIsLeftAlone() throws Exception {
        Files.write(new File(dest, "alpha.zip").toPath(), "old".getBytes());
        Downloader d = twoFileDownloader();
        // A file already in dest that has the name of a map file is listed before anything is
        // fetched.
        assertEquals(Arrays.asList("alpha.zip"), d.getFilesToOverwrite());

        d.cancelFile("alpha.zip");
        // Dropping alpha.zip leaves only the 100000 bytes of beta.zip in the total.
        assertEquals(BigInteger.valueOf(100000), d.getTotalBytes());
        d.run();

        assertEquals(0, d.getStatus());
        // The three old bytes are untouched because the dropped file is neither fetched nor
        // written.
        assertArrayEquals("old".getBytes(), read("alpha.zip"));
        assertArrayEquals(beta, read("beta.zip"));
    }
}
