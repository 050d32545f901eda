/*
 * Runs the Download Agent as a separate Java process in each test, because it ends with
 * System.exit, and checks its exit code, the downloaded files and its log. setUp starts a
 * MapServer in a temporary folder and adds two files; the bytes returned for them are kept in
 * alpha and beta. Each test writes a map and launches the agent through start, which records the
 * process in agent so tearDown can kill it if it is still running. The test then waits in
 * exitCode. Console modes are driven through the nested Console, which waits for each prompt on
 * standard output before typing its answer.
 */
package com.mathworks.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.download.MapServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The Download Agent program, each mode run in its own process (the agent ends with
 * System exit), fetching a two-file map served from this machine into a new folder.
 */
public class AgentGUITest {

    /**
     * Holds the server files, the downloads, the log, the captured standard error and the child's
     * temporary directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Caps each test at 120 seconds, above the 60-second wait in exitCode.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(120);

    private MapServer server;
    private byte[] alpha;
    private byte[] beta;
    /**
     * Not created in setUp: tests either let the agent create it or make it themselves, which
     * changes which prompts appear.
     */
    private File dest;
    private File log;
    private Process agent;

    @Before
    public void setUp() throws Exception {
        server = new MapServer(tmp.newFolder("server"));
        alpha = server.addFile("files/alpha.zip", 300000);
        beta = server.addFile("more/beta.zip", 100000);
        dest = new File(tmp.getRoot(), "downloads");
        log = new File(tmp.getRoot(), "agent.log");
    }

    @After
    public void tearDown() {
        if (agent != null)
            agent.destroyForcibly();
        server.stop();
    }

    private Process start(String mainClass, String... args) throws IOException {
        // The child uses the same Java installation and class path, and its temporary directory
        // lies inside the test folder, so its files are removed with that folder.
        List<String> command = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.io.tmpdir=" + tmp.getRoot(),
            "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        // Standard error goes to stderr.txt in the test folder; standard output stays a pipe,
        // which Console reads.
        agent = new ProcessBuilder(command).redirectError(new File(tmp.getRoot(), "stderr.txt")).start();
        return agent;
    }

    private static int exitCode(Process p) throws Exception {
        // A process still running after 60 seconds is killed and the test fails, rather than
        // waiting for the rule's timeout.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("the agent did not end");
        }
        return p.exitValue();
    }

    private void assertDownloaded() throws Exception {
        assertArrayEquals(alpha, Files.readAllBytes(new File(dest, "alpha.zip").toPath()));
        assertArrayEquals(beta, Files.readAllBytes(new File(dest, "beta.zip").toPath()));
    }

    @Test
    public void wizardFetchesTheMapThroughTheProxy() throws Exception {
        // The map names a host only the proxy (this test's server) knows.
        server.writeTwoFileMap("map.xml", "download.invalid", alpha, beta, null);
        Process p = start("com.mathworks.agent.AgentWizardDriver", "http://download.invalid/map.xml",
                          dest.getPath(), log.getPath(), "127.0.0.1", String.valueOf(server.getPort()));

        assertEquals(0, exitCode(p));
        assertDownloaded();
        assertTrue(server.getRequests().toString(),
                   server.getRequests().contains("http://download.invalid/files/alpha.zip"));
        String text = new String(Files.readAllBytes(log.toPath()));
        // The log names each downloaded file under the destination folder.
        assertTrue(text, text.contains("Downloaded " + dest.getPath() + File.separator));
        assertTrue(text, text.contains("Download Agent ended with status 0"));
    }

    @Test
    public void unattendedRunPressesNextByItself() throws Exception {
        server.writeTwoFileMap("map.xml", server.getHost(), alpha, beta, null);
        File input = tmp.newFile("input.txt");
        // With -if the agent reads its destination, timeout and install choice from this file and
        // goes through the pages without anyone clicking; unlike the Finish test, install=false
        // means no installer is expected.
        Files.write(input.toPath(), ("# unattended\ndestination=" + dest.getPath() + "\ntimeout=200\ninstall=false\n").getBytes());
        Process p = start("com.mathworks.agent.AgentGUI", "-if", input.getPath(),
                          "-xml", "http://" + server.getHost() + "/map.xml", "-log", log.getPath());

        assertEquals(0, exitCode(p));
        assertDownloaded();
    }

    /** The installer in a download folder whose path holds a space is started by Finish. */
    @Test
    public void finishStartsTheInstallerInAFolderWithASpace() throws Exception {
        server.writeTwoFileMap("map.xml", server.getHost(), alpha, beta, null);
        // Replaces the destination from setUp with one whose name has a space, and creates it
        // beforehand.
        dest = new File(tmp.getRoot(), "my downloads");
        dest.mkdir();
        File started = new File(tmp.getRoot(), "installer-started.txt");
        File installer = new File(dest, "Installer.exe");
        // The installer is a shell script that writes the started file, so its launch can be seen
        // from outside.
        Files.write(installer.toPath(), ("#!/bin/sh\necho started > '" + started.getPath() + "'\n").getBytes());
        installer.setExecutable(true);
        File input = tmp.newFile("input.txt");
        Files.write(input.toPath(), ("destination=" + dest.getPath() + "\ntimeout=200\n").getBytes());
        Process p = start("com.mathworks.agent.AgentGUI", "-if", input.getPath(),
                          "-xml", "http://" + server.getHost() + "/map.xml", "-log", log.getPath());

        assertEquals(0, exitCode(p));
        assertDownloaded();
        // The installer may still be starting after the agent exits, so the test polls 100 times
        // at 100 ms, about ten seconds in all.
        for (int i = 0; i < 100 && !started.exists(); i++)
            Thread.sleep(100);
        assertTrue(started.exists());
    }

    /** Reads the agent's console output and answers its prompts, one line each. */
    private static final class Console {
        private final Process process;
        private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

        Console(Process process) {
            this.process = process;
        }

        /** Waits for the prompt, then types the answer. */
        void answer(String prompt, String answer) throws Exception {
            InputStream in = process.getInputStream();
            // Reads one byte at a time so that nothing past the prompt is taken before answering;
            // seen keeps the whole transcript, and end of stream fails with everything read so
            // far.
            while (!seen.toString().endsWith(prompt)) {
                int c = in.read();
                if (c < 0)
                    throw new AssertionError("no prompt " + prompt + " in:\n" + seen);
                seen.write(c);
            }
            OutputStream out = process.getOutputStream();
            // Each answer ends with a newline and is flushed at once, so the agent gets it as a
            // full line.
            out.write((answer + "\n").getBytes());
            out.flush();
        }

        String rest() throws Exception {
            // Reads up to the end of the stream, which comes when the agent closes its output as
            // it exits.
            seen.write(process.getInputStream().readAllBytes());
            return seen.toString();
        }
    }

    @Test
    public void consoleModeAsksOnTheConsole() throws Exception {
        // Here the map is given as a local file path rather than an http URL.
        File map = server.writeTwoFileMap("map.xml", server.getHost(), alpha, beta, null);
        Console console = new Console(start("com.mathworks.agent.AgentGUI", "-text", "-xml", map.getPath(),
                                            "-log", log.getPath()));

        // The answers in order are the destination, n to the yes/no question, y to creating the
        // missing folder, and an empty line to start.
        console.answer("]: ", dest.getPath());
        console.answer("(y/[n])? ", "n");
        console.answer("Create it ([y]/n)? ", "y");
        console.answer("start the download: ", "");
        String out = console.rest();

        assertEquals(out, 0, exitCode(console.process));
        assertTrue(out, out.contains("Alpha Toolbox\n    Beta Blockset"));
        assertTrue(out, out.endsWith("The download is complete.\n"));
        assertDownloaded();
    }

    @Test
    public void badChecksumIsReportedAndCancelEndsWithStatus2() throws Exception {
        // The destination already exists, so no create-folder question comes.
        dest.mkdir();
        // The last argument gives a checksum that the served files don't match, so the agent asks
        // about beta.zip, and c cancels.
        File map = server.writeTwoFileMap("map.xml", server.getHost(), alpha, beta, "0123456789abcdef0123456789abcdef");
        Console console = new Console(start("com.mathworks.agent.AgentGUI", "-text", "-xml", map.getPath(),
                                            "-log", log.getPath()));

        console.answer("]: ", dest.getPath());
        console.answer("(y/[n])? ", "n");
        console.answer("start the download: ", "");
        console.answer("The file beta.zip does not have the size or checksum given in the download map.\n"
                       + "Retry, ignore or cancel (r/i/c)? ", "c");
        console.rest();

        // Cancelling after the checksum error ends the agent with status 2, and the message also
        // appears in the log.
        assertEquals(2, exitCode(console.process));
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.contains("The file beta.zip does not have the size or checksum"));
    }
}
