/*
 * An Apache FtpServer Ftplet that the server calls around each command and on disconnect. Both
 * command hooks build an FtpLogEntry holding the command name or the reply message, with the
 * session id and the current time, and pass it to addLogEntry along with logContext. After a PASS
 * that leaves a user logged in, a ConnectionInfo is added to the shared session list. onDisconnect
 * removes every entry for that session, and each change hands a copy of the list to the connection
 * listener.
 */
package app.ftp;

import android.util.Log;

import com.norritec.act_server.ConnectionInfo;
import com.norritec.act_server.FtpService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletContext;
import org.apache.ftpserver.ftplet.FtpletResult;

import ftplog.FtpLogEntry;

// Logs every command and reply, and keeps the list of logged-in sessions
public final class FtpSessionMonitor implements Ftplet {
    public final FtpService logContext;
    public final FtpService connectionListener;
    /**
     * Besides the list's own locking, add and remove are done while holding the list itself
     * together with the copy, so server threads never see or pass on a half-updated snapshot.
     */
    public final List<ConnectionInfo> synchronizedSessions =
            Collections.synchronizedList(new ArrayList<>());

    public FtpSessionMonitor(FtpService logContext, FtpService connectionListener) {
        this.logContext = logContext;
        this.connectionListener = connectionListener;
    }

    @Override
    public void init(FtpletContext arg0) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
        FtpLogEntry entry = new FtpLogEntry();
        entry.timestamp = System.currentTimeMillis();
        entry.sessionId = session.getSessionId().toString();
        entry.isCommand = true;
        entry.message = request.getCommand();
        android.support.v4.media.session.f_2.addLogEntry(logContext, entry);
        // DEFAULT lets the server carry on handling the command normally.
        return FtpletResult.DEFAULT;
    }

    @Override
    public FtpletResult afterCommand(FtpSession session, FtpRequest request,
                                     FtpReply reply) {

        FtpLogEntry entry = new FtpLogEntry();
        entry.timestamp = System.currentTimeMillis();
        entry.sessionId = session.getSessionId().toString();
        entry.isCommand = false;
        entry.message = reply.getMessage();
        android.support.v4.media.session.f_2.addLogEntry(logContext, entry);

        // USER replies are logged but never change the session list.
        if ("USER".equalsIgnoreCase(request.getCommand())) {
            return FtpletResult.DEFAULT;
        }

        if ("PASS".equalsIgnoreCase(request.getCommand()) && session.getUser() != null) {
            String username = "Unknown user";
            // Only a PASS that left the session logged in adds a connection entry; a failed login
            // adds none.
            if (session.getUser() != null) {
                username = session.getUser().getName();
            }
            // getHostName may do a reverse name lookup; if that fails, the address text is stored
            // instead.
            String ip = session.getClientAddress().getHostName();
            ConnectionInfo info = new ConnectionInfo();
            info.startTime = System.currentTimeMillis();
            info.userName = username;
            info.clientHost = ip;
            // onDisconnect matches this id to remove the entry.
            info.sessionId = session.getSessionId();

            synchronized (this.synchronizedSessions) {
                this.synchronizedSessions.add(info);
                if (this.connectionListener != null) {
                    // The listener gets a new ArrayList, so later changes to the shared list do
                    // not alter what it received.
                    this.connectionListener.updateConnections(new ArrayList<>(this.synchronizedSessions));
                }
            }
        }
        return FtpletResult.DEFAULT;
    }

    @Override
    public FtpletResult onConnect(FtpSession session) {
        return FtpletResult.DEFAULT;
    }

    @Override
    public FtpletResult onDisconnect(FtpSession session) {
        Log.d("ziprecovery", "onDisconnect: ");

        synchronized (this.synchronizedSessions) {
            // Removing inside the forward loop shifts the next item to index i, which the loop
            // then checks after stepping i back.
            for (int i = 0; i < this.synchronizedSessions.size(); i++) {
                UUID sessionId = session.getSessionId();
                if (sessionId.equals(this.synchronizedSessions.get(i).sessionId)) {
                    this.synchronizedSessions.remove(i);
                    i--;
                }
            }

            // The listener is told even when no entry matched the session.
            if (this.connectionListener != null) {
                this.connectionListener.updateConnections(new ArrayList<>(this.synchronizedSessions));
            }
        }

        return FtpletResult.DEFAULT;
    }
}
