/*
 * Checks the format of DeviceInfo's info string and its root flag under Robolectric, where the
 * Build fields can be set by reflection.
 */
package com.welbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

  @Test
  public void infoStringHasTheVersionTagAndTwentyNineFields() {
    Context context = RuntimeEnvironment.getApplication();
    DeviceInfo.setCustomValue("hashed-id");
    String info = DeviceInfo.getDeviceInfoString(context);
    assertTrue(info.startsWith("@A0201"));
    // After the six-character @A0201 prefix, the string is split on $ with limit -1, which keeps
    // trailing empty strings. So 30 parts mean 29 fields, each ending in $, with the last part
    // empty, the custom value in field 28 and the root state in field 19.
    String[] fields = info.substring(6).split("\\$", -1);
    assertEquals(30, fields.length);
    assertEquals("", fields[29]);
    assertEquals("hashed-id", fields[28]);
    assertEquals(DeviceInfo.getRootState(), fields[19]);
  }

  @Test
  public void testKeysBuildCountsAsRooted() {
    ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
    assertEquals("n", DeviceInfo.getRootState());
    ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
    assertEquals("y", DeviceInfo.getRootState());
  }
}
