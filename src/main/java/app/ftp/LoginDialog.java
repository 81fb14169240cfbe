/*
 * Builds a dialog for editing one user account. show copies the account, inflates the user layout
 * and keeps references to its fields; bindAndShow then writes the copy into the name, password and
 * enable controls, adds the buttons and displays the dialog. show must run first, because
 * bindAndShow reads the builder, the views and the copy that show sets. Each button's click is
 * replaced after showing by a DialogButtonListener with codes 0, 1 and 2.
 */
package app.ftp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.act_user.Activity_user_main;
import com.norritec.ftpserver.R;

import java.util.ArrayList;

import dialogs.DismissListener;
import app.filemanager.dialog.DialogButtonListener;
import account.UserAccount;

public final class LoginDialog {
    public AlertDialog.Builder dialogBuilder;
    public UserAccount account;

    public RadioGroup radioGroup;
    public View dialogView;
    public EditText usernameField;
    public EditText passwordField;

    public Object callbackTarget;
    public Activity activity;

    public String positiveLabel;
    /**
     * An empty negative label means no negative button is added in bindAndShow.
     */
    public String negativeLabel;

    public LoginDialog() {
        positiveLabel = "";
        negativeLabel = "";
    }

    public void show(Activity_user_main callback, Activity activity, String title,
              String positiveBtn, String negativeBtn, UserAccount user) {

        this.activity = activity;
        this.positiveLabel = positiveBtn;
        this.negativeLabel = negativeBtn;

        // Work on a copy so the caller's account stays untouched
        UserAccount copy = new UserAccount();
        copy.id = user.id;
        // new String throws NullPointerException if the account's name or password is null.
        copy.name = new String(user.name);
        copy.pwd = new String(user.pwd);
        copy.enableFlag = user.enableFlag;
        account = copy;

        // The builder uses the callback activity as its context, while the layout comes from the
        // activity's inflater.
        dialogBuilder = new AlertDialog.Builder(callback);
        dialogBuilder.setTitle(title);
        dialogBuilder.setIcon(R.drawable.icon_warning);

        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_user, null);
        ((TextView) dialogView.findViewById(R.id.tv_msg)).setText("");
        usernameField = (EditText) dialogView.findViewById(R.id.et_username);
        passwordField = (EditText) dialogView.findViewById(R.id.et_password);
        radioGroup = (RadioGroup) dialogView.findViewById(R.id.rg);
        dialogBuilder.setView(dialogView);
    }

    public void bindAndShow() {
        usernameField.setText(account.name);
        passwordField.setText(account.pwd);
        if (account.enableFlag) {
            radioGroup.check(R.id.rad_enable);
        } else {
            radioGroup.check(R.id.rad_disable);
        }
        // Setting a label on the builder is what creates the button; its listener here is replaced
        // by a DialogButtonListener once the dialog is shown.
        dialogBuilder.setPositiveButton(positiveLabel, new DismissListener(6));
        if (negativeLabel.length() != 0) {
            dialogBuilder.setNegativeButton(negativeLabel, new DismissListener(7));
        }
        // Nothing is created or shown while the activity is finishing.
        if (!activity.isFinishing()) {
            AlertDialog dialog = dialogBuilder.create();
            // Not cancelable, so back presses and outside taps leave it open; only the button
            // listeners can end it.
            dialog.setCancelable(false);
            dialog.show();
            // Buttons can only be fetched after show(); the third listener code 2 belongs to the
            // neutral button.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogButtonListener(this, dialog, 0));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DialogButtonListener(this, dialog, 1));
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new DialogButtonListener(this, dialog, 2));
            // Turning off all caps keeps each label in the case it was given.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
        }
    }

    // Fields of the login QR code dialog of the server screen
    public String okText, address;
    public ArrayList<UserAccount> users;
    public Activity owner;
    public Spinner spinner;
    public ImageView qrImage;
    public AlertDialog alertDialog;
    public Context context;
    public AlertDialog.Builder builder;
    public View view;

    /**
     * Leaves every field at its default, so both labels stay null, unlike the no-argument
     * constructor, which sets them empty.
     */
    public LoginDialog(int mode) {}
}
