package in.welratec.ptrack.extra;

import android.content.Context;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends records to the tracking server's TCP port. Blocking, so it runs inside AsyncTasks.
 */
public class SocketConnection {
    private static final int TIMEOUT = 10000;
    private final SessionHelper helper;

    public SocketConnection(Context context) {
        helper = new SessionHelper(context);
    }

    /**
     * Returns Constants.SUCCESS once the data is written, Constants.FAIL on any error.
     */
    public String EstablishConnection(String data) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(helper.getIpAddress(), helper.getPort()), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(data.getBytes());
            out.flush();
            return Constants.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.FAIL;
        }
    }
}
