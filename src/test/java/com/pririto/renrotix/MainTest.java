package com.pririto.renrotix;

import com.pririto.renrotix.buchungen.BuchungenRepository;
import com.pririto.renrotix.types.AppConfig;
import com.renrotix.external.rest.AutoReconnectableApiServices;
import com.renrotix.external.rest.exception.ScopeApiCallException;
import com.renrotix.external.rest.model.ScopeTableViewData;
import com.renrotix.external.rest.model.UserToken;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.StandInServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Runs the program against the stand-in document server at the port of the shipped config. */
class MainTest {

    @TempDir
    Path uploads;

    /**
     * Stays null in the tests that only spawn a process, which is why stopServer checks it.
     */
    private StandInServer server;

    private AppConfig startServer(long sessionSeconds) throws Exception {
        AppConfig config = AppConfig.readConfig();
        server = new StandInServer(new java.net.URL(config.apiUrl()).getPort(), uploads.toFile(), sessionSeconds,
                new File("stubs/data.json"));
        server.start();
        return config;
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void dailyRunExportsUploadsAndMarksRows() throws Exception {
        AppConfig config = startServer(60);
        Main.main(new String[0]);

        // Both uploaded file names carry the run date as yyyyMMdd after the prefix B or K.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        List<String> bookings = Files.readAllLines(uploads.resolve("B" + today + ".txt"));
        assertEquals(2, bookings.size());
        assertTrue(bookings.stream().allMatch(line -> line.length() == 908));
        assertTrue(bookings.get(0).startsWith("HKRBUCHUNG   AO N" + today));
        // Columns 118 to 126 hold an 8-character date, and columns 162 to 175 hold the amount as
        // 13 characters, zero-padded, with two decimals.
        assertEquals("20261201", bookings.get(0).substring(118, 126));
        assertEquals("0000000125.50", bookings.get(0).substring(162, 175));
        // The second booking has no Leistungsdatum: it is exported with that field left blank.
        assertEquals(" ".repeat(8), bookings.get(1).substring(118, 126));
        List<String> accounts = Files.readAllLines(uploads.resolve("K" + today + ".txt"));
        assertEquals(2, accounts.size());
        assertTrue(accounts.stream().allMatch(line -> line.length() == 177));
        // The second account has no Zusatz: it is exported with Text2 left blank.
        assertEquals("000002UK 0815.4712", accounts.get(1).substring(32, 50));
        assertEquals(" ".repeat(25), accounts.get(1).substring(114, 139));

        AutoReconnectableApiServices api = new AutoReconnectableApiServices(config.apiUrl(), "test");
        UserToken token = api.login(config.userName(), config.password());
        // After the run, table 10 has no unbooked rows and table 20 no new-account rows, so each
        // row that was exported has also been marked.
        assertTrue(api.getTableViewData(token, 10L, "@Gebucht={false}", null, null).getRows().isEmpty());
        assertTrue(api.getTableViewData(token, 20L, "@neues_konto={true}", null, null).getRows().isEmpty());
        ScopeTableViewData booked = api.getTableViewData(token, 10L, "@Gebucht={true}", null, null);
        assertEquals(3, booked.getRows().size());
        // The second column of a booked row comes back as a Date, not as text.
        assertInstanceOf(Date.class, booked.getRows().get(0).getValues().get(1).getValue());
    }

    @Test
    void expiredSessionIsRenewedAndCallRepeated() throws Exception {
        AppConfig config = startServer(1);
        AutoReconnectableApiServices api = new AutoReconnectableApiServices(config.apiUrl(), config.agentUserName());
        UserToken token = api.login(config.userName(), config.password());
        String firstSession = token.getSessionId();
        // Sleeping 1.5 s outlasts the 1-second session, so the first repository call meets an
        // expired session.
        Thread.sleep(1500);

        new BuchungenRepository(api, token, config.buchungen()).tagesabschluss();

        // The same token object now carries a new session id, so the reconnect updates the token
        // in place.
        assertNotEquals(firstSession, token.getSessionId());
        assertTrue(api.getTableViewData(token, 10L, "@Gebucht={false}", null, null).getRows().isEmpty());
    }

    @Test
    void wrongCredentialsEndInApiCallException() throws Exception {
        AppConfig config = startServer(60);
        AutoReconnectableApiServices api = new AutoReconnectableApiServices(config.apiUrl(), config.agentUserName());

        ScopeApiCallException e = assertThrows(ScopeApiCallException.class, () -> api.login(config.userName(), "falsch"));
        assertTrue(e.getMessage().contains("/login"));
        assertTrue(e.getMessage().contains("Response code: 401"));
        assertTrue(e.getMessage().contains("Wrong user name or password"));
    }

    @Test
    void secondStartIsRefusedWithExitCodeOne() throws Exception {
        // Holding port 55555 makes the spawned program find it taken, and it must then print
        // "already running" and exit with code 1.
        try (ServerSocket lock = new ServerSocket(55555)) {
            Process process = runMain(System.getProperty("java.class.path"));
            // The output is read to its end before waitFor, so a full pipe cannot block the child
            // process.
            assertTrue(new String(process.getInputStream().readAllBytes()).contains("already running"));
            assertEquals(1, process.waitFor());
        }
    }

    @Test
    void missingConfigIsReportedAndEndsNormally(@TempDir Path elsewhere) throws Exception {
        // The classes are copied away from target/, so that no config/config.json lies beside them.
        Path classes = Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path copy = elsewhere.resolve("classes");
        try (var files = Files.walk(classes)) {
            for (Path file : files.toList()) {
                // Files.walk returns the root first, so each directory is copied before the files
                // inside it.
                Files.copy(file, copy.resolve(classes.relativize(file).toString()));
            }
        }
        Process process = runMain(System.getProperty("java.class.path").replace(classes.toString(), copy.toString()));

        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output.contains("Could not load config file: Config file not found: "
                + elsewhere.resolve("config/config.json")), output);
        // A missing config is reported, yet the process still ends with exit code 0.
        assertEquals(0, process.waitFor());
    }

    private static Process runMain(String classPath) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Merging stderr into stdout lets the tests find messages on either stream in one read.
        return new ProcessBuilder(java, "-cp", classPath, Main.class.getName()).redirectErrorStream(true).start();
    }
}
