package in.welratec.ptrack.model;

/**
 * One queued location record, as read back from LocationDataDatabase.
 */
public class LocationDataModel {
    private final int id;
    private final String data;

    public LocationDataModel(int id, String data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
