package in.welratec.ptrack.model;

/**
 * One row of the status log; time is in epoch milliseconds.
 */
public class StatusModel {
    private final int id;
    private final String status;
    private final long time;

    public StatusModel(int id, String status, long time) {
        this.id = id;
        this.status = status;
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }
}
