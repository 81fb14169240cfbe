/*
 * Shows the children of a Storage Access Framework tree in a ListView built in code. onCreate
 * turns the tree uri into its root document uri, splits the extension filter, wires a
 * FileListAdapter to the shared fileList and loads it once. OnLoadSaveBtn_Click refills that same
 * list through SafFileInfo.filterEntries and notifies the adapter. A long press asks for
 * confirmation and hands the position and name to SafDeleteOnClickListener.
 */
package com.norritec.fm_saf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norritec.ftpserver.MyLangCompat;
import com.norritec.ftpserver.R;

import java.util.ArrayList;

import app.saf.FileListAdapter;
import app.saf.SafDeleteOnClickListener;
import app.saf.SafFileInfo;
import dialogs.DismissListener;
import document.DocumentPair;
import imageloader.ThumbnailLoader;

/**
 * Lists the document tree given as the intent data (extra FILTER: comma separated extensions,
 * "*.*" by default); a long-pressed document can be deleted.
 */
public class Activity_SAF_fm extends MyLangCompat implements AdapterView.OnItemLongClickListener {
    public final String logTag = "saf_fm";
    public Uri currentDirUri;
    /**
     * The adapter's items are this same list, so refilling it and calling notifyDataSetChanged
     * updates the view without a new adapter.
     */
    public final ArrayList fileList = new ArrayList();
    public FileListAdapter adapter;
    public String[] filters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri tree = getIntent().getData();
        // The intent data must be a tree uri; its tree document id gives the root document, which
        // becomes the first folder listed.
        currentDirUri = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
        String filter = getIntent().getStringExtra("FILTER");
        filters = (filter == null ? "*.*" : filter).split(",");
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new FileListAdapter();
        adapter.items = fileList;
        adapter.inflater = LayoutInflater.from(this);
        adapter.thumbnailLoader = new ThumbnailLoader(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        // Called with a null view, since the method doesn't read its view argument.
        OnLoadSaveBtn_Click(null);
    }

    /**
     * Reloads the list of the current folder.
     */
    public void OnLoadSaveBtn_Click(View view) {
        DocumentPair dir = new DocumentPair(0, false);
        dir.context = this;
        dir.uri = currentDirUri;
        SafFileInfo.filterEntries(dir, fileList, filters);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes fileList directly because the adapter's items are this same list.
        String name = ((SafFileInfo) fileList.get(position)).displayName;
        new AlertDialog.Builder(this).setTitle(R.string.fm_DELETE).setMessage(getString(R.string.fm_DEL_CONFRIM) + "\r\n\r\n" + name)
                .setPositiveButton(R.string.fm_OK, new SafDeleteOnClickListener(this, position, name))
                .setNegativeButton(R.string.fm_CANCEL, new DismissListener(19)).show();
        return true;
    }
}
