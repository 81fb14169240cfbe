/*
 * Runs an Apache FtpServer inside an Android service. A "start_server" intent builds a server
 * listening on the port from f_2.getPort, with users read from the given properties file and an
 * FtpSessionMonitor ftplet, then moves the service to the foreground with a notification.
 * "stop_server" stops the server and ends the service. onDestroy stops any server still running,
 * and updateConnections publishes the current session list to the shared FtpServerViewModel for
 * its observers.
 */
package com.norritec.act_server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.f_2;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norritec.ftpserver.R;

import app.ftp.FtpServerViewModel;
import app.ftp.FtpSessionMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;

public class FtpService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public FtpServer server;
    public final FtpService service = this;
    public FtpServerViewModel dataHolder;

    @Override
    public void onCreate() {
        super.onCreate();

        // Create a notification channel
        NotificationChannel serviceChannel = new NotificationChannel("FtpServiceChannel", "FTP Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(serviceChannel);
        }
        // Activities that observe the same singleton see the lists posted by updateConnections.
        dataHolder = FtpServerViewModel.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The port is read on every call before the action is checked, even for stop requests.
        int port = f_2.getPort(service);

        String action = "";
        String ftproot = "";
        String strPropFile = "";
        // A sticky service restarted by the system gets a null intent, and in that case it returns
        // without starting a server.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        action = intent.getAction();
        switch (action) {
            case "start_server":
                ftproot = intent.getStringExtra("ftproot");
                // If the strPropFile extra is missing, new File throws below, and the catch then
                // leaves server null.
                strPropFile = intent.getStringExtra("strPropFile");
                Log.d("ziprecovery", "FTP server started on port " + port);
                try {
                    FtpServerFactory serverFactory = new FtpServerFactory();
                    ListenerFactory listenerFactory = new ListenerFactory();
                    listenerFactory.setPort(port);
                    serverFactory.addListener("default", listenerFactory.createListener());
                    PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
                    userManagerFactory.setFile(new File(strPropFile));
                    // Passwords in the properties file are compared as plain text, with no
                    // hashing.
                    userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
                    serverFactory.setUserManager(userManagerFactory.createUserManager());
                    HashMap<String, Ftplet> ftplets = new HashMap<>();
                    ftplets.put("customFtplet", new FtpSessionMonitor(this, this));
                    serverFactory.setFtplets(ftplets);
                    server = serverFactory.createServer();
                    // start binds the port. If that fails, for example because the port is already
                    // taken, the exception lands in the catch.
                    server.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // No server listens: none is kept, and the service stops once it is in the
                    // foreground (below).
                    server = null;
                }
                break;
            case "stop_server":
                if (server != null) {
                    server.stop();
                    server = null;
                }
                // stopSelf leads to onDestroy, which finds server already null and so does not
                // stop it twice.
                stopSelf();
                return START_STICKY;    //don't do other things
            default:
                return START_STICKY;
        }

        Log.d("ziprecovery", "onStartCommand: ftproot=" + ftproot);
        Log.d("ziprecovery", "onStartCommand: strPropFile=" + strPropFile);

        // Check for POST_NOTIFICATIONS permission on Android 13 (API 33) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Since we can't request permissions from a service, we log a warning
                // and continue without showing a notification. The user will not see a system
                // notification for the foreground service.
                Log.w("ziprecovery", "Notification permission not granted. Service may not run as expected.");
            }
        }

        // The notification is built and posted even when the permission check above failed.
        Notification notification = new Notification.Builder(this, "FtpServiceChannel")
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.ftp_is_running))
                .setSmallIcon(R.drawable.baseline_lan_24)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .build();

        try {
            // The notification id is 1 because startForeground needs a nonzero id.
            startForeground(1, notification);
        } catch (Exception e) {
            Log.e("ziprecovery", "Failed to start foreground service: " + e.getMessage());
            // Stop the service if it cannot run in the foreground
            stopSelf();
        }
        if (server == null) {
            stopSelf();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (server != null) {
            server.stop();
            server = null;
        }
        super.onDestroy();
    }

    /**
     * Creates a defensive copy of the sessions list and updates LiveData.
     *
     * @param sessions The list of active ConnectionInfo objects.
     */
    public void updateConnections(ArrayList sessions) {
        // Each element is cast to ConnectionInfo, so an element of any other type throws
        // ClassCastException before anything is posted.
        ArrayList newList = new ArrayList();
        for (int i = 0; i < sessions.size(); i++) {
            newList.add((ConnectionInfo) sessions.get(i));
        }

        try {
            // post the new list to the observers on the main thread
            dataHolder.store.postValue(newList);
        } catch (Exception e) {
            Log.e("ziprecovery", "Failed to post to LiveData: " + e.getMessage());
        }
        Log.d("ziprecovery", "onUserConnected: service size=" + sessions.size());
    }
}
