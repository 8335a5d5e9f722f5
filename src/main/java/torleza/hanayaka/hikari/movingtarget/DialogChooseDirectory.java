/*
 * Each folder visited gets a fresh AlertDialog whose list is built by OpenFileDialog.listFolders.
 * Tapping a row opens a new dialog for that folder. The positive button reports the folder the
 * visible dialog shows. Nothing is kept between dialogs except the activity and the Result
 * callback.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Folder chooser, shown by its constructor: lists the subfolders of the current folder ("..",
 * when there is a parent, walks up); a tap opens a folder, the positive button hands the current
 * folder's path to the Result. A null start folder means external storage.
 */
public class DialogChooseDirectory {

    public interface Result {
        void onChooseDirectory(String dir);
    }

    private final Activity activity;
    private final Result result;

    public DialogChooseDirectory(Activity activity, Result result, String startDir) {
        this.activity = activity;
        this.result = result;
        if (startDir == null) {
            // A null start folder falls back to the external storage root.
            startDir = Environment.getExternalStorageDirectory().getPath();
        }
        show(new File(startDir));
    }

    private void show(final File dir) {
        final ArrayList<File> dirs = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // listFolders fills dirs and names in step, so a row index in names is also the index of
        // its folder in dirs. The returned array of all entries is ignored here, so files never
        // appear.
        OpenFileDialog.listFolders(dir, dirs, names);

        new AlertDialog.Builder(activity)
                .setTitle(dir.getPath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ".." row maps to the parent folder, because listFolders put the
                        // parent at index 0.
                        show(dirs.get(which));
                    }
                })
                .setPositiveButton(R.string.txt_choose_dir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dir is the folder this dialog was built for, so the choice is always the
                        // folder named in the title, never a row in the list.
                        result.onChooseDirectory(dir.getPath());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
