package tv.media.app.data.model.db.entity;

/**
 * A saved channel in the saved channels store: its key, its place in the saved list and the number
 * of loads it has been missing from.
 */
public class SavedEntry {
    public String key;
    public int sortIndex;
    /**
     * Starts at 0 in both constructors.
     */
    public int age;

    public SavedEntry() {
    }

    public SavedEntry(String key, int sortIndex) {
        this.key = key;
        this.sortIndex = sortIndex;
    }
}
