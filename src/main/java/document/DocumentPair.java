/*
 * Serves two roles chosen by constructor. Built with an owner, kind and payload, it answers
 * dialogs in handleResult: kind 7 on the first button stores the PortDialog's port in the main
 * screen and the pref preferences; kind 28 on the second button opens an e-mail chooser with the
 * stored check code; kind 29 on the first button creates the typed folder under the current path
 * and reloads the list. Built with only a kind, its context and uri describe a document, and
 * children() queries its child documents.
 */
package document;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.EditText;

import com.bumptech.glide.load.resource.bitmap.o_2;
import com.norritec.act_server.Activity_ftp_server;
import com.norritec.ftpserver.Activity_main;
import com.norritec.ftpserver.R;

import java.io.File;
import java.util.ArrayList;

import callback.ResultCallback;
import dialog.MessageDialog;
import port.PortDialog;

/**
 * A pair of values by kind. As a dialog answer: 7 port dialog (saves the new port), 28 device
 * check (the second button drafts an e-mail with the code), 29 create-folder dialog (makes the
 * folder and reloads the list). As a holder: a document's context and uri, whose children() are
 * its child documents.
 */
public final class DocumentPair implements ResultCallback {
    public Object owner;
    public int kind;
    public Object payload;
    public Object context, uri;

    public DocumentPair(Object owner, int kind, Object payload, boolean unused) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    public DocumentPair(int kind, boolean unused) {
        this.kind = kind;
    }

    @Override
    public void handleResult(int result) {
        if (kind == 7 && result == 0) {
            Activity_main main = (Activity_main) owner;
            main.port = ((PortDialog) payload).port;
            // commit writes synchronously, so the port is saved by the time handleResult returns.
            main.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("port", main.port).commit();
        } else if (kind == 28 && result == 1) {
            Activity_ftp_server act = (Activity_ftp_server) owner;
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            mail.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.app_name));
            mail.putExtra(Intent.EXTRA_TEXT, String.valueOf(((o_2) payload).b));
            act.startActivity(Intent.createChooser(mail, "Email"));
        } else if (kind == 29 && result == 0) {
            Activity_ftp_server act = (Activity_ftp_server) owner;
            // The create-folder dialog keeps its EditText in input; the name is trimmed, and
            // mkdirs also creates any missing parent folders.
            String name = ((EditText) ((MessageDialog) payload).input).getText().toString().trim();
            new File(act.app.getShareDir() + "/" + act.currentPath + "/" + name).mkdirs();
            act.loadFileList();
        }
    }

    /**
     * The child documents of this directory document.
     */
    public DocumentPair[] children() {
        Uri parent = (Uri) uri;
        // Uses the parent's own document id within the same tree, so uri must be a document uri
        // built from a tree.
        Uri query = DocumentsContract.buildChildDocumentsUriUsingTree(parent, DocumentsContract.getDocumentId(parent));
        ArrayList<DocumentPair> list = new ArrayList<>();
        try (Cursor c = ((Context) context).getContentResolver().query(query, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Each child keeps this pair's kind and context.
                DocumentPair child = new DocumentPair(kind, false);
                child.context = context;
                child.uri = DocumentsContract.buildDocumentUriUsingTree(parent, c.getString(0));
                list.add(child);
            }
        }
        return list.toArray(new DocumentPair[0]);
    }
}
