package com.ea.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.ea.sdk.SDKImageMIDP2;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

/**
 * The rules the menu jobs rest on: text wrapping, placeholders, the language choice and the menu's
 * back states.
 */
public class MenuRulesTest {

	static final String MENU = MenuJobsTest.MENU, MENU_STATE = MenuJobsTest.MENU_STATE, SELECTED = MenuJobsTest.SELECTED;

	/** Sets a font of 10-pixel-high glyphs one pixel wide for a..z and space. */
	static void setNarrowFont() {
		byte[] data = new byte[3 + 27 * 3];
		data[0] = 8;
		data[2] = 27;
		for (int i = 0; i < 27; i++) {
			data[4 + i * 3] = (byte) (i < 26 ? 'a' + i : ' ');
			data[5 + i * 3] = 1;
		}
		SDKImageMIDP2 image = new SDKImageMIDP2();
		image.init(new Image() {
			public int getHeight() {
				return 10;
			}
		});
		SDKUtils.setFont(SDKUtils.loadFont(image, data));
	}

	static short[] wrap(String text, int width) {
		return SDKUtils.wrapString(new SDKString(text), null, width, (short) '|');
	}

	@Test
	public void wrapStringBreaksAtSpacesAndBarsConsumingOneChar() {
		setNarrowFont();
		// { line count, line starts, length }: the space between two lines belongs to neither.
		assertArrayEquals(new short[] {2, 0, 8, 11}, wrap("aaa bbb ccc", 7));
		// The word that overflows moves down with the part of it already measured.
		assertArrayEquals(new short[] {2, 0, 3, 7}, wrap("ab cdef", 4));
		// A bar always breaks, and two bars make an empty line.
		assertArrayEquals(new short[] {4, 0, 3, 6, 7, 9}, wrap("ab|cd||ef", 100));
		// A word wider than the box stays whole.
		assertArrayEquals(new short[] {2, 0, 9, 11}, wrap("abcdefgh ij", 3));
	}

	@Test
	public void placeholdersTakeTheirArgumentsAndLeaveTheTemplate() {
		SDKString about = new SDKString("Version \\0");
		assertEquals("Version 1.0.0", about.replaceFirst("1.0.0").toString());
		assertEquals("Version \\0", about.toString());
		assertEquals("Round 3", new SDKString("Round \\0").replaceFirst(3).toString());
		assertEquals("b = a", new SDKString("\\1 = \\0").replace(new SDKString[] {new SDKString("a"), new SDKString("b")}).toString());
		// A doubled backslash gives one, and a backslash before anything else stays.
		assertEquals("a\\b \\-", new SDKString("a\\\\b \\-").replace(new SDKString[0]).toString());
		// A 16-bit argument makes the result 16-bit.
		SDKString wide = new SDKString(4, 0).append("\u00e4\u0101");
		assertEquals("x\u00e4\u0101y", new SDKString("x\\0y").replace(new SDKString[] {wide}).toString());
	}

	@Test
	public void languageIsTheSavedOneElseTheLocaleOnesElseAsked() throws Exception {
		assertEquals(2, SDKUtils.loadTextHeader("en English\nde Deutsch\n".getBytes("ISO-8859-1")));
		try {
			System.setProperty("microedition.locale", "de-DE");
			assertEquals(0, SDKUtils.chooseLanguage(0));
			// A saved language the header does not have counts as none.
			assertEquals(1, SDKUtils.chooseLanguage(2));
			System.setProperty("microedition.locale", "fr");
			assertEquals(-1, SDKUtils.chooseLanguage(-1));
			SDKUtils.loadTextHeader("en English\n".getBytes("ISO-8859-1"));
			assertEquals(0, SDKUtils.chooseLanguage(-1));
		} finally {
			System.clearProperty("microedition.locale");
		}
	}

	@Test
	public void backStepsOutOneLevelAndMenuKeyGoesToTheMainMenu() throws Exception {
		Phone phone = MenuJobsTest.start("en");
		try {
			phone.toMainMenu();
			for (int i = 0; i < 3; i++) {
				phone.press(Phone.DOWN);
			}
			phone.press(Phone.FIRE);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_OPTIONS_VIBRA, phone.getInt(MENU, MENU_STATE));
			// Each back lands on the item that led out of the menu it returns to.
			phone.press(Phone.BACK);
			assertEquals(Menu.MENU_STATE_OPTIONS, phone.getInt(MENU, MENU_STATE));
			assertEquals(1, phone.getInt(MENU, SELECTED));
			phone.press(Phone.RSK);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, MENU_STATE));
			assertEquals(3, phone.getInt(MENU, SELECTED));
			// The menu key leaves two levels at once, and the history with them.
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_HELP_ARCADE, phone.getInt(MENU, MENU_STATE));
			phone.press(Phone.MENU);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, MENU_STATE));
			assertEquals(0, phone.getInt(MENU, "s_lastBackState"));
			// Back in the main menu asks whether to exit; back again returns onto Exit.
			phone.press(Phone.BACK);
			assertEquals(Menu.MENU_STATE_EXIT, phone.getInt(MENU, MENU_STATE));
			phone.press(Phone.BACK);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, MENU_STATE));
			assertEquals(7, phone.getInt(MENU, SELECTED));
		} finally {
			phone.close();
		}
	}
}
