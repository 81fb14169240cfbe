/*
 * Runs the FTP server screen: a start button (after a gated device and installer check) sends a
 * start intent to FtpService with the share root and the user properties path, and a stop button
 * or leaving the screen stops it. The file list mirrors the folder at currentPath under the share
 * directory and is rebuilt by loadFileList, which also resets selection mode. serverFiles is the
 * shared state: the adapter reads it, and share, delete, selection and highlighting all read the
 * per-file selected flags. A broadcast receiver and a view-model observer are registered in
 * onCreate, and onDestroy stops the service, unregisters the receiver and empties the log table.
 */
package com.norritec.act_server;

import fileops.SelectionCount;
import fileops.SortComparator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.session.f_2;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ServerStateReceiver;
import androidx.appcompat.widget.ItemClickListener;
import androidx.appcompat.widget.QrUserSelectedListener;
import androidx.core.content.FileProvider;

import common.ContentQueries;

import com.bumptech.glide.load.resource.bitmap.o_2;
import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.act_log_viewer.Activity_log_viewer;
import com.norritec.ftp.data.MyFile;
import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.Myapp;
import com.norritec.ftpserver.R;

import app.dispatch.DispatchTask;
import app.ftp.FileListAdapter;
import app.ftp.FileLongClickListener;
import app.ftp.FtpConfirmCallback;
import app.ftp.FtpServerViewModel;
import app.ftp.LoginDialog;
import dialogs.DismissListener;
import compat.ColorUtils;
import document.DocumentPair;
import observers.StoreObserver;
import dialogs.SelectionDialog;
import app.filemanager.dialog.DialogButtonListener;
import database.DatabaseHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import dialog.MessageDialog;

import adapters.ConnectionAdapter;

import util.FileUtils;

/**
 * Screen that starts and stops the FTP service, lists the files under the share directory and lets
 * the user select, share, delete and create them.
 */
public class Activity_ftp_server extends MyLangCompat implements View.OnClickListener {
    /**
     * Holds 0 and is not read anywhere in this class.
     */
    public static final int DEFAULT_VALUE = 0;
    public Myapp app;
    public Button btnStart, btnStop;
    public ImageView statusLed;
    public ListView connectionList, serverFileList;
    public TextView pathView;
    public ImageButton btnRefresh, btnUpFolder, btnShare, btnDelete, btnSelection, btnCreateFolder;
    /**
     * Self reference so anonymous and helper objects can get the activity as a Context without
     * qualifying this.
     */
    public final Activity_ftp_server activity = this;
    /**
     * Raw list shared with connectionAdapter by reference, so the adapter shows whatever is added
     * to it.
     */
    public ArrayList connectionItems;
    /**
     * Set when a start or stop intent is sent, not when the service confirms it, so it can be true
     * while the service is still starting or has failed.
     */
    public boolean serverRunning;
    public ConnectionAdapter connectionAdapter;
    public FileListAdapter serverFileAdapter;
    /**
     * Created at construction time with this activity as owner; it is registered in onCreate and
     * must be unregistered in onDestroy.
     */
    public final ServerStateReceiver statusReceiver = new ServerStateReceiver(this, 1);
    /**
     * While true, Back clears all selection marks instead of closing the screen; refresh, up
     * folder and loadFileList all reset it to false.
     */
    public boolean selectionMode;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down phase of Back is handled, so the matching key-up does not trigger a
        // second action.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (selectionMode) {
                for (int i = 0; i < serverFiles.size(); i++) {
                    MyFile f = serverFiles.get(i);
                    f.selected = false;
                    // Writes the same object back into the slot; the flag was already changed on
                    // the shared instance.
                    serverFiles.set(i, f);
                }

                // The adapter must be told of the change, or rows keep their highlighted
                // background.
                serverFileAdapter.notifyDataSetChanged();
                selectionMode = false;
                updateSelectionSubtitle();
            } else {
                finish();
            }
            // Returning true consumes the Back key in both branches, so the default Back behaviour
            // never runs here.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //put selected files to a list
    public ArrayList<MyFile> selectedFiles = new ArrayList<>();

    /**
     * Expands the selected entries of files into plain files appended to out. A selected folder is
     * replaced by its contents, recursively, so out never holds a directory. Only selected entries
     * are visited. Every child of a selected folder is marked selected so the
     * recursive call takes all of them.
     */
    public void collectSelectedFiles(ArrayList<MyFile> files, ArrayList<MyFile> out) {
        for (int i = 0; i < files.size(); i++) {
            MyFile f = files.get(i);
            if (f.selected) {
                MyFile mf = files.get(i);
                if (!mf.isDirectory) {
                    out.add(mf);
                } else {
                    //The full path of the folder
                    String dir = app.getShareDir() + "/" + mf.parentPath + "/" + mf.fileName;
                    File directory = new File(dir);
                    //1.convert this dir to MyFile and add to list
                    File[] filelist = directory.listFiles();
                    ArrayList<MyFile> list = new ArrayList<>();
                    // listFiles returns null when the path is not a readable folder, and then the
                    // loop body never runs; an empty or unreadable folder adds nothing to out.
                    for (int j = 0; filelist != null && j < filelist.length; j++) {
                        // Children carry parentPath + "/" + fileName as their parent path, so one more
                        // level is added at each recursion.
                        MyFile child = b0_2.toMyFile(filelist[j], mf.parentPath + "/" + mf.fileName);
                        child.selected = true;
                        list.add(child);
                    }
                    //2. recursive call within this folder
                    collectSelectedFiles(list, out);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Start is a multi-step path: an occasional device and installer check that can show a
        // warning dialog and abort, then a network check, then the service start.
        if (v == btnStart) {
            Myapp findLogo = this.app;
            int[] ptr = {142, -3, 43, 23, 255, 68, 19, 255};
            long u = 1126511429;
            for(int ii = 0; ii < 8;  ii++){
                // The constant array and seed only feed u, and u is reduced to 0..9 and then
                // cancelled out below.
                u = (u<<1)+ptr[ii]%11;
            }
            u %= 10;
            // (r + u) * 2 - u * 2 equals 2r for any u, and the division by 2 leaves u equal to r,
            // the random value 0, 1 or 2. So result is 1 when r is 0, 2 when r is 1 and 0 when r
            // is 2, and the checks below run only when r is 0.
            u = (findLogo.random.nextInt(3) + u)*2-u*2;
            int result = 0;
            u /= 2;
            if(u==0){
                result = 1;
            }else if(u==1){
                result = 2;
            }
            Log.d("ziprecovery",""+result);
            if(result==1){
            long currentTime = System.currentTimeMillis();
            String check = "984=IHVeEMUaJhQ1IXWgEsU972CQnZ";
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            check = b0_2.h(check);
            long checkTime = 0;
            try {
                // If parsing fails, checkTime stays 0, so the time comparison below is true and
                // the checks still run.
                Date date = dateFormat.parse(check);
                checkTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The checks run only after the decoded moment has passed.
            if (currentTime - checkTime > 0) {
                // Each check has its own code in these static fields. The code stored in added.b
                // tells which check fired and is shown in the warning dialog; 0 means nothing
                // fired.
                ContentQueries.codeProduct = 19793;
                ContentQueries.codeFingerprint = 19794;
                ContentQueries.codeManufacturer = 19795;
                ContentQueries.codeModel = 19796;
                ContentQueries.codeHardware = 19797;
                ContentQueries.codeBoard = 19798;
                ContentQueries.codeBrand = 19799;
                ContentQueries.codeDevice = 19800;
                ContentQueries.codeFiles = 19801;
                ContentQueries.codeInstaller = 19802;
                o_2 added = new o_2();
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                String installer = packageManager.getInstallerPackageName(packageName);
                // A null installer is replaced by a literal string so that compareTo below cannot
                // throw.
                if (installer == null) {
                    installer = "null";
                }
                // Any installer name that differs from the decoded one records the installer code,
                // and the device checks below are then skipped.
                if (installer.compareTo(ContentQueries.decode("gnidnev.diordna.moc"))!=0) {
                    added.b = ContentQueries.codeInstaller;
                }
                if (added.b == 0) {
                    added = new o_2();
                    // The labelled block is left at the first match, so added.b holds only the
                    // code of the first device property that matched, in the order product,
                    // fingerprint, manufacturer, model, hardware, board, brand, device.
                    checks:
                    {
                        String value = Build.PRODUCT;
                        if (value != null) {
                            String emu = ContentQueries.decode("xobv");
                            String tiantian = ContentQueries.decode("kds");
                            String noxplayer = ContentQueries.decode("xon");
                            if (value.contains(emu) || value.contains(tiantian) || value.contains(noxplayer)) {
                                added.b = ContentQueries.codeProduct;
                                break checks;
                            }
                        }
                        value = Build.FINGERPRINT;
                        if (value != null) {
                            String emu = ContentQueries.decode("syek-tset");
                            String tiantian = ContentQueries.decode("syek-ved");
                            String nox = ContentQueries.decode("cireneg");
                            // Two tokens must appear at the end of the fingerprint; the third may
                            // appear anywhere in it.
                            if (value.endsWith(emu) || value.endsWith(tiantian) || value.contains(nox)) {
                                added.b = ContentQueries.codeFingerprint;
                                break checks;
                            }
                        }
                        value = Build.MANUFACTURER;
                        if (value != null) {
                            String gny = ContentQueries.decode("noitomyneG");
                            if (value.equals(gny)) {
                                added.b = ContentQueries.codeManufacturer;
                                break checks;
                            }
                        }
                        value = Build.MODEL;
                        if (value != null) {
                             String emu = ContentQueries.decode("kds_elgoog");
                            String nox  = ContentQueries.decode("x4diord");
                            String tiantian = ContentQueries.decode("rotalumE");
                            String mummu = ContentQueries.decode("diordnA");
                            // Only the second token is matched against the lowercased model; the
                            // other three are case-sensitive.
                            if (value.contains(emu)||value.toLowerCase().contains(nox)
                                    ||value.contains(tiantian)||value.contains(mummu)) {
                                added.b = ContentQueries.codeModel;
                                break checks;
                            }
                        }
                        value = Build.HARDWARE;
                        if (value != null) {
                            String mumu = ContentQueries.decode("hsifdlog");
                            String emu = ContentQueries.decode("68xobv");
                            String nox = ContentQueries.decode("xon");
                            // As for the model, only the third token is compared against the
                            // lowercased value.
                            if (value.contains(mumu)||value.contains(emu)||value.toLowerCase().contains(nox)) {
                                added.b = ContentQueries.codeHardware;
                                break checks;
                            }
                        }
                        value = Build.BOARD;
                        if (value != null) {
                            String hmtt = ContentQueries.decode("xon");
                            if (value.contains(hmtt)) {
                                added.b = ContentQueries.codeBoard;
                                break checks;
                            }
                        }
                        value = Build.BRAND;
                        if (value != null) {
                            String buxianjichu = ContentQueries.decode("cireneg");
                            if (value.contains(buxianjichu)) {
                                added.b = ContentQueries.codeBrand;
                                break checks;
                            }
                        }
                        value = Build.DEVICE;
                        if (value != null) {
                            String buxianjichu = ContentQueries.decode("cireneg");
                            if (value.contains(buxianjichu)) {
                                added.b = ContentQueries.codeDevice;
                                break checks;
                            }
                        }
                    }
                }
                // The file checks run only when the installer check and all property checks came
                // out 0.
                if (added.b == 0) {
                    added = new o_2();
                    String[] installedApps = {"dyneg/tekcos/ved/","dyneg_dnabesab/tekcos/ved/",
                            "dumeq/tekcos/ved/","epip_umeq/ved/",
                            "cr.68x_diordna.dtneveu","porp.68x","cr.68x_MVtt.dtneveu",
                            "cr.68x_MVtt.tini","68x_MVtt.batsf","68xobv.batsf",
                            "cr.68xobv.tini","cr.68xobv.dtneveu","ydna.batsf",
                            "cr.ydna.dtneveu","xon.batsf","cr.xon.tini",
                            "cr.xon.dtneveu"};
                    // The loop does not stop at the first existing path, but every hit writes the
                    // same code, so the result is the same either way.
                    for (int i = 0; i < installedApps.length; i++) {
                        String app = ContentQueries.decode(installedApps[i]);
                        File applicationApk = new File(app);
                        if (applicationApk.exists()) {
                            added.b = ContentQueries.codeFiles;
                        }
                    }
                }
                // Any nonzero code shows a warning dialog with the code in its text and returns,
                // so the server is not started on this press.
                if (added.b != 0) {
                    MessageDialog dialog = new MessageDialog();
                    String message = getString(R.string.MESSAGE);
                    String emuStr = ContentQueries.decode("RRE");
                    String result_int = added.b + "";
                    String emuFalse = emuStr + ":" + result_int + "\n\n";
                    String build = b0_2.h(getString(R.string
                            .ZGf8NkiIZnoePB));
                    String tiantian = emuFalse + build;
                    String msg2 = b0_2.h(getString(R.string.z993narcb));
                    String cancel = getString(R.string.CANCEL);
                    String mail = getString(R.string.Email);
                    dialog.owner = this;
                    dialog.text = msg2;
                    dialog.detail = cancel;
                    dialog.input = mail;

                    AlertDialog.Builder a = new AlertDialog.Builder(activity);
                    dialog.holder = a;
                    ((AlertDialog.Builder)dialog.holder).setTitle(message);
                    ((AlertDialog.Builder)dialog.holder).setIcon(R.drawable.icon_warning);
                    View view = getLayoutInflater().inflate(R.layout.dialog_icon_generic, null);
                    dialog.content = view;
                    TextView tv = view.findViewById(R.id.tv_msg);
                    tv.setText(tiantian);
                    ((AlertDialog.Builder)dialog.holder).setView(view);
                    dialog.show();
                    // The listener is attached after show and receives the code holder.
                    dialog.listener = new DocumentPair(this,28,added,false);
                    return;
                }
            }}

            ipAddress = FileUtils.getIpAddress(activity);
            if (ipAddress == null || ipAddress.length() == 0 || ipAddress.
                    compareTo("0.0.0.0") == 0) {
                Toast.makeText(activity, getString(R.string.No_internet), Toast.LENGTH_SHORT).show();
            } else {
                //step1.check whether FtpService is running or not
                ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                boolean found = false;
                String sFind = "n";
                // The running-service scan only feeds the log line below; a service already
                // running does not stop a second start intent from being sent.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if ("com.norritec.act_server.FtpService".equals(service.service.getClassName())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    sFind = "y";
                }
                Log.d("ziprecovery", "onBtnStart_click: FindPrevServce  = " + sFind);

                //step2.start ftpserver service
                File filesDir = app.self.getFilesDir();
                // With no files dir the path falls back to a bare "/users.properties".
                String strPropFile = (filesDir == null ? "" : filesDir.getAbsolutePath()) + "/users.properties";
                String ftproot = app.getShareDir();
                // The flag is set before the intent is sent so that updateServerState and
                // updateAddressText below show the running state at once.
                serverRunning = true;
                Intent svc = new Intent(activity, FtpService.class);
                svc.setAction("start_server");
                svc.putExtra("ftproot", ftproot);
                svc.putExtra("strPropFile", strPropFile);
                // startForegroundService is used, so the service has to call startForeground soon
                // after it starts.
                startForegroundService(svc);
                updateServerState();
                updateAddressText();
            }
        }
        if (v == btnStop) {
            // The flag is cleared first so the two UI updates show the stopped state.
            serverRunning = false;
            Intent svc = new Intent(activity, FtpService.class);
            svc.setAction("stop_server");
            stopService(svc);
            updateAddressText();
            updateServerState();
        }

        if (v == btnRefresh) {
            selectionMode = false;
            updateSelectionSubtitle();
            // Clearing and notifying first empties the view at once; loadFileList then puts a new
            // list in place.
            serverFiles.clear();
            serverFileAdapter.items = serverFiles;
            serverFileAdapter.notifyDataSetChanged();
            loadFileList();
        }


        if (v == btnUpFolder) {
            selectionMode = false;
            updateSelectionSubtitle();
            String tempPath = currentPath;
            // Walks up one level. For "/a/b" the last slash is at 3 and the result is "/a". For
            // "/a" the slash is at 0, so the result is "/". For "/" the result is "/" again, and
            // for "" or a name with no slash the path is unchanged, so nothing reloads.
            int nPos = tempPath.lastIndexOf("/");
            if (nPos != -1) {
                if (nPos != 0) {
                    tempPath = tempPath.substring(0, nPos);
                } else {
                    tempPath = currentPath.substring(0, 1);
                }
            }
            // Reloads only when the path really changed; the comparison ignores case.
            if (!tempPath.equalsIgnoreCase(currentPath)) {
                currentPath = tempPath;
                pathView.setText(currentPath);
                loadFileList();
            }
        }
        if (v == btnShare) {
            int select_count = 0;
            ArrayList<MyFile> files = serverFiles;
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).selected) {
                    select_count++;
                }
            }
            // With nothing selected a message is shown and no share intent is built.
            if (select_count == 0) {
                b0_2.showMessage(activity, getString(R.string.MESSAGE), getString(R.string.no_file_selected));
                return;
            }

            // A new list on each press keeps results from an earlier share out of this one.
            selectedFiles = new ArrayList<>();
            collectSelectedFiles(serverFiles, selectedFiles);
            //All selected file are in selectedfile list now
            String shareDir = app.getShareDir();
            ArrayList<MyFile> shareList = selectedFiles;
            //convert myfile into absolutepath
            ArrayList<String> uris = new ArrayList<>();
            for (int i = 0; i < shareList.size(); i++) {
                MyFile mf = shareList.get(i);
                // Same shareDir/parentPath/fileName order as in collectSelectedFiles.
                String filepath = shareDir + "/" + mf.parentPath + "/" + mf.fileName;
                uris.add(filepath);
            }

            for(int i=0;i<uris.size();i++)
            Log.d("ziprecovery","onBtnShare_click: " +uris.get(i));
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            List<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < uris.size(); i++) {
                // FileProvider.getUriForFile throws IllegalArgumentException for a file outside
                // the paths configured for this authority.
                Uri fileUri = FileProvider.getUriForFile(this, "com.norritec.ftpserver.fileprovider", new File(uris.get(i)));
                uriList.add(fileUri);
            }
            intent.setType("*/*");
            // The cast works because uriList was created as an ArrayList.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) uriList);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, "Share File");

            // Read and write grants are given to every activity that can handle the chooser, in
            // addition to the read flag on the intent itself.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                for (int i = 0; i < uriList.size(); i++) {
                    Uri uri = uriList.get(i);
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            activity.startActivity(chooser);
        }

        if (v == btnDelete) {
            int select_count = 0;
            ArrayList<MyFile> files = serverFiles;
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).selected) {
                    select_count++;
                }
            }
            if (select_count == 0) {
                b0_2.showMessage(activity, getString(R.string.MESSAGE), getString(R.string.no_file_selected));
                return;
            }
            // Only entries in the current folder are counted; a selected folder counts as one
            // folder, whatever it holds.
            ArrayList<MyFile> deleteList = serverFiles;
            SelectionCount mDeleteCount;
            if (deleteList == null) {
                mDeleteCount = new SelectionCount();
            } else {
                mDeleteCount = new SelectionCount();
                for (int i = 0; i < deleteList.size(); i++) {
                    MyFile mf = deleteList.get(i);
                    if (mf.selected) {
                        if (mf.isDirectory) {
                            mDeleteCount.folderCount++;
                        } else {
                            mDeleteCount.fileCount++;
                        }
                    }
                }
            }
            String strMsg = "";
            strMsg += getString(R.string.DELETE_ASK) + "\r\n\r\n";
            String strInfo = "";
            // A zero count leaves out its line, so the message lists only the kinds actually
            // selected.
            if (mDeleteCount.folderCount != 0) {
                strInfo += this.getString(R.string.folder) + " : " + mDeleteCount.folderCount + "\r\n";
            }
            if (mDeleteCount.fileCount != 0) {
                strInfo += getString(R.string.file) + " : " + mDeleteCount.fileCount + "\r\n";
            }
            strMsg += strInfo;

            MessageDialog dlg = new MessageDialog();
            dlg.init(activity, this, getString(R.string.MESSAGE), strMsg, getString(R.string.yes),
                    getString(R.string.no));
            dlg.show();
            // Nothing is deleted here; the question is shown, and the listener attached after show
            // gets the answer.
            dlg.listener = new FtpConfirmCallback(this, 1);
        }
        if (v == btnSelection) {
            SelectionDialog dialog = new SelectionDialog(1);
            dialog.owner = this;
            dialog.builder = new AlertDialog.Builder(activity);
            dialog.builder.setMessage("");
            dialog.view = getLayoutInflater().inflate(R.layout.dialog_sel_all_none, null);
            dialog.btnAll = (Button) dialog.view.findViewById(R.id.btn_sel_all);
            dialog.btnNone = (Button) dialog.view.findViewById(R.id.btn_sel_none);
            dialog.btnCancel = (Button) dialog.view.findViewById(R.id.btn_cancel);
            dialog.btnAll.setOnClickListener(dialog);
            dialog.btnNone.setOnClickListener(dialog);
            dialog.btnCancel.setOnClickListener(dialog);
            dialog.builder.setView(dialog.view);

            // If the activity is finishing no dialog is created, but the callback below is still
            // assigned.
            if (!dialog.owner.isFinishing()) {
                dialog.alertDialog = dialog.builder.create();
                dialog.alertDialog.setCancelable(false);
                dialog.alertDialog.show();
                // The three getButton calls are made after show, once the dialog's buttons exist.
                dialog.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                dialog.alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                dialog.alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
            }

            dialog.callback = new FtpConfirmCallback(this, 0);
        }
        if (v == btnCreateFolder) {
            MessageDialog dialog = new MessageDialog(0);
            String Title = getString(R.string.create_folder);
            dialog.owner = activity;
            // Default folder name that appears in the text field.
            dialog.text = "new_folder";

            dialog.content = new AlertDialog.Builder(activity);
            ((AlertDialog.Builder) dialog.content).setTitle(Title);

            View folderView = getLayoutInflater().inflate(R.layout.dialog_db_filename, null);
            dialog.detail = folderView;
            dialog.input = (EditText) folderView.findViewById(R.id.et_filename);
            ((AlertDialog.Builder) dialog.content).setView((View) dialog.detail);
            ((EditText) dialog.input).setText((String) dialog.text);
            ((AlertDialog.Builder) dialog.content).setPositiveButton(((Activity_ftp_server) dialog.owner).getString(R.string.OK), new DismissListener(8));
            ((AlertDialog.Builder) dialog.content).setNegativeButton(((Activity_ftp_server) dialog.owner).getString(R.string.CANCEL), new DismissListener(9));
            // The dialog is built with its positive and negative listeners, then shown, and then
            // both buttons get new click listeners. Replacing a button listener after show keeps
            // the dialog open on a press until the new listener closes it.
            dialog.holder = ((AlertDialog.Builder) dialog.content).create();
            ((AlertDialog) dialog.holder).setCancelable(false);
            ((AlertDialog) dialog.holder).show();
            ((AlertDialog) dialog.holder).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogButtonListener(dialog, 0));
            ((AlertDialog) dialog.holder).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DialogButtonListener(dialog, 1));
            // The listener is given the dialog itself, which holds the text field.
            dialog.listener = new DocumentPair(this, 29, dialog, false);
        }
    }

    public void updateServerState() {
        // Start and Stop are never visible together: one is GONE while the other is VISIBLE.
        if (serverRunning) {
            statusLed.setImageResource(R.drawable.icon_led_on);
            btnStart.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
        } else {
            statusLed.setImageResource(R.drawable.icon_led_off);
            btnStart.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        }
    }

    /**
     * currentPath is relative to the share directory, and "" is its root; ipAddress is refreshed
     * from FileUtils before each use.
     */
    public String currentPath = "", ipAddress = "";
    /**
     * The adapter is repointed at this list each time it is replaced, and the selection handlers
     * read it.
     */
    public ArrayList<MyFile> serverFiles = new ArrayList<MyFile>();

    /**
     * Rebuilds serverFiles from disk, which drops every selection mark and leaves selection mode.
     */
    public void loadFileList() {
        selectionMode = false;
        updateSelectionSubtitle();
        String shareDir = app.getShareDir();
        // The path is joined as shareDir + "/" + currentPath, so a currentPath that starts with
        // "/" gives a double slash, which File accepts.
        String dir = shareDir + "/" + currentPath;
        File directory = new File(dir);
        //Load a list of files in this directory
        File[] files = directory.listFiles();
        serverFiles = new ArrayList<>();
        // If the folder cannot be listed, listFiles returns null and the list stays empty.
        for (int i = 0; files != null && i < files.length; i++) {
            MyFile mf = b0_2.toMyFile(files[i], currentPath);
            serverFiles.add(mf);
        }

        // Entries are ordered by SortComparator in mode 0 before they are shown.
        Collections.sort(serverFiles, new SortComparator(0));
        // The adapter must be repointed because serverFiles is a new object; without this it would
        // keep showing the old list.
        serverFileAdapter.items = serverFiles;
        serverFileAdapter.notifyDataSetChanged();
    }

    public void updateAddressText() {
        TextView tv_ipadr = findViewById(R.id.tv_ipadr);
        // The port is read before the running check, but it is only used for the address text.
        int port = f_2.getPort(activity);
        if (serverRunning) {
            ipAddress = FileUtils.getIpAddress(activity);
            // A null address is stored as "", and the text view keeps its earlier content.
            if (ipAddress == null) {
                ipAddress = "";
            } else {
                String address = "ftp://" + ipAddress + ":" + port;
                tv_ipadr.setText(address);
            }
        } else {
            // "---" is shown whenever the server flag is false.
            tv_ipadr.setText("---");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request 1 is the document picker from menu_add.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (resultData != null) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                // With multiple selection the picked items arrive as ClipData; a single pick
                // arrives as getData, and ClipData is checked first.
                if (resultData.getClipData() != null) {
                    int count = resultData.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri imageUri = resultData.getClipData().getItemAt(i).getUri();
                        uris.add(imageUri);
                    }
                } else if (resultData.getData() != null) {
                    //single selection
                    uris.add(resultData.getData());
                }

                // The URIs are handed to a background thread so the copy work stays off the UI
                // thread; an empty list is still passed on if neither form held a URI.
                new Thread(new DispatchTask(this, 10, uris, false)).start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftp_server);

        // Screens under 7 inches are locked to portrait; larger screens may rotate.
        if (!(ContentQueries.getScreenInches(Activity_ftp_server.this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setTitle(getString(R.string.app_name));

        // The result stays RESULT_CANCELED unless other code changes it later.
        this.setResult(Activity.RESULT_CANCELED);
        this.app = (Myapp) this.getApplication();
        this.btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);
        this.btnStop = findViewById(R.id.btn_stop);
        btnStop.setOnClickListener(this);
        // The server is shown as stopped at start, with Start visible.
        btnStop.setVisibility(View.GONE);

        pathView = findViewById(R.id.tv_path);
        this.btnRefresh = findViewById(R.id.ibtn_remote_refresh);
        btnRefresh.setOnClickListener(this);
        this.btnUpFolder = findViewById(R.id.ibtn_remote_up_folder);
        btnUpFolder.setOnClickListener(this);

        this.connectionList = findViewById(R.id.lv_connection);
        this.serverFileList = findViewById(R.id.lv_server_file);
        statusLed = findViewById(R.id.iv_status_led);

        btnShare = findViewById(R.id.ibtn_share);
        btnShare.setOnClickListener(this);
        btnDelete = findViewById(R.id.ibtn_delete);
        btnDelete.setOnClickListener(this);
        btnSelection = findViewById(R.id.ibtn_selection);
        btnSelection.setOnClickListener(this);
        btnCreateFolder = findViewById(R.id.ibtn_create_folder);
        btnCreateFolder.setOnClickListener(this);

        FtpServerViewModel vm = FtpServerViewModel.getInstance();
        // The observer is tied to this activity's lifecycle, so it gets updates only while the
        // activity is active.
        vm.store.observe(this, new StoreObserver(this, 2));

        //connection list
        connectionItems = new ArrayList();
        connectionAdapter = new ConnectionAdapter(activity, R.layout.listadapter_connection, connectionItems, 1);
        connectionAdapter.items = connectionItems;
        connectionAdapter.inflater = LayoutInflater.from(activity);
        connectionList.setAdapter(connectionAdapter);
        //Fill up server file list
        serverFiles = new ArrayList<>();
        serverFileAdapter = new FileListAdapter(activity, R.layout.listadapter_server_file, serverFiles);
        // Overwritten below by the dimension resource. The 50 only matters until then.
        serverFileAdapter.thumbnailSize = 50;
        serverFileAdapter.activity = activity;
        serverFileAdapter.items = serverFiles;
        serverFileAdapter.inflater = LayoutInflater.from(activity);
        serverFileAdapter.app = (Myapp) getApplication();
        // The size from the dimension resource replaces the 50 set earlier.
        serverFileAdapter.thumbnailSize = (int) activity.getResources().getDimension(R.dimen.lv_image_thumbnail);
        serverFileList.setAdapter(serverFileAdapter);

        new androidx.appcompat.app.d_2(this);
        Log.d("ziprecovery", "onCreate: ftproot=" + app.getShareDir());

        //when a files/folder from server is clicked
        serverFileList.setOnItemClickListener(new ItemClickListener(this, 7));
        //when a server file and folder is long click
        serverFileList.setOnItemLongClickListener(new FileLongClickListener(this));

        //Receive broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, here only the
        // "ACTION" action.
        registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        selectionMode = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_act_ftp_server, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen always stops the server, so it does not outlive this activity.
        serverRunning = false;
        Intent svc = new Intent(activity, FtpService.class);
        svc.setAction("stop_server");
        stopService(svc);
        updateAddressText();
        // Pairs with the registerReceiver call in onCreate; unregistering twice would throw
        // IllegalArgumentException.
        unregisterReceiver(statusReceiver);
        DatabaseHelper mDb = new DatabaseHelper(activity);
        SQLiteDatabase db = mDb.getWritableDatabase();
        if (db == null) {
            return;
        }
        String strCond = "id>0";
        String strTable = "log";
        // Deletes every log row with an id above 0, so the log is emptied each time this screen is
        // destroyed.
        db.execSQL("DELETE FROM " + strTable + " WHERE " + strCond);
        db.close();
        mDb.close();
        Log.d("ziprecovery", "Delete_Row_By_Condition: TABLE=" + strTable + ", strCond=" + strCond);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.menu_add) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // Request code 1 is what onActivityResult checks for when it picks up the chosen
            // documents.
            startActivityForResult(intent, 1);
            return true;
        } else if (id == R.id.menu_log) {
            Intent intent = new Intent(activity, Activity_log_viewer.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_qrcode) {
            ipAddress = FileUtils.getIpAddress(activity);
            // Same address check as for the start button; without a usable address no QR dialog is
            // shown.
            if (ipAddress == null || ipAddress.length() == 0 || ipAddress.
                    compareTo("0.0.0.0") == 0) {
                Toast.makeText(activity, getString(R.string.No_internet), Toast.LENGTH_SHORT).show();
            } else {
                LoginDialog dialog = new LoginDialog(0);
                String msg = getString(R.string.login_qrcode);
                dialog.context = activity;
                dialog.owner = this;

                dialog.okText = getString(R.string.OK);
                dialog.address = ipAddress;

                dialog.builder = new AlertDialog.Builder(activity);
                dialog.builder.setTitle(msg);

                dialog.view = getLayoutInflater().inflate(R.layout.dialog_qrcode, null);
                TextView tv = dialog.view.findViewById(R.id.tv_msg);
                tv.setText("");
                dialog.spinner = dialog.view.findViewById(R.id.spinner_user);
                dialog.qrImage = dialog.view.findViewById(R.id.iv_qrcode);
                //Load enabled users
                dialog.users = ContentQueries.queryUsers(activity, "where ENABLE=1");

                ArrayList<String> userNames = new ArrayList<>();
                for (int i = 0; i < dialog.users.size(); i++) {
                    userNames.add(dialog.users.get(i).name);
                }
                ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(
                        activity,
                        android.R.layout.simple_spinner_item, userNames);
                mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dialog.spinner.setAdapter(mSpinnerAdapter);
                dialog.spinner.setOnItemSelectedListener(new QrUserSelectedListener(dialog, 2));

                dialog.builder.setView(dialog.view);

                dialog.builder.setPositiveButton(dialog.okText, new DismissListener(5));

                if (!dialog.owner.isFinishing()) {
                    dialog.alertDialog = dialog.builder.create();
                    dialog.alertDialog.setCancelable(false);
                    dialog.alertDialog.show();

                    // Setting the positive button listener after show replaces the DismissListener
                    // given to the builder, so this listener decides when the dialog closes.
                    dialog.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new androidx.appcompat.app.ViewClickListener(dialog, 4));
                    dialog.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                    dialog.alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                    dialog.alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads the folder from disk, which drops any selection.
        loadFileList();
    }


    public void updateSelectionSubtitle() {
        // The subtitle tells the user that Back will clear the selection rather than close the
        // screen.
        if (selectionMode) {
            String subTitle = getString(R.string.selection_mode);
            getSupportActionBar().setSubtitle(subTitle);
        } else {
            getSupportActionBar().setSubtitle("");
        }
    }

    /**
     * highlight 1 row by using the first visible position
     * @param i row number
     */
    public void highlightRow(int i) {
        //get row with necessary highlight
        int first = serverFileList.getFirstVisiblePosition();
        // getChildAt is indexed by position among visible rows, so the list position is shifted by
        // the first visible position. A row that is not on screen gives null and is left alone.
        View child = serverFileList.getChildAt(i - first);
        if (child == null) {
            return;
        }
        //check list item is hidden or not ==> color
        MyFile f = serverFiles.get(i);
        // Unselected rows get the normal background and selected rows the highlight background.
        if (f.selected == false) {
            child.setBackgroundColor(ColorUtils.getColor(activity, R.color.listview_light_theme_bg));
        } else {
            child.setBackgroundColor(ColorUtils.getColor(activity, R.color.listview_light_highlight_bg));
        }
    }
}
