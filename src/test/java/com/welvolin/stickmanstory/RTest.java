/*
 * Links the app's resources with aapt2, then checks that the IDs the linker emitted are exactly
 * the constants in R's nested classes. Both sides become "package:type/name = 0xhex" strings.
 */
package com.welvolin.stickmanstory;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

public class RTest {
  @Test
  public void linkedPackageHoldsEveryIdOfR() throws Exception {
    String link = "aapt2 compile --dir src/main/res -o target/res.zip && aapt2 link target/res.zip"
        + " --manifest src/main/AndroidManifest.xml"
        + " -I /usr/share/android-framework-res/framework-res.apk"
        + " --emit-ids target/ids.txt -o target/app.apk";
    // The shell command must exit with 0.
    assertEquals(0, new ProcessBuilder("sh", "-c", link).inheritIO().start().waitFor());
    Set<String> expected = new TreeSet<>();
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        expected.add(String.format("%s:%s/%s = 0x%08x", BuildConfig.APPLICATION_ID,
            type.getSimpleName(), field.getName(), field.getInt(null)));
      }
    }
    Set<String> linked = new TreeSet<>();
    for (String line : Files.readAllLines(Paths.get("target/ids.txt"))) {
      int slash = line.indexOf('/');
      // Only text after the first slash is rewritten, so the package keeps its dots while a name
      // like Theme.App becomes Theme_App, as in R.
      linked.add(line.substring(0, slash) + line.substring(slash).replace('.', '_'));
    }
    // Set equality fails on any missing or extra ID, whatever the order.
    assertEquals(expected, linked);
  }
}
