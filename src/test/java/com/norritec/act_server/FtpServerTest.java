/*
 * Robolectric tests that drive the FTP server flow end to end: the main screen's Server button
 * writes the user file and home folders and runs the notification permission steps, the server
 * screen starts FtpService, and a real FTPClient logs in, transfers files and disconnects over the
 * loopback address. Other tests cover a port already in use, the log viewer's list, refresh and
 * export, and the session monitor's rules for which sessions enter the connection list. Setup
 * passes through the app's preferences, database and files, so helpers rebuild each screen they
 * need, and the started service is held in a field so it can be destroyed after every test.
 */
package com.norritec.act_server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norritec.act_log_viewer.Activity_log_viewer;
import com.norritec.ftpserver.Activity_main;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.impl.DefaultFtpRequest;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import account.UserAccount;
import app.ftp.FtpServerViewModel;
import app.ftp.FtpSessionMonitor;
import android.support.v4.media.session.f_2;
import common.ContentQueries;
import ftplog.FtpLogEntry;

@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {
    /**
     * Set by startServer and destroyed after each test so its listening socket is released; a test
     * that destroys it earlier sets it to null.
     */
    private ServiceController<FtpService> service;

    /** FileProvider keeps its roots in a static cache; each test has a new data folder. */
    public static void clearFileProviderCache() throws Exception {
        // Reaches the private static field by reflection; the map is emptied so content URIs
        // resolve against the current test's folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map) cache.get(null)).clear();
    }

    static void idle() {
        // Runs main-looper tasks due within the next 50 ms of virtual time, enough for posted UI
        // work and short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Main screen with the built-in user and one added user; returns it after Server was pressed. */
    static Activity_main pressServer() {
        Activity_main main = Robolectric.buildActivity(Activity_main.class).setup().get();
        UserAccount bob = new UserAccount();
        bob.name = "bob";
        bob.pwd = "secret";
        // The user is stored before Server is pressed, so the written user file includes bob.
        ContentQueries.addUser(main, bob);
        main.serverButton.performClick();
        idle();
        return main;
    }

    static void setWifiAddress(String address) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The server screen reads and shows this address; without it Start reports no internet, as
        // startWithoutAddressShowsNoInternet checks.
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Presses Start until the device checks (about one press in three) let it pass. */
    static void pressStart(Activity_ftp_server act) {
        // At most 40 presses, ending as soon as serverRunning turns true.
        for (int i = 0; i < 40 && !act.serverRunning; i++) {
            act.btnStart.performClick();
            AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
            // A press that fails the check leaves a dialog showing, which is closed before the
            // next try.
            if (check != null && check.isShowing()) {
                check.dismiss();
            }
            // A toast means Start ended with an error such as a missing address, so the loop stops
            // instead of pressing again.
            if (ShadowToast.getLatestToast() != null) {
                return;
            }
        }
    }

    /** Server button, then the server screen started directly, Start pressed and its service run. */
    ActivityController<Activity_ftp_server> startServer(int port) throws Exception {
        pressServer();
        // The port is written before the server screen is built, so the screen and the service it
        // starts use it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putInt("port", port).commit();
        setWifiAddress("127.0.0.1");
        ActivityController<Activity_ftp_server> controller = Robolectric.buildActivity(Activity_ftp_server.class).setup();
        pressStart(controller.get());
        // Robolectric records the start intent without running the service, so the test builds the
        // service from that intent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("start_server", start.getAction());
        // startCommand hands flags 0 and start id 1 to onStartCommand, which is where the server
        // begins listening.
        service = Robolectric.buildService(FtpService.class, start).create().startCommand(0, 1);
        return controller;
    }

    static int freePort() throws Exception {
        // Binding to port 0 lets the system choose a free port; the socket closes on return so the
        // server can bind that number next.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @After
    public void stopService() {
        // Null when a test never started a service or already destroyed it.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void serverButtonWritesUsersAndRunsThePermissionFlow() throws Exception {
        Activity_main main = pressServer();
        Myapp app = (Myapp) main.getApplication();
        // Read as UTF-8 and compared whole, so key order, CRLF endings and the blank line after
        // each user must match block exactly.
        String props = new String(Files.readAllBytes(new File(main.getFilesDir(), "users.properties").toPath()), StandardCharsets.UTF_8);
        String share = app.getShareDir();
        // The built-in anonymous user with an empty password comes first, then bob, both with
        // homes under the share folder.
        assertEquals(block("anonymous", "", share) + block("bob", "secret", share), props);
        // Each user's home folder is created on disk, not only named in the file.
        assertTrue(new File(share, "anonymous").isDirectory());
        assertTrue(new File(share, "bob").isDirectory());

        // API 35 without the permission: the reason dialog, whose OK asks for it with 2004
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // With notifications not yet allowed, a dialog explaining the reason is shown first.
        assertTrue(reason.isShowing());
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 2004 is the request code that the main screen's result handler answers to.
        assertEquals(2004, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        shadowOf(main).getNextStartedActivity(); // the system's permission screen

        // granted: the trial notice shows its message and the server screen does not open
        main.onRequestPermissionsResult(2004, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != reason);
        assertNull(shadowOf(main).getNextStartedActivity());

        // a first denial gets the notice, a later one the settings dialog
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        // While the system would still show a rationale, the denial counts as a first one.
        main.onRequestPermissionsResult(2004, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.PERMISSION_NOTI_FIRST), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, false);
        // With no rationale left, the denial gets the dialog that leads to settings.
        main.onRequestPermissionsResult(2004, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.PERMISSION_NOTI_FIRST_SETTING), shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Its positive button opens this app's notification settings page.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    static String block(String name, String pwd, String share) {
        // Builds the expected text for one user: nine keys in fixed order under the user's prefix,
        // each line ending in CRLF, plus an empty line after the block.
        String p = "ftpserver.user." + name;
        return p + ".userpassword=" + pwd + "\r\n" + p + ".homedirectory=" + share + "/" + name + "\r\n"
                + p + ".enableflag=true\r\n" + p + ".writepermission=true\r\n" + p + ".maxloginnumber=10\r\n"
                + p + ".maxloginperip=5\r\n" + p + ".idletime=300\r\n" + p + ".uploadrate=0\r\n" + p + ".downloadrate=0\r\n\r\n";
    }

    @Test
    public void startWithoutAddressShowsNoInternet() {
        pressServer();
        // No Wi-Fi address is set here, so Start finds none.
        Activity_ftp_server act = Robolectric.buildActivity(Activity_ftp_server.class).setup().get();
        pressStart(act);
        assertEquals(act.getString(R.string.No_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(act.serverRunning);
        // A failed check starts no service.
        assertNull(shadowOf(act.getApplication()).getNextStartedService());
    }

    @Test
    public void startServeSessionsAndStop() throws Exception {
        int port = freePort();
        ActivityController<Activity_ftp_server> controller = startServer(port);
        Activity_ftp_server act = controller.get();
        // The address label joins the Wi-Fi address with the port from preferences.
        assertEquals("ftp://127.0.0.1:" + port, ((TextView) act.findViewById(R.id.tv_ipadr)).getText().toString());
        assertEquals(View.VISIBLE, act.btnStop.getVisibility());
        assertEquals(View.GONE, act.btnStart.getVisibility());
        // The status image was created from the on drawable.
        assertEquals(R.drawable.icon_led_on, shadowOf(act.statusLed.getDrawable()).getCreatedFromResId());

        // the service went to the foreground although the notification permission is not granted
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        FTPClient wrong = new FTPClient();
        wrong.connect("127.0.0.1", port);
        // bob exists but the password is wrong, so login fails and this session never enters the
        // connection list.
        assertFalse(wrong.login("bob", "wrong"));
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", port);
        // Anonymous logs in with an empty password, matching the user file.
        assertTrue(ftp.login("anonymous", ""));
        // Passive mode makes the client open each data connection to the server.
        ftp.enterLocalPassiveMode();
        // Binary type keeps every byte, including 255, unchanged in transfer.
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        byte[] one = "first file".getBytes(StandardCharsets.UTF_8);
        assertTrue(ftp.storeFile("one.txt", new ByteArrayInputStream(one)));
        assertTrue(ftp.storeFile("two.bin", new ByteArrayInputStream(new byte[]{0, 1, 2, (byte) 255})));
        List<String> names = new ArrayList<>();
        for (FTPFile f : ftp.listFiles()) {
            names.add(f.getName());
        }
        assertTrue(names.containsAll(List.of("one.txt", "two.bin")));
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile("one.txt", back));
        assertArrayEquals(one, back.toByteArray());
        // Uploads land in the user's home folder under the share folder.
        assertArrayEquals(one, Files.readAllBytes(new File(act.app.getShareDir(), "anonymous/one.txt").toPath()));

        // the logged-in session is in the connection list until it disconnects
        idle();
        assertEquals(1, act.connectionAdapter.getCount());
        ConnectionInfo info = (ConnectionInfo) act.connectionItems.get(0);
        assertEquals("anonymous", info.userName);
        wrong.disconnect();
        ftp.logout();
        ftp.disconnect();
        // Disconnects are handled off the main thread, so the loop waits up to about 2 s, idling
        // each round so the update reaches the list.
        for (int i = 0; i < 100 && act.connectionAdapter.getCount() > 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(0, act.connectionAdapter.getCount());

        // commands and replies were logged in order
        ArrayList<FtpLogEntry> log = f_2.readLogEntries(act);
        // The command entry holds only the verb, without its argument.
        assertEquals("USER", log.get(0).message);
        assertTrue(log.get(0).isCommand);
        // The entry after a command is its reply.
        assertFalse(log.get(1).isCommand);

        // Stop: the screen shows the stopped state and the service is stopped
        act.btnStop.performClick();
        assertFalse(act.serverRunning);
        assertEquals("---", ((TextView) act.findViewById(R.id.tv_ipadr)).getText().toString());
        assertEquals(View.VISIBLE, act.btnStart.getVisibility());
        // Stop asks for the service to stop with action stop_server; Robolectric only records
        // that, so the test destroys the service itself.
        assertEquals("stop_server", shadowOf(act.getApplication()).getNextStoppedService().getAction());
        service.destroy();
        // Null so the @After method does not destroy it a second time.
        service = null;
        FTPClient refused = new FTPClient();
        try {
            refused.connect("127.0.0.1", port);
            // Reached only when connect succeeds, meaning the port is still open.
            throw new AssertionError("server still answers");
        } catch (java.io.IOException expected) {
            // connection refused
        }

        // leaving the screen empties the log table
        controller.pause().stop().destroy();
        // Destroying the server screen deletes the stored log entries.
        assertEquals(0, f_2.readLogEntries(act).size());
    }

    @Test
    public void serverThatCannotListenStopsItsService() throws Exception {
        // The socket holds the port for the whole test, so the server's bind fails.
        try (ServerSocket taken = new ServerSocket(0)) {
            startServer(taken.getLocalPort());
            // After the failed start the service stops itself rather than staying started.
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        }
    }

    @Test
    public void logViewerListsClearsRefreshesAndExports() throws Exception {
        clearFileProviderCache();
        Activity_main main = pressServer();
        String[] messages = {"USER", "331 Guest login okay", "LIST"};
        for (int i = 0; i < messages.length; i++) {
            FtpLogEntry e = new FtpLogEntry();
            // Distinct, increasing timestamps give the entries a fixed order.
            e.timestamp = 1700000000000L + i;
            e.sessionId = "s1";
            // Only the middle entry is a reply.
            e.isCommand = i != 1;
            e.message = messages[i];
            f_2.addLogEntry(main, e);
        }
        Activity_log_viewer viewer = Robolectric.buildActivity(Activity_log_viewer.class).setup().get();
        assertEquals(3, viewer.logAdapter.getCount());
        View row = viewer.logAdapter.getView(1, null, viewer.listView);
        TextView cmd = row.findViewById(R.id.tv_cmd);
        // Replies are labelled Response: and drawn in the response colour, commands in the command
        // colour.
        assertTrue(cmd.getText().toString().endsWith("Response:"));
        assertEquals(viewer.getColor(R.color.log_response), cmd.getCurrentTextColor());
        assertEquals(viewer.getColor(R.color.log_command), ((TextView) viewer.logAdapter.getView(0, null, viewer.listView).findViewById(R.id.tv_cmd)).getCurrentTextColor());

        viewer.clearButton.performClick();
        // Clear empties the shown list only; refresh reads all three stored entries back.
        assertEquals(0, viewer.logAdapter.getCount());
        viewer.refreshButton.performClick();
        assertEquals(3, viewer.logAdapter.getCount());

        viewer.exportButton.performClick();
        // Export writes log.txt into the share folder, one CRLF-ended line per entry that ends in
        // its kind and message.
        File exported = new File(((Myapp) viewer.getApplication()).getShareDir(), "log.txt");
        String[] lines = new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8).split("\r\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].endsWith(",Command,USER"));
        assertTrue(lines[1].endsWith(",Response,331 Guest login okay"));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream is a content URI that can be opened.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertNotNull(viewer.getContentResolver().openInputStream(uri));
    }

    static FtpSession session(UUID id, String user) throws Exception {
        InetSocketAddress client = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 5000);
        // A dynamic proxy answers only the session id, client address and user; any other method
        // returns null, and a null user stands for a session not yet logged in.
        return (FtpSession) Proxy.newProxyInstance(FtpSession.class.getClassLoader(), new Class[]{FtpSession.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getSessionId": return id;
                case "getClientAddress": return client;
                case "getUser": return user == null ? null : new BaseUser() {{ setName(user); }};
                default: return null;
            }
        });
    }

    @Test
    public void sessionMonitorKeepsLoggedInSessionsAndLogsEachStep() throws Exception {
        FtpService svc = Robolectric.buildService(FtpService.class).create().get();
        Robolectric.buildActivity(Activity_main.class).setup(); // creates the tables
        FtpSessionMonitor monitor = new FtpSessionMonitor(svc, svc);
        FtpSession a = session(UUID.randomUUID(), "anonymous");
        FtpSession b = session(UUID.randomUUID(), null);
        monitor.beforeCommand(a, new DefaultFtpRequest("USER anonymous"));
        monitor.afterCommand(a, new DefaultFtpRequest("USER anonymous"), new DefaultFtpReply(331, "Guest login okay"));
        // A 331 reply is not a login, so no row appears yet.
        assertEquals(0, monitor.synchronizedSessions.size());
        // A 230 reply adds the session with its user name.
        monitor.afterCommand(a, new DefaultFtpRequest("PASS x"), new DefaultFtpReply(230, "Logged in"));
        monitor.afterCommand(b, new DefaultFtpRequest("PASS y"), new DefaultFtpReply(530, "Denied"));
        // the failed login of b adds no row
        assertEquals(1, monitor.synchronizedSessions.size());
        assertEquals("anonymous", monitor.synchronizedSessions.get(0).userName);
        FtpSession d = session(UUID.randomUUID(), "bob");
        monitor.afterCommand(d, new DefaultFtpRequest("PASS z"), new DefaultFtpReply(230, "Logged in"));
        // Disconnect removes rows by session id, leaving only d.
        monitor.onDisconnect(a);
        assertEquals(1, monitor.synchronizedSessions.size());
        assertEquals(d.getSessionId(), monitor.synchronizedSessions.get(0).sessionId);
        // one session, a failed PASS then two good ones: both rows go on disconnect, d's stays
        FtpSession c = session(UUID.randomUUID(), null), c2 = session(c.getSessionId(), "anonymous");
        monitor.afterCommand(c, new DefaultFtpRequest("PASS bad"), new DefaultFtpReply(530, "Denied"));
        monitor.afterCommand(c2, new DefaultFtpRequest("PASS x"), new DefaultFtpReply(230, "Logged in"));
        // The 202 reply adds another row for the same session, giving d and two c2 rows.
        monitor.afterCommand(c2, new DefaultFtpRequest("PASS x"), new DefaultFtpReply(202, "Already logged in"));
        assertEquals(3, monitor.synchronizedSessions.size());
        monitor.onDisconnect(c);
        assertEquals(1, monitor.synchronizedSessions.size());
        assertEquals(d.getSessionId(), monitor.synchronizedSessions.get(0).sessionId);
        idle();
        // After idling, the shared view-model holds the same single row.
        assertEquals(1, ((List) FtpServerViewModel.getInstance().store.getValue()).size());

        ArrayList<FtpLogEntry> log = f_2.readLogEntries(svc);
        // One command logged by beforeCommand plus one reply for each of the seven afterCommand
        // calls gives 8.
        assertEquals(8, log.size());
        assertEquals(a.getSessionId().toString(), log.get(0).sessionId);
        assertTrue(log.get(0).isCommand);
        // Replies are stored by their text, without the reply code.
        assertEquals("Guest login okay", log.get(1).message);
        assertFalse(log.get(1).isCommand);
        // Entries come back in time order.
        assertTrue(log.get(1).timestamp >= log.get(0).timestamp);
    }
}
