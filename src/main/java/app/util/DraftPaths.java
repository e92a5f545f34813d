package app.util;

/**
 * Where drafts live: set once storage is known (StartActivity), read by the editor and the draft list.
 */
public class DraftPaths {
    /** The external files folder of the app. */
    public static String rootDir;
    /** The folder holding one sub folder per draft. */
    public static String draftPath;
}
