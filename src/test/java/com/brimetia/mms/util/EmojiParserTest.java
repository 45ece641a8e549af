/*
 * Checks the table sizes EmojiParser loads, first without and then with its plugin package
 * installed. It also checks the first entries of the full parser and of the GoEmojiParser.
 */
package com.brimetia.mms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiParserTest {

    @Test
    public void withThePluginTheFullTablesAreLoaded() {
        Context app = RuntimeEnvironment.getApplication();
        // A parser built before the plugin exists yields 32 smiley texts.
        assertEquals(32, new EmojiParser(app).getSmileyTexts().size());

        // Registers a package under EmojiParser.PLUGIN_PACKAGE with Robolectric's package manager,
        // so parsers built after this see the plugin as installed.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = EmojiParser.PLUGIN_PACKAGE;
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = EmojiParser.PLUGIN_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(plugin);

        // every row: its Unicode text and the plugin's id from the last column
        EmojiParser parser = new EmojiParser(app);
        // A new parser is built after the install, and it reports the plugin present and loads 843
        // texts.
        assertTrue(parser.checkEmojiPlugin());
        assertEquals(843, parser.getSmileyTexts().size());
        assertEquals("\uD83D\uDE04", parser.getSmileyTexts().get(0));
        // The resource id lists run parallel to the text lists, so index 0 of each describes the
        // same row.
        assertEquals(0x7f020168, (int) parser.getSmileResIDs().get(0));
        assertEquals("\uD83D\uDE00", parser.getSmileyTexts().get(2));
        assertEquals(0x7f0202f1, (int) parser.getSmileResIDs().get(2));

        // the GO parser: the private-use character of each row that has one
        EmojiParser go = new GoEmojiParser(app);
        // The GO parser keeps fewer rows, 430, so its indexes do not line up with the full
        // parser's.
        assertEquals(430, go.getSmileyTexts().size());
        assertEquals("\uE415", go.getSmileyTexts().get(0));
        assertEquals("\uE057", go.getSmileyTexts().get(1));
        assertFalse(go.getSmileyTexts().contains("\uFEEE"));
    }
}
