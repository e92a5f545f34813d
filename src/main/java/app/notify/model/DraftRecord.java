package app.notify.model;

public class DraftRecord {
    public String cardTitle;
    public String cardText;
    public String templateId;
    public String imagePath;
    /**
     * Stays 0 until a caller sets it; nothing here assigns it.
     */
    public long   timestamp = 0;

    public DraftRecord() {
    }
}
