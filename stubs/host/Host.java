// Registers the stand-ins for the host app, the phone book and a theme package (test scope; see README).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import com.mojo.contactsfinder.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;

/**
 * Registers the stand-ins as the host app and the OS would serve them: the host's plug-in service
 * (HostService), the phone book (PhoneBookProvider) and a theme package whose assets hold "config".
 */
public final class Host {
    public static final String PACKAGE = "com.melrabex.chatroulette";
    public static final String THEME_PACKAGE = "com.mojo.theme.teal";

    public static HostService install(Application app) throws Exception {
        HostService service = new HostService(new File("stubs/host/accounts.json"), new File("stubs/host/avatars"));
        Intent bind = new Intent(HostService.DESCRIPTOR).setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(PACKAGE, PACKAGE + ".PlugInService"), service);
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        installTheme(app, new File("stubs/host/theme-config.json"));
        return service;
    }

    /** Installs THEME_PACKAGE with the given file as its "config" asset. */
    public static void installTheme(Application app, File config) throws Exception {
        PackageManager pm = app.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = THEME_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME_PACKAGE;
        shadowOf(pm).installPackage(info);
        File zip = File.createTempFile("theme", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/config"));
            out.write(Files.readAllBytes(config.toPath()));
        }
        pm.getResourcesForApplication(THEME_PACKAGE).getAssets().addAssetPath(zip.getPath());
    }

    /** The intent the host starts the app with: theme package and the user's data. */
    public static Intent startIntent(Application app, String theme) {
        return new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_THEME, theme).putExtra(MainActivity.EXTRA_DATA, "user-42");
    }
}
