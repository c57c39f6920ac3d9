package app.store.model;

/**
 * One row of the store's search history: its id and the searched key.
 */
public class PcEntry {
    public long id;
    public String key;

    public PcEntry(long id, String key) {
        this.id = id;
        this.key = key;
    }
}
