/*
 * Reads aapt's R.txt (path from the aapt.symbols property) and, for each id line, checks that the
 * R field of that type and name holds the packaged id and that the id resolves back to that name.
 */
package com.sysalio.connected.social.bmw.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.res.Resources;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every resource that aapt packaged has the id the first commit's R classes give its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void packagedResourcesKeepTheirRIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // R.txt lines as aapt writes them: "int string app_name 0x7f090148"
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("aapt.symbols", "target/aapt-r/R.txt")));
        assertFalse(lines.isEmpty());
        for (String line : lines) {
            String[] p = line.trim().split("\\s+");
            // Lines starting with int[] are skipped, and so are styleable ints, which are indexes
            // into attribute arrays.
            if (!p[0].equals("int") || p[1].equals("styleable")) {
                continue;
            }
            // Integer.decode reads the 0x prefix: 0x7f090148 gives 2131296584.
            int packaged = Integer.decode(p[3]);
            Class<?> type = Class.forName(R.class.getName() + "$" + p[1]);
            assertEquals(p[1] + "/" + p[2], type.getField(p[2]).getInt(null), packaged);
            // getResourceName gives package:type/entry, so the runtime table must name the same
            // entry.
            assertEquals(R.class.getPackage().getName() + ":" + p[1] + "/" + p[2],
                    res.getResourceName(packaged));
        }
    }
}
