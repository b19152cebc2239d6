/*
 * Checks GreenApp. firstRun is true on the first start and false for a second instance opened over
 * the same stored data. getIcon picks a mipmap by case-sensitive name prefix and falls back to us.
 */
package com.belvetec.ang;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GreenAppTest {

	@Test
	public void firstRunOnlyUntilVersionIsStored() {
		GreenApp installed = (GreenApp) RuntimeEnvironment.getApplication();
		assertTrue(installed.getFirstRun());
		// Calls the hidden attach through reflection, so the new instance shares the installed
		// one's base context and stored data.
		GreenApp next = new GreenApp();
		ReflectionHelpers.callInstanceMethod(next, "attach",
				ReflectionHelpers.ClassParameter.from(Context.class, installed.getBaseContext()));
		next.onCreate();
		assertFalse(next.getFirstRun());
	}

	@Test
	public void iconByCaseSensitivePrefix() {
		// "Hong Kong 2" gives hk, while lower-case "japan" gives us, which shows that the prefix
		// match is case-sensitive.
		assertEquals(R.mipmap.hk, GreenApp.Companion.getIcon("Hong Kong 2"));
		assertEquals(R.mipmap.us, GreenApp.Companion.getIcon("japan"));
		assertEquals(R.mipmap.us, GreenApp.Companion.getIcon(""));
	}
}
