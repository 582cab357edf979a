package model;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mojo.contactsfinder.R;

/**
 * Views of one contacts row; the invite row has only the name, avatar and button, so the others
 * are null there.
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final Button actionButton;
    public final ImageView avatarView;
    public final TextView vipView;
    public final TextView genderView;
    public final TextView nicknameView;
    public final TextView lastSeenView;

    public ContactViewHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.tv_name);
        actionButton = view.findViewById(R.id.bt_action);
        avatarView = view.findViewById(R.id.iv_avatar);
        vipView = view.findViewById(R.id.tv_vip);
        genderView = view.findViewById(R.id.tv_gender);
        nicknameView = view.findViewById(R.id.tv_nickname);
        lastSeenView = view.findViewById(R.id.tv_last_seen);
        // The adapter's click handler finds the row from the clicked view's tag.
        actionButton.setTag(this);
    }
}
