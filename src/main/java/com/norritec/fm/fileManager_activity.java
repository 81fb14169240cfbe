/*
 * Lets the user browse a storage folder and, according to the TYPE extra, pick a name to save to,
 * pick an existing file to open, or just manage files, returning the chosen full path as the
 * FILENAME result extra. onCreate checks storage, reads the extras and resolves the start folder
 * and file name. It then passes the shared entries list to b0_2.listEntries and hands that list to
 * a FileListAdapter, after which OnAscendToggleBtn_Click sorts it and refreshes the view. Rename,
 * delete, view and delete-all come from the list's context menu and hand the confirmed action to
 * separate listener classes that receive this activity. The sort choice and direction are loaded
 * from the "pref" preferences in onCreate and stored back in onDestroy.
 */
package com.norritec.fm;

import fileops.SortComparator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.media.session.f_2;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ItemClickListener;
import androidx.appcompat.widget.TwoButtonDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.ftpserver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import util.FileUtils;

import app.ftp.DeleteAllCallback;
import callbacks.FileLongClickListener;
import dialogs.DismissListener;

import app.filemanager.dialog.ClickListener;
import app.filemanager.dialog.DeleteOnClickListener;
import app.filemanager.dialog.DialogButtonListener;
import app.filemanager.dialog.FileEntry;
import app.filemanager.dialog.FileListAdapter;
import app.filemanager.dialog.OverwriteListener;
import app.filemanager.dialog.RenameOnClickListener;
import app.filemanager.dialog.SpinnerSelectListener;

public class fileManager_activity extends AppCompatActivity {
    public final fileManager_activity self = this;
    /**
     * The one list the adapter displays: the adapter holds this same object, so sorting or
     * changing it in place shows up after notifyDataSetChanged.
     */
    public final ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
    public FileListAdapter adapter;

    public String title, filter, defaultFileOrPath, currentDir, fileName; //defaultFile : full path filename
    /**
     * mode 1 is save, 2 is open, and any other value gives a browse-only view with the filename
     * row hidden.
     */
    public int mode, flag;  //flag =0 default file, otherwise default folder
    /**
     * sortPref and ascending keep the values loaded at start, so onDestroy writes preferences only
     * when the user changed them.
     */
    public int sortPref;
    public boolean ascending;
    public String appName = "";
    public String sdcardFolder = "";
    /**
     * 0 means dialogs are shown without an icon.
     */
    public int appIconId;  //appIcon resid
    public final String TAG = "filemgr";

    //ui
    public ListView fileListView;
    public EditText filenameEdit;
    public TextView filenameLabel;
    public Button openSaveButton;
    public Button extensionButton;
    public Spinner sortSpinner;
    public ToggleButton sortOrderToggle;
    public Spinner folderSpinner;
    public ImageButton filterButton, upDirButton;
    public TextView pathView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_listfile);
        // Cancelled is set before anything else, so any exit that sets no other result reports
        // cancellation.
        setResult(RESULT_CANCELED);

        sortSpinner = findViewById(R.id.spinnerSort);
        fileListView = findViewById(R.id.lv_filelist);
        sortOrderToggle = findViewById(R.id.tb_sortOrder);
        filenameLabel = findViewById(R.id.tv_filename2);
        filenameEdit = findViewById(R.id.et_filename2);
        openSaveButton = findViewById(R.id.btn_opensave);
        extensionButton = findViewById(R.id.btn_extension);
        folderSpinner = findViewById(R.id.spinner_folder);
        pathView = findViewById(R.id.tv_path);
        filterButton = findViewById(R.id.ibtn_filter);
        upDirButton = findViewById(R.id.ibtn_updir);

        //dark support
        LinearLayout linearLayout_name = findViewById(R.id.layout_filename);
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                Log.d("bowlapp", "DarkHelper : ligh mode");
                linearLayout_name.setBackgroundColor(getResources().getColor(R.color.yellow_on_light));
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                Log.d("bowlapp", "DarkHelper : dark mode");
                linearLayout_name.setBackgroundColor(getResources().getColor(R.color.yellow_on_dark));
                break;

            // Any other night-mode value, including undefined, gets the light colour.
            default:
                linearLayout_name.setBackgroundColor(getResources().getColor(R.color.yellow_on_light));
        }

        String status = Environment.getExternalStorageState();
        // Without mounted external storage the activity returns cancelled with an empty FILENAME
        // before any extras are read.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            //sdcard not mounted
            Toast.makeText(self, R.string.fm_SDCardNotFound, Toast.LENGTH_LONG).show();
            //return empty filename
            Intent i = new Intent();
            i.putExtra("FILENAME", "");
            setResult(RESULT_CANCELED, i);
            finish();
            return;
        }

        // The extras bundle is used without a null check, so callers must start this activity with
        // extras present.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("TITLE");
        mode = bundle.getInt("TYPE");
        filter = bundle.getString("FILTER");
        defaultFileOrPath = bundle.getString("DEF_FILE_OR_PATH");
        flag = bundle.getInt("FLAG");
        boolean show_up_folder = bundle.getBoolean("show_hidden_up_folder");
        folderSpinner.setVisibility(View.GONE);
        // The up-folder button shows only when the caller passes show_hidden_up_folder as true;
        // the folder spinner is always hidden.
        upDirButton.setVisibility(show_up_folder ? View.VISIBLE : View.GONE);

        appIconId = bundle.getInt("APP_ICON_ID");
        appName = bundle.getString("APP_NAME");
        sdcardFolder = bundle.getString("SDCARD_FOLDER");
        if (appName == null) appName = "";
        if (sdcardFolder == null) sdcardFolder = "";

        boolean hide_locationSpinner = bundle.getBoolean("HideLocationSpinner");

        // Missing extras get defaults: every file for the filter, and "" for the title and the
        // default path; an empty default path leads to the storage folder below.
        if (filter == null) filter = "*.*";
        if (defaultFileOrPath == null) {
            defaultFileOrPath = "";
            currentDir = "";
        }
        if (title == null) title = "";

        if (hide_locationSpinner) folderSpinner.setVisibility(View.GONE);

        f_2.getExtension(defaultFileOrPath);
        String[] filter_list = filter.split(",");
        // The button shows "*.*" when the first filter entry is the wildcard; otherwise it shows
        // the entries rejoined with commas, so "txt,csv" displays as "txt,csv".
        if (filter_list[0].compareToIgnoreCase("*.*") == 0) {
            extensionButton.setText("*.*");

        } else {

            String filter_text = "";
            for (int i = 0; i < filter_list.length; i++) {
                String t = filter_list[i];
                if (i != 0) filter_text += ",";
                filter_text += t;
            }
            extensionButton.setText(filter_text);
        }


        //set title depending on OPEN or SAVE mode
        switch (mode) {
            case 1: //save
                if (title.length() == 0) setTitle(R.string.fm_SAVE);
                else setTitle(title);

                openSaveButton.setText(getString(R.string.fm_SAVE));
                break;


            case 2: //open
                if (title.length() == 0) setTitle(R.string.fm_OPEN);
                else setTitle(title);

                openSaveButton.setText(getString(R.string.fm_OPEN));
                // In open mode the user cannot edit the name box.
                filenameEdit.setEnabled(false);
                break;

            default: //view only
                setTitle(R.string.fm_FILE_MANAGER);
                filenameLabel.setVisibility(View.GONE);
                filenameEdit.setVisibility(View.GONE);
                openSaveButton.setVisibility(View.GONE);
                extensionButton.setVisibility(View.GONE);
                LinearLayout linearLayout = findViewById(R.id.layout_filename);
                linearLayout.setVisibility(View.GONE);
                break;
        }

        SharedPreferences pref;
        pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The key is spelled "SortingAssending" in both the read and the write; renaming it in one
        // place only would lose the saved direction. The default is ascending.
        ascending = pref.getBoolean("SortingAssending", true);
        sortOrderToggle.setChecked(ascending);
        ImageButton sortImage = findViewById(R.id.ibtn_sort);
        int imgDrawable = sortOrderToggle.isChecked() == true ? R.drawable.fm_sort_asc : R.drawable.fm_sort_desc;
        sortImage.setImageResource(imgDrawable);

        // Example with flag 0: "/a/b/data.txt" gives currentDir "/a/b" and fileName "data.txt"; a
        // value with no slash gives "" for both, and the empty folder then fails isDirectory and
        // falls back to the storage folder.
        if (defaultFileOrPath.length() != 0) {
            //if defaultFile includes path, then parse dir and filename
            if (flag == 0) {
                currentDir = defaultFileOrPath;
                int pos = defaultFileOrPath.lastIndexOf(("/"));
                if (pos == -1) currentDir = "";
                else currentDir = currentDir.substring(0, pos);

                fileName = defaultFileOrPath;
                pos = fileName.lastIndexOf(("/"));
                if (pos == -1) fileName = "";
                else fileName = fileName.substring(pos + 1, fileName.length());

                File dir = new File(currentDir);
                // Any default folder that is not an existing directory is replaced by the external
                // storage root plus "/" and sdcardFolder.
                if (dir.isDirectory() == false) currentDir = Environment.getExternalStorageDirectory().toString() + "/" + sdcardFolder;
            } else {
                //it is a folder
                currentDir = defaultFileOrPath;
                fileName = "";
                File dir = new File(currentDir);
                if (dir.isDirectory() == false) currentDir = Environment.getExternalStorageDirectory().toString() + "/" + sdcardFolder;
            }

        } else {
            currentDir = Environment.getExternalStorageDirectory().toString() + "/" + sdcardFolder;
            fileName = "";
        }


        pathView.setText(currentDir);

        //display fileName in EditText
        if (fileName.length() != 0)
            filenameEdit.setText(fileName);



        // config.txt is passed as an exclusion together with the folder and filter when the shared
        // entries list is handed to b0_2.listEntries.
        ArrayList<String> exclusionList = new ArrayList<>();
        exclusionList.add("config.txt");


        b0_2.listEntries(currentDir, filter, exclusionList, entries);


        adapter = new FileListAdapter();
        // The adapter's folder starts empty and is set from currentDir by OnAscendToggleBtn_Click
        // just below.
        adapter.currentDir = "";
        adapter.inflater = LayoutInflater.from(this);
        adapter.activity = this;
        adapter.entries = entries;

        //callback listener for the adapter
        adapter.longClickListener = new FileLongClickListener(this);
        fileListView.setAdapter(adapter);
        // Registering the list lets it raise the context menu built in onCreateContextMenu and
        // handled in onContextItemSelected.
        this.registerForContextMenu(fileListView);

        // The first sort uses the toggle already set from preferences, but the spinner position
        // from before the saved sort choice is applied at setSelection below.
        OnAscendToggleBtn_Click(null); //set dir,sort


        //--get sorting preference and duplicate in Spinner sortSpinner
        SharedPreferences pref2;
        pref2 = getSharedPreferences("pref", Context.MODE_PRIVATE);
        sortPref = pref2.getInt("SortingPref", 0);
        sortSpinner.setSelection(sortPref);

        //--------------- event handling ---------------------------------------
        folderSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 1));
        sortSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 0));
        upDirButton.setOnClickListener(new ClickListener(this, 0));
        filterButton.setOnClickListener(new ClickListener(this, 1));
        fileListView.setOnItemClickListener(new ItemClickListener(self,9));

    }

    //---------------event handling ----------------------------

    public void OnAscendToggleBtn_Click(View view) {
        // Sorts entries in place by spinner position and toggle: positions 0 to 3 each map to a
        // pair of SortComparator codes, the first for ascending and the second for descending, and
        // any other position leaves the order unchanged. It then copies currentDir into the
        // adapter and refreshes it. The view argument is not used, so code calls it with null.
        boolean asc = sortOrderToggle.isChecked();
        int sortBy = sortSpinner.getSelectedItemPosition();
        switch (sortBy) {
            case 0:
                if (asc) Collections.sort(entries, new SortComparator(5));
                else Collections.sort(entries, new SortComparator(6));
                break;
            case 1:
                if (asc) Collections.sort(entries, new SortComparator(9));
                else Collections.sort(entries, new SortComparator(10));
                break;
            case 2:
                if (asc) Collections.sort(entries, new SortComparator(7));
                else Collections.sort(entries, new SortComparator(8));
                break;
            case 3:
                if (asc) Collections.sort(entries, new SortComparator(3));
                else Collections.sort(entries, new SortComparator(4));
                break;
        }
        adapter.currentDir = currentDir;
        adapter.notifyDataSetChanged();
    }

    public void OnBtnSort_Click(View view) {
        // Flips the direction toggle, swaps the icon to match and re-sorts, so the icon and the
        // order both follow the toggle state.
        sortOrderToggle.setChecked(!sortOrderToggle.isChecked());
        ImageButton sortImage = findViewById(R.id.ibtn_sort);
        sortImage.setImageResource(sortOrderToggle.isChecked() ? R.drawable.fm_sort_asc : R.drawable.fm_sort_desc);
        OnAscendToggleBtn_Click(null);
    }

    public void OnLoadSaveBtn_Click(View view) {
        String name = filenameEdit.getText().toString();
        // An empty name does nothing and keeps the activity open.
        if (name.length() == 0)
            return;

        if (mode == 1) {
            //append the first filter extension unless the name already matches a filter
            String ext = f_2.getExtension(name);
            String[] filter_list = filter.split(",");
            boolean addExt = true;
            for (int i = 0; i < filter_list.length; i++) {
                if (filter_list[i].compareToIgnoreCase("*.*") == 0) {
                    addExt = false;
                } else if (filter_list[i].compareToIgnoreCase(ext) == 0) {
                    addExt = false;
                    break;
                }
            }
            if (addExt) name = name + "." + filter_list[0];
        }

        String fullPath;
        // The join avoids a double slash at the root: "/" and "a.txt" give "/a.txt", while "/a/b"
        // gives "/a/b/a.txt".
        if (currentDir.equalsIgnoreCase("/")) fullPath = currentDir + name;
        else fullPath = currentDir + "/" + name;

        boolean exists = new File(fullPath).exists();
        if (mode == 1) {
            // An existing file is not returned here; the activity stays open and OverwriteListener
            // is given fullPath for the confirmed case.
            if (exists) {
                //ask before overwriting
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setTitle(appName);
                if (appIconId != 0)
                    builder.setIcon(appIconId);
                builder.setMessage(name + " " + getString(R.string.fm_OVERWRITE));
                builder.setPositiveButton(getString(R.string.fm_OK), new OverwriteListener(this, fullPath));
                builder.setNegativeButton(getString(R.string.fm_CANCEL), new DismissListener(18));
                builder.show();
                return;
            }
            Intent i = new Intent();
            i.putExtra("FILENAME", fullPath);
            setResult(RESULT_OK, i);
            finish();
            return;
        }

        if (mode == 2) {
            // A missing file in open mode shows a message and leaves the activity open for another
            // choice; any mode other than 1 or 2 gets no result here.
            if (!exists) {
                String msg = getString(R.string.fm_FILENOTFOUND);
                FileUtils.showMessage(self, appName, name + "\r\n" + msg, appIconId);
                return;
            }
            Intent i = new Intent();
            i.putExtra("FILENAME", fullPath);
            setResult(RESULT_OK, i);
            finish();
        }
    }


    //no options menu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    //  context menu for create -> when selecting file, create:rename, delete, view
    @Override
    public final void onCreateContextMenu(
            ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        //menuInfo = AdapterContextMenuInfo. View, position
        if (view.getId() != R.id.lv_filelist)
            return;

        AdapterContextMenuInfo cmi = (AdapterContextMenuInfo) menuInfo;
        FileEntry theFile = getEntry(cmi.position);

        menu.setHeaderTitle(theFile.name);
        MenuInflater m = getMenuInflater();
        m.inflate(R.menu.fm_contextmenu, menu);

    }


    /**
     * Returns the entry at a list position, or null when the position is outside 0 to size-1.
     */
    public final FileEntry getEntry(int position) {

        FileEntry theFile;
        int count = entries.size();
        if (position < 0 || position >= count)
            return null;
        else
            theFile = entries.get(position);
        return theFile;
    }


    //ListView Context Menu select
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        String filename;
        FileEntry theFile;
        AdapterContextMenuInfo cmi;

        cmi = (AdapterContextMenuInfo) item.getMenuInfo();

        int id = item.getItemId();
        theFile = getEntry(cmi.position);
        // The full path joins currentDir and the entry name with "/", and rename, delete and view
        // all use it.
        filename = currentDir + "/" + theFile.name;

        if (id == R.id.menu_rename) {
            //file rename
            AlertDialog.Builder oBuilder = new AlertDialog.Builder(self);
            View inflater;

            inflater = View.inflate(this, R.layout.fm_rename_details, null);
            final EditText editText = (EditText) inflater.findViewById(R.id.et_newFilename);
            editText.setText(theFile.name);

            //select the name without its extension
            int pindex = theFile.name.lastIndexOf(".");

            if (pindex == -1) {
                editText.setSelection(0, editText.length());
            } else {
                editText.setSelection(0, pindex);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(self);
            builder.setTitle(getString(R.string.fm_RENAME));
            if (appIconId != 0)
                builder.setIcon(appIconId);

            builder.setView(inflater);
            Context c = self;
            // RenameOnClickListener gets the edit box, the old full path, the entry and the menu
            // info; there is no cancel button, but the dialog is cancelable, so back dismisses it.
            builder.setPositiveButton(c.getResources().getString(R.string.fm_OK), new RenameOnClickListener(this,editText,filename,theFile,cmi));
            builder.setCancelable(true);

            AlertDialog dlg = builder.create();
            dlg.show();
            // The keyboard mode is set on the shown dialog's window so the soft keyboard opens for
            // editing the name.
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return true;

        } else if (id == R.id.menu_delete) {
            //file delete
            AlertDialog.Builder oBuilder = new AlertDialog.Builder(self);
            oBuilder.setTitle(getString(R.string.fm_DELETE));

            if (appIconId != 0)
                oBuilder.setIcon(appIconId);
            oBuilder.setMessage(getString(R.string.fm_DEL_CONFRIM) + "\r\n\r\n" + theFile.name);
            oBuilder.setCancelable(true);

            // DeleteOnClickListener gets the full path and the menu info and is invoked only when
            // OK is pressed.
            oBuilder.setPositiveButton(getString(R.string.fm_OK), new DeleteOnClickListener(this,filename, cmi));

            oBuilder.setNegativeButton(getString(R.string.fm_CANCEL), new DismissListener(19));
            oBuilder.show();
            return true;

        } else if (id == R.id.menu_view) {
            //file open view
            openFile(self, filename);
            return true;

        } else if (id == R.id.menu_delete_all) {
            String msg = getString(R.string.fm_DELETE_ALL_CONFRIM) + "\r\n";
            //confirmation dialog for deleting all files
            TwoButtonDialog dlgHolder = new TwoButtonDialog();
            dlgHolder.positiveLabel = "";
            dlgHolder.negativeLabel = "";
            String dlgTitle = getString(R.string.fm_DELETE);
            dlgHolder.owner = this;
            dlgHolder.positiveLabel = "Yes";
            dlgHolder.negativeLabel = "No";
            AlertDialog.Builder builder = new AlertDialog.Builder(self);
            dlgHolder.builder = builder;
            builder.setTitle(dlgTitle);
            dlgHolder.builder.setIcon(R.drawable.icon_warning);
            View dlgView = getLayoutInflater().inflate(R.layout.dialog_fm_generic, null);
            dlgHolder.view = dlgView;
            ((TextView) dlgView.findViewById(R.id.tv_msg)).setText(msg);
            dlgHolder.builder.setView(dlgHolder.view);
            dlgHolder.builder.setPositiveButton(dlgHolder.positiveLabel, new DismissListener(15));
            if (dlgHolder.negativeLabel.length() != 0) {
                dlgHolder.builder.setNegativeButton(dlgHolder.negativeLabel, new DismissListener(16));
            }
            // The dialog is shown only while the activity isn't finishing, since showing one on a
            // finishing activity fails.
            if (!dlgHolder.owner.isFinishing()) {
                AlertDialog dlg = dlgHolder.builder.create();
                dlg.setCancelable(false);
                dlg.show();
                // Buttons exist only once the dialog is shown, so their click listeners are
                // replaced here; each DialogButtonListener gets the holder, the dialog and an
                // integer 0, 1 or 2 per button.
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogButtonListener(dlgHolder, dlg, 0));
                dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DialogButtonListener(dlgHolder, dlg, 1));
                dlg.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new DialogButtonListener(dlgHolder, dlg, 2));
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                dlg.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
            }
            // The callback is set right after show, before any button click can be handled on the
            // UI thread.
            dlgHolder.callback = new DeleteAllCallback(this, 3);
        }


        return true;
    }

    /**
     * Builds a view intent for a file through FileProvider, whose authority string must match the
     * provider declared for the app. The extension is the text after the last dot, so
     * "/x/photo.JPG" looks up "jpg"; with no dot, lastIndexOf gives -1 and the whole path is
     * looked up. Read permission is granted on the URI and the user picks the app from a chooser.
     */
    static public void openFile(fileManager_activity context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File file = new File(url);

        Uri uri = FileProvider.getUriForFile(context, "com.norritec.ftpserver.fileprovider", file);

        String ext = url.substring(url.lastIndexOf(".") + 1); // asdf.aaa -> aaa
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String type = map.getMimeTypeFromExtension(ext.toLowerCase());

        intent.setDataAndType(uri, type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Open file using"));
    }

    @Override
    public final void onDestroy() {
        // Preferences are written only when the spinner position or toggle differs from the value
        // loaded in onCreate; commit writes synchronously.
        super.onDestroy();
        Context c = this.self;
        int newPref = sortSpinner.getSelectedItemPosition();
        if (newPref != sortPref) {
            SharedPreferences sp = c.getSharedPreferences("pref", Context.MODE_PRIVATE);
            sp.edit().putInt("SortingPref", newPref).commit();
        }

        boolean assending = sortOrderToggle.isChecked();
        if (assending != ascending) {
            SharedPreferences sp = c.getSharedPreferences("pref", Context.MODE_PRIVATE);
            sp.edit().putBoolean("SortingAssending", assending).commit();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();

        //intercept back key and return an empty filename
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keycode == KeyEvent.KEYCODE_BACK)) {
            Intent i = new Intent();
            i.putExtra("FILENAME", "");
            setResult(RESULT_CANCELED, i);
            finish();
            return true;//intercepted
        }

        return super.dispatchKeyEvent(event);
    }
}
