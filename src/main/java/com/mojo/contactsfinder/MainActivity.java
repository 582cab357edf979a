/*
 * Starts the contacts screen that the host opens. It copies the intent's two extras into
 * ContactsManager's statics, builds the themed list with its adapter and divider, binds the host's
 * plug-in service and checks the contacts permission. Loading waits on two flags, permitted and
 * connected. onCreate, a granted permission result and onServiceConnected each set their flag and
 * call loadWhenReady, so the load starts on whichever of them comes last. The bound flag records
 * whether bindService succeeded, so that onDestroy only unbinds a live binding.
 */
package com.mojo.contactsfinder;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.plugin.ThemeHelper;
import contacts.adapter.ContactsAdapter;
import plugin.connect.PlugInConnection;
import ui.contacts.PermissionUtils;
import ui.contacts.SplitterDecoration;

/**
 * The screen the host starts: its extras name the theme package and the user's data. The contacts
 * load once the permission is granted and the host's plug-in service has answered the bind (or
 * cannot be bound).
 */
public class MainActivity extends AppCompatActivity implements ServiceConnection {
    public static final String EXTRA_THEME = "extraData";
    public static final String EXTRA_DATA = "dataId";
    private static final String SERVICE_ACTION = "com.melrabex.chatroulette.plugin.IPlugInServicePlus";
    private static final String HOST_PACKAGE = "com.melrabex.chatroulette";

    private final PlugInConnection connection = new PlugInConnection();
    private ContactsAdapter adapter;
    private boolean bound;
    private boolean connected;
    private boolean permitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactsManager.extraData = getIntent().getStringExtra(EXTRA_THEME);
        ContactsManager.dataId = getIntent().getStringExtra(EXTRA_DATA);
        ThemeHelper.applyTheme(this);
        RecyclerView list = findViewById(R.id.contacts_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter(this);
        list.setAdapter(adapter);
        list.addItemDecoration(new SplitterDecoration(this));
        ThemeHelper.applyBackground(list);
        // The explicit package keeps the intent to the host app; bindService returns false when no
        // service there answers the action.
        bound = bindService(new Intent(SERVICE_ACTION).setPackage(HOST_PACKAGE), this, BIND_AUTO_CREATE);
        // A failed bind will never lead to onServiceConnected, so it counts as connected at once.
        // The list then loads without account matches instead of waiting forever.
        connected = !bound;
        permitted = PermissionUtils.checkContactsPermission(this);
        loadWhenReady();
    }

    private void loadWhenReady() {
        // Both flags are needed: reading the phone book needs the permission and findAccounts
        // needs the host binding. A later onServiceConnected calls this again and reloads the
        // list.
        if (permitted && connected) {
            ContactsManager.getInstance().loadContacts(this, adapter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial or another request code leaves permitted
        // false, and nothing loads.
        if (requestCode == PermissionUtils.REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permitted = true;
            loadWhenReady();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connection.onServiceConnected(name, service);
        connected = true;
        loadWhenReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // connected is not reset here, so once the service has answered, the flag stays true for
        // the life of the activity.
        connection.onServiceDisconnected(name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            PermissionUtils.finishWithTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        PermissionUtils.finishWithTransition(this);
    }

    @Override
    protected void onDestroy() {
        // unbindService throws IllegalArgumentException for a connection that was never bound,
        // hence the check of bound.
        if (bound) {
            unbindService(this);
        }
        super.onDestroy();
    }
}
