package in.welratec.ptrack.remote;

/**
 * The tracking server's JSON answer.
 */
public class ApiResult {
    public String result;
    public String serverName;
    public String ipAddress;
    public String userId;
}
