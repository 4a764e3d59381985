/*
 * Holds one row read from the progress table: its row id and stored position.
 */
package app.progress.model;

public class ProgressRecord {
    private int id;
    /**
     * Set to 0 when the stored text cannot be parsed as a number.
     */
    private long position;

    public ProgressRecord() {
    }

    public int getId() {
        return this.id;
    }

    public long getPosition() {
        return this.position;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrlHash(String urlHash) {
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
