/*
 * Shows an alert dialog whose edit field starts with the phone-book name; it is titled with the
 * nickname prompt and shows the buddy's current nickname as its message. The owner sets the
 * callback before show(). Only the positive button reports, with code 0 and the field's text at
 * click time; the negative button has no listener.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.melrabex.chatroulette.structs.Buddy;
import com.mojo.contactsfinder.R;

import app.plugin.ThemeHelper;
import listener.Callback;

/**
 * Shown after an add: offers the phone book's name for the new contact as its nickname. Accepting
 * calls back onResult(0, the name); cancelling changes nothing.
 */
public final class InviteDialog implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Buddy buddy;
    private final String title;
    private Callback callback;
    private EditText nameEdit;

    public InviteDialog(Activity activity, Buddy buddy, String title) {
        this.activity = activity;
        this.buddy = buddy;
        this.title = title;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void show() {
        // A new field is made on each show, so a click reads the field of the dialog shown last.
        nameEdit = new EditText(activity);
        nameEdit.setText(title);
        ThemeHelper.tintEditText(nameEdit);
        new AlertDialog.Builder(activity).setTitle(R.string.nickname_title).setMessage(buddy.getNickname()).setView(nameEdit).setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Without a callback, OK only closes the dialog.
        if (callback != null) {
            callback.onResult(0, nameEdit.getText().toString());
        }
    }
}
