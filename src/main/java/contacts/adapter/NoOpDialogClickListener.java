/*
 * Listener that does nothing; the AlertDialog closes itself when the button is pressed.
 */
package contacts.adapter;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
