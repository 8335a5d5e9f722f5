/*
 * Each call to show lists currentPath afresh. It takes the ".." and folder rows from listFolders,
 * then appends the files whose whole name matches the filter, so entries and names stay
 * index-aligned for the tap handler. Tapping a folder changes currentPath and calls show again, so
 * the object remembers the last folder opened. Tapping a file reports its path. The setters must
 * be called before show to take effect.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File-open dialog: lists the folders and the files whose names match the filter in the current
 * folder ("..", when there is a parent, walks up). A folder tap lists that folder, a file tap
 * closes the dialog and hands the file's full path to the listener.
 */
public class OpenFileDialog {

    public interface OpenDialogListener {
        void OnSelectedFile(String filePath);
    }

    private final Activity activity;
    /**
     * Listing starts at the root until setCurrentPath is called.
     */
    private String currentPath = "/";
    /**
     * String.matches needs the whole name to match. For example, ".*\\.s3db" accepts "a.s3db" but
     * not "a.s3db.bak"; the default accepts any name.
     */
    private String filter = ".*";
    /**
     * Without a listener, a file tap only closes the dialog.
     */
    private OpenDialogListener listener = null;

    public OpenFileDialog(Activity activity) {
        this.activity = activity;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setOpenDialogListener(OpenDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final File dir = new File(currentPath);
        final ArrayList<File> entries = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // The loop runs over every entry, folders too; isFile skips the folders, which listFolders
        // has already added.
        for (File f : listFolders(dir, entries, names)) {       // folders first, then the matching files
            if (f.isFile() && f.getName().matches(filter)) {
                entries.add(f);
                names.add(f.getName());
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(dir.getPath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File picked = entries.get(which);
                        if (picked.isDirectory()) {
                            // Stored in the field, so a later show call also starts in this
                            // folder.
                            currentPath = picked.getPath();
                            show();
                        } else if (listener != null) {
                            listener.OnSelectedFile(picked.getPath());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Adds "..", when dir has a parent, and dir's folders to entries and names (a folder's name
     * ends with "/"); returns all of dir's files and folders, sorted.
     */
    static File[] listFolders(File dir, ArrayList<File> entries, ArrayList<String> names) {
        // The root has no parent, so it gets no ".." row.
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable folder; this is treated as an empty
        // folder.
        if (files == null) files = new File[0];
        // Sorted in File's natural order, which compares path strings, so folders and files are
        // listed in name order.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                entries.add(f);
                names.add(f.getName() + "/");
            }
        }
        // Returns files as well as folders so show can pick the matching files;
        // DialogChooseDirectory ignores this array.
        return files;
    }
}
