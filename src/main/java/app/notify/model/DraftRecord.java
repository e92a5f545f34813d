/*
 * Plain data holder for a saved draft: its name, paths and last-modified time.
 */
package app.notify.model;

public class DraftRecord {
    public String name;
    public String thumbPath;
    public String configPath;
    public String folderPath;
    public long   lastModified = 0;

    public DraftRecord() {
    }
}
