/*
 * Checks that ThemeConfig.load reads colours from a theme package's config asset, and that load
 * gives null with no package, with a package that is not installed, or with JSON that does not
 * parse.
 */
package flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.plugin.ThemeConfig;
import host.Host;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ThemeConfig.load on a theme package, on none and on bad JSON. */
@RunWith(RobolectricTestRunner.class)
public class ThemeConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadsColoursAndMasksIconColour() throws Exception {
        Host.installTheme(app, new File("stubs/host/theme-config.json"));
        ThemeConfig config = ThemeConfig.load(app, Host.THEME_PACKAGE);
        assertEquals(0xFFFAFAFA, config.mainBackgroundColor);
        assertEquals(0xFF00897B, config.accentColor);
        // The mask keeps the accent's RGB and cuts its alpha from FF to 5F, giving 0x5F00897B.
        assertEquals(0xFF00897B & 0x5fffffff, config.iconColor);
    }

    @Test
    public void noPackageOrBadJsonGivesNull() throws Exception {
        assertNull(ThemeConfig.load(app, null));
        // No theme is installed yet in this test, so the package lookup fails.
        assertNull(ThemeConfig.load(app, Host.THEME_PACKAGE));
        File bad = File.createTempFile("config", ".json");
        // The text is cut off after a key, so it does not parse.
        Files.write(bad.toPath(), "{\"mbc\": ".getBytes());
        Host.installTheme(app, bad);
        assertNull(ThemeConfig.load(app, Host.THEME_PACKAGE));
    }
}
