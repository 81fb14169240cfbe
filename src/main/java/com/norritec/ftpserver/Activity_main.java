/*
 * Runs the main screen of an FTP server app. On creation it makes sure the user, build and log
 * tables exist, seeds a build record and a built-in anonymous account when their tables are empty,
 * and builds the purchase list from Myapp's product IDs. The server button turns the stored
 * accounts into a users.properties file and creates each user's home folder under the share
 * directory. It then sends a trial notice once notification permission allows it, with
 * pendingAction carrying that request across the permission result. Each resume opens a fresh
 * billing connection, and onPurchasesUpdated acknowledges matching purchases that are not yet
 * acknowledged.
 */
package com.norritec.ftpserver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.d_2;

import common.ContentQueries;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.internal.play_billing.b0_2;
import com.norritec.Activity_aboutEx.Activity_about_main;
import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.act_preference.Activity_preferences;
import com.norritec.act_user.Activity_user_main;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import account.UserAccount;
import callback.MainCallback;
import app.filemanager.dialog.DialogButtonListener;
import common.TrialInfo;
import database.DatabaseHelper;
import dialog.MessageDialog;
import document.DocumentPair;
import port.PortDialog;
import port.PortDialogButtonListener;
import util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for all five buttons and as the billing listener that receives
 * purchase updates.
 */
public class Activity_main extends MyLangCompat implements View.OnClickListener, PurchasesUpdatedListener
{
    public final Activity_main self = this;
    public Button serverButton, userButton, portButton;
    public ImageButton prefButton, infoButton;
    public Myapp app;

    public BillingClient billingClient;
    public int port;
    public d_2 startHandler;
    /**
     * Set to 500 by the server button on Android 13 and later; onRequestPermissionsResult sends
     * the trial notice only while it still holds 500.
     */
    public int pendingAction = 0;
    public ArrayList itemList;
    public AbstractCollection itemCollection;

    public TrialInfo trialInfo;      // Trial time information sent with the notice message
    /**
     * Filled in onCreate in the same order as Myapp.productIds; Myapp.checkUnlocked treats entry 0
     * as the unlocking product.
     */
    public final ArrayList<DemoData> purchaseItems = new ArrayList<DemoData>();
    /**
     * Index into purchaseItems that onPurchasesUpdated matches against; any value outside 0 to
     * size-1 makes it skip every purchase.
     */
    public final int selectedIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d("ziprecovery", "Activity_main : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Screens measured under 7 inches are locked to portrait; larger screens keep the default
        // orientation.
        if (ContentQueries.getScreenInches(this) >= 7.0) {
            //OK
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        setResult(Activity.RESULT_CANCELED);
        //widget link
        prefButton = findViewById(R.id.ibtn_pref);
        prefButton.setOnClickListener(this);
        infoButton = findViewById(R.id.ibtn_info);
        infoButton.setOnClickListener(this);
        serverButton = findViewById(R.id.btn_server);
        serverButton.setOnClickListener(this);
        userButton = findViewById(R.id.btn_user);
        userButton.setOnClickListener(this);
        portButton = findViewById(R.id.btn_port);
        portButton.setOnClickListener(this);
        //set title
        String strTitle = self.getString(R.string.app_name);
        setTitle(strTitle);

        // Each table is created through its own helper, which is closed right away; IF NOT EXISTS
        // makes these statements do nothing on later launches, so they can run on every start.
        SQLiteOpenHelper mysql = new DatabaseHelper(self);
        SQLiteDatabase sqldb = mysql.getWritableDatabase();
        if (sqldb != null) {
            String strSql = "CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PWD TEXT, ENABLE INTEGER , BUILTIN INTEGER )";
            sqldb.execSQL(strSql);
            mysql.close();
            sqldb.close();
        }

        mysql = new DatabaseHelper(self);
        sqldb = mysql.getWritableDatabase();
        if (sqldb != null) {
            String strSql = "CREATE TABLE IF NOT EXISTS build(id INTEGER PRIMARY KEY AUTOINCREMENT, BUILD_NUM INTEGER DEFAULT 0 )";       //store data when upgrade
            sqldb.execSQL(strSql);
            mysql.close();
            sqldb.close();
        }

        mysql = new DatabaseHelper(self);
        sqldb = mysql.getWritableDatabase();
        if (sqldb != null) {
            String strSql = "CREATE TABLE IF NOT EXISTS log (id INTEGER PRIMARY KEY AUTOINCREMENT, datestamp INTEGER, session TEXT, message TEXT , cmd INTEGER )";
            sqldb.execSQL(strSql);
            mysql.close();
            sqldb.close();
        }

        //App upgrade : store the build number
        int iRecord_buildNumber = FileUtils.getRecordCount(self, "build");
        // An empty build table gets a single row with BUILD_NUM 1; once a row exists this step is
        // skipped.
        if (iRecord_buildNumber == 0) {
            //add first build record
            mysql = new DatabaseHelper(self);
            sqldb = mysql.getWritableDatabase();
            if (sqldb != null) {
                ContentValues values = new ContentValues();
                values.put("BUILD_NUM", 1);
                long id = sqldb.insert("build", null, values);
                mysql.close();
                sqldb.close();
                Log.v("ziprecovery", "Insert build : 1, id=" + id);
            }
        }
        //Check if table user is empty
        int iRecord_user = FileUtils.getRecordCount(self, "user");
        // An empty user table gets one built-in, enabled account named anonymous with an empty
        // password, so the first server start has an account to write out.
        if (iRecord_user == 0) {
            UserAccount anonymous = new UserAccount();
            anonymous.name = "anonymous";
            anonymous.pwd = "";
            anonymous.enableFlag = true;
            anonymous.isBuiltin = true;
            ContentQueries.addUser(self, anonymous);
        }

        startHandler = new d_2(this, 1);

        //setup in-app purchase data for mainpage
        String []ids = app.productIds;
        // product_ids holds b0_2.h of each entry of app.productIds, in the same order.
        String product_ids[] = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            product_ids[i] = b0_2.h(ids[i]);
        }

        // There is one title per product. The loop below reads mainpage_names[i] for every product
        // ID, so app.productIds must not have more entries than this array, which has one.
        String []mainpage_names = {self.getString(R.string.unlock_multi_user)};        //get main page text

        //prepare arraylist
        for (int i = 0; i < product_ids.length; i++) {
            IAPData data = new IAPData(mainpage_names[i],product_ids[i], getString(R.string.thanks_for_buying));
            DemoData dd = new DemoData();
            dd.iapData = data;
            dd.title = mainpage_names[i];
            dd.enabled = true;
            purchaseItems.add(dd);
        }

        // The port read here is the value the port dialog starts from.
        port = android.support.v4.media.session.f_2.getPort(self);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the FAQ item is handled here; every other item goes to the superclass.
        if (id == R.id.menu_faq) {
            Intent intent = new Intent(self, Activity_faq_ex.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_act_main, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        String strMsg;
        // The checks are separate ifs rather than else-if, but a view can match at most one of the
        // five buttons.
        if (v == prefButton) {
            Intent myIntent = new Intent(self, Activity_preferences.class);
            startActivity(myIntent);
        }
        if (v == infoButton) {
            Intent myIntent = new Intent(self, Activity_about_main.class);
            startActivity(myIntent);
        }

        if (v == serverButton) {
            //write the user accounts to users.properties
            ContentQueries.queryUsers(self, "");
            ArrayList userList = ContentQueries.queryUsers(self, "");
            String shareDir = app.getShareDir();
            StringBuilder sb = new StringBuilder();
            // Each account becomes a block of CRLF-terminated properties keyed by
            // ftpserver.user.<name>, followed by a blank line. For an account named anonymous, the
            // home line reads ftpserver.user.anonymous.homedirectory=<share dir>/anonymous. Write
            // permission, 10 logins, 5 per IP, idle time 300 and zero rates are the same for every
            // account.
            for (int i = 0; i < userList.size(); i++) {
                UserAccount user = (UserAccount) userList.get(i);
                String prefix = "ftpserver.user." + user.name;
                sb.append(prefix + ".userpassword=" + user.pwd + "\r\n"
                        + prefix + ".homedirectory=" + shareDir + "/" + user.name + "\r\n"
                        + prefix + ".enableflag=" + (user.enableFlag ? "true" : "false") + "\r\n"
                        + prefix + ".writepermission=true\r\n"
                        + prefix + ".maxloginnumber=10\r\n"
                        + prefix + ".maxloginperip=5\r\n"
                        + prefix + ".idletime=300\r\n"
                        + prefix + ".uploadrate=0\r\n"
                        + prefix + ".downloadrate=0\r\n"
                        + "\r\n");
            }
            String strProperties = sb.toString();
            File filesDir = app.self.getFilesDir();
            // If getFilesDir returns null, the path falls back to /users.properties.
            String strPropFile = (filesDir == null ? "" : filesDir.getAbsolutePath()) + "/users.properties";
            android.support.v4.media.session.f_2.writeTextFile(strPropFile, strProperties);

            //create home directory of each user
            String homeRoot = app.getShareDir();
            // Missing home folders are created with mkdirs, so any intermediate directories appear
            // too; existing folders are left alone, and the mkdirs result is not checked.
            for (int i = 0; i < userList.size(); i++) {
                String strUserDir = homeRoot + "/" + ((UserAccount) userList.get(i)).name;
                File userDir = new File(strUserDir);
                if (!userDir.exists()) {
                    userDir.mkdirs();
                }
            }

            // From Android 13 (API 33), notifications need the POST_NOTIFICATIONS runtime
            // permission; older versions send the notice at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Storing 500 first lets onRequestPermissionsResult resume the notice if
                // permission is granted later.
                pendingAction = 500;
                if (checkCallingOrSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("ziprecovery", "notification_handler_granted: ");
                    if (pendingAction == 500) {
                        sendTrialNotice();
                    }
                } else {
                    // Without permission, a message dialog explains why it is needed, and
                    // MainCallback with code 6 becomes its listener.
                    MessageDialog dlg = new MessageDialog();
                    dlg.initOk(self, this, getString(R.string.app_name), getString(R.string.reason_notification_permssion), getString(R.string.OK));
                    dlg.show();
                    dlg.listener = new MainCallback(this, 6);
                }
            } else {
                sendTrialNotice();
            }
        }

        if (v == userButton) {
            Intent myIntent = new Intent(self, Activity_user_main.class);
            startActivity(myIntent);
        }

        if (v == portButton) {
            // The dialog title shows the accepted range, 1025-65535.
            strMsg = getString(R.string.port) + " (1025-65535)";
            PortDialog dlg = new PortDialog();
            int currentPort = port;
            dlg.context = self;
            dlg.port = currentPort;
            dlg.builder = new AlertDialog.Builder(self);
            dlg.builder.setTitle(strMsg);
            dlg.view = getLayoutInflater().inflate(R.layout.dialog_ask_port, null);
            dlg.editText = (EditText) dlg.view.findViewById(R.id.et_input);
            dlg.builder.setView(dlg.view);
            // The input field starts with the current port.
            dlg.editText.setText("" + dlg.port);
            dlg.builder.setPositiveButton(dlg.context.getString(R.string.OK), new DialogButtonListener(10));
            dlg.builder.setNegativeButton(dlg.context.getString(R.string.CANCEL), new DialogButtonListener(11));
            dlg.dialog = dlg.builder.create();
            dlg.dialog.setCancelable(false);
            dlg.dialog.show();
            // The dialog buttons exist only after show(), so these listeners are set afterwards.
            // Replacing a button's click listener this way stops the dialog from closing by
            // itself, which leaves PortDialogButtonListener to decide when it closes.
            dlg.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PortDialogButtonListener(dlg, 0));
            dlg.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new PortDialogButtonListener(dlg, 1));
            dlg.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dlg.listener = new DocumentPair(this, 7, dlg, false);
        }
    }


    private final String encodedDate = "777=HKTdHKTdLgTdLAUfHqT972CQnZ";
    public d_2 handler_notification;

    /**
     * Builds a TrialInfo by comparing the string b0_2.h returns for encodedDate with the current
     * time, keeps it in trialInfo and posts it to a newly created handler_notification.
     */
    public final void sendTrialNotice() {
        handler_notification = new d_2(this, 2);
        Context act = self;
        String payload = encodedDate;

        new Random(System.currentTimeMillis());
        ContentQueries.decode("271==BfgWIk");
        TrialInfo purInfo = new TrialInfo();
        purInfo.text = "";
        purInfo.dayDiff = 0;
        purInfo.random = new Random(System.currentTimeMillis());

        // yyyyMMddHHmmss gives 14 digits with the largest unit first, so two such strings compare
        // as text in the same order as in time.
        SimpleDateFormat sdtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = sdtFormat.format(System.currentTimeMillis());       //14 char long
        int diff_day = 0;

        String decodedDate = b0_2.h(payload);
        // A value later than now chooses the AXCD287 text, otherwise the tu757 text; both branches
        // store the day count worked out the same way.
        if (decodedDate.compareTo(timestamp) > 0) {
            // The difference between the two f_2.j values is divided by 86,400,000 (1000 × 86400)
            // and truncated toward zero. A difference of 172,800,000 gives 2, 50,000,000 gives 0
            // and -100,000,000 gives -1.
            diff_day = (int) ((android.support.v4.media.session.f_2.j(decodedDate) - android.support.v4.media.session.f_2.j(timestamp)) / (1000 * 86400));
            purInfo.text = act.getString(R.string.AXCD287);
            purInfo.dayDiff = diff_day;
        } else {
            diff_day = (int) ((android.support.v4.media.session.f_2.j(decodedDate) - android.support.v4.media.session.f_2.j(timestamp)) / (1000 * 86400));
            purInfo.text = act.getString(R.string.tu757);
            purInfo.dayDiff = diff_day;
        }


        trialInfo = purInfo;     //store for later call

        //send the trial information to the handler
        Message msg = new Message();
        // arg1 is parsed by FileUtils.parseInt from the b0_2.h result with its first three
        // characters removed; obj carries the stored TrialInfo.
        msg.arg1 = FileUtils.parseInt(0, b0_2.h("458==YQbIXRPRAB883BRoY").substring(3));
        msg.obj = trialInfo;
        // The message is posted with a 5 ms delay rather than handled inline.
        handler_notification.sendMessageDelayed(msg, 5);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2004) {        //check if it is notification request
            // An empty result array, as when the request is interrupted, falls into the denial
            // branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {        //first permission granted?
                Log.d("ziprecovery", "notification_handler_granted: ");
                if (pendingAction == 500) {
                    sendTrialNotice();
                }

            } else {       //notification permission denied
                // A true rationale flag after a denial means the app may ask again, so only an
                // explanation is shown. False means the system will not show the prompt again, so
                // the second dialog offers the settings screen or not now.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    //first deny
                    MessageDialog dlg = new MessageDialog();
                    dlg.initOk(self, this, getString(R.string.MESSAGE), getString(R.string.PERMISSION_NOTI_FIRST), getString(R.string.OK));
                    dlg.show();
                    dlg.listener = new MainCallback(this, 7);
                } else {

                    MessageDialog dlg = new MessageDialog();
                    dlg.initTwoButtons(self, this, getString(R.string.MESSAGE), getString(R.string.PERMISSION_NOTI_FIRST_SETTING), getString(R.string.SETTING), getString(R.string.NOT_NOW));
                    dlg.show();
                    dlg.listener = new MainCallback(this, 0);

                }
            }
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        //setup payment system
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        // A new BillingClient is built and connected on every resume, with pending purchases
        // enabled for one-time products. This activity receives purchase updates, and MainCallback
        // with code 1 receives the connection result.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases(pendingPurchasesParams).build();
        billingClient.startConnection(new MainCallback(this, 1));
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Response code 0 is BillingClient's OK; any other result, or a null list, is ignored.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase p = (Purchase) purchases.get(i);
                final List products = p.getProducts();
                // Purchases with no products are skipped, and only the first product ID of each
                // purchase is compared.
                if (products.size() == 0)
                    continue;

                String prod_id = (String) products.get(0);
                if (selectedIndex >= 0 && selectedIndex < purchaseItems.size()) {
                    DemoData selected_data = purchaseItems.get(selectedIndex);
                    if (selected_data.iapData.productId.equals(prod_id)) {
                        JSONObject json;
                        try {
                            // A purchase whose original JSON fails to parse is skipped, and the
                            // loop moves on to the next one.
                            json = new JSONObject(p.getOriginalJson());
                        } catch (JSONException e) {
                            continue;
                        }
                        // A missing purchaseState is read as 1, and state 4 is passed over. A
                        // missing acknowledged flag counts as true, so no acknowledgement is sent
                        // without an explicit false.
                        int purcahseState = json.optInt("purchaseState", 1);
                        if (purcahseState != 4) {
                            boolean acknowledged = json.optBoolean("acknowledged", true);
                            if (!acknowledged) {
                                // The token is read from the token field, falling back to
                                // purchaseToken.
                                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                                if (purchaseToken == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                                // The acknowledgement result goes to MainCallback with code 4.
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new MainCallback(this, 4));
                            }
                        }
                    }
                }
            }
        }
    }
}
