/*
 * Handles the upload result for InviteTask. Result 0 sends an SMS to the same contacts, with the
 * promotion string followed by a fixed URL as the text; any other result shows a retry-later
 * toast.
 */
package contacts.adapter;

import com.mojo.contactsfinder.R;

import listener.Callback;
import ui.contacts.ImageUtils;

final class SmsInviteCallback implements Callback {
    final InviteTask task;

    @Override // listener.Callback
    public final void onResult(int ret, String response) {
        InviteTask inviteTask = this.task;
        if (ret == 0) {
            String message = inviteTask.adapter.activity.getString(R.string.promption_text_sms) + "https://app.example/f";
            ImageUtils.sendSms(inviteTask.adapter.activity, message, inviteTask.contacts);
            return;
        }
        ImageUtils.showToast(inviteTask.adapter.activity, R.string.error_try_later);
    }

    SmsInviteCallback(InviteTask task) {
        this.task = task;
    }
}
