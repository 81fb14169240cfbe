package ftplog;

/**
 * One logged FTP command or reply.
 */
public final class FtpLogEntry {
    public long timestamp;
    public String sessionId;
    /**
     * True for a client command, false for a server reply.
     */
    public boolean isCommand;
    public String message;
}
