// The start: runs the app under Robolectric against the stand-ins (README: Start).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mojo.contactsfinder.MainActivity;
import com.mojo.contactsfinder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import model.ContactViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): does the host's and the OS's part only. Registers the stand-ins, starts
 * MainActivity with the host's extras, presses the permission dialog's button, delivers the grant,
 * waits for the list, prints each row as shown and writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostService host = Host.install(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, Host.startIntent(app, Host.THEME_PACKAGE)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = activity.findViewById(R.id.contacts_list);
        for (int i = 0; i < 200 && (list.getAdapter().getItemCount() == 0 || i < 20); i++) {
            Thread.sleep(20);
            host.awaitCallbacks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            ContactViewHolder row = (ContactViewHolder) list.getChildViewHolder(list.getChildAt(i));
            System.out.println(String.join(" | ", row.nameView.getText(), text(row.nicknameView), text(row.genderView), text(row.vipView), text(row.lastSeenView), row.actionButton.getText()));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // the avatars fade in from their first draw on
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }

    private static CharSequence text(TextView view) {
        return view == null || view.getVisibility() != View.VISIBLE ? "-" : view.getText();
    }
}
