package com.ea.game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.log.Logger;

/**
 * Test helper: starts the built MIDlet from its JAD in headless MicroEmulator, with the record
 * store in memory, presses the phone's keys through the host's display and reads the game's
 * state through the MIDlet's own class loader.
 */
final class Phone {

	/** The device's raw key codes (SDKAutoConstants). */
	static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = -9, LSK = -6, RSK = -7, BACK = -88, MENU = 4098;

	/** The URLs the MIDlet asked the platform for. */
	final Vector m_platformRequests = new Vector();

	/** The vibrations the MIDlet asked the display for, in ms (all phones of this JVM). */
	static final Vector s_vibrations = new Vector();

	/** The phone as MicroEmulator's device, recording each vibration. */
	public static class Device extends J2SEDevice {
		public boolean vibrate(int duration) {
			s_vibrations.addElement(new Integer(duration));
			return true;
		}
	}

	private final Common m_emulator;

	/** Starts the game from the JAD built beside the jar, with extra JAD lines (each ending in a newline) if given. */
	Phone(String extraJad) throws Exception {
		File jad = new File("target/fighter-1.0.0.jad");
		if (extraJad != null) {
			File copy = new File("target/test-" + Math.abs(extraJad.hashCode()) + ".jad");
			FileOutputStream out = new FileOutputStream(copy);
			InputStream in = new java.io.FileInputStream(jad);
			byte[] data = new byte[(int) jad.length()];
			in.read(data);
			in.close();
			// After the JAD's own lines: MicroEmulator reads the JAD as a manifest, where a later key wins.
			out.write(data);
			out.write(extraJad.getBytes("ISO-8859-1"));
			out.close();
			jad = copy;
		}
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent m_display = new NoUiDisplayComponent();
			private final InputMethod m_input = new J2SEInputMethod();
			private final DeviceDisplay m_deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager m_fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return m_display; }
			public InputMethod getDeviceInputMethod() { return m_input; }
			public DeviceDisplay getDeviceDisplay() { return m_deviceDisplay; }
			public FontManager getDeviceFontManager() { return m_fonts; }
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}
			public boolean platformRequest(String url) {
				m_platformRequests.addElement(url);
				return false;
			}
		};
		Logger.removeAllAppenders();
		m_emulator = new Common(context);
		List args = new ArrayList();
		args.add("--rms");
		args.add("memory");
		args.add(jad.getAbsolutePath());
		m_emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), Device.class);
		m_emulator.initMIDlet(true);
	}

	/** Ends the MIDlet and starts it again from the JAD, keeping the record store. */
	void restart() throws Exception {
		MIDletBridge.getMIDletAccess().destroyApp(true);
		m_emulator.initMIDlet(true);
	}

	/** Ends the MIDlet as the host does. */
	void close() throws Exception {
		MIDletBridge.getMIDletAccess().destroyApp(true);
	}

	MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** First-launch setup with the offered choices, up to the main menu. */
	void toMainMenu() {
		waitFor("com.ea.game.GameImpl", "s_appStateState", GameImpl.APPSTATE_STATE_SOUND_SELECTION, 20000);
		for (int i = 0; i < 4; i++) {
			press(FIRE);
		}
		waitFor("com.ea.game.GameImpl", "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
	}

	/** Presses and releases a key as the phone does. */
	void press(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		sleep(120);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		sleep(120);
	}

	/** A quick press, as fight commands need (a key held for more than 5 frames is a hold). */
	void tap(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		sleep(40);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		sleep(80);
	}

	/** A static field of a game class, as the running MIDlet sees it. */
	Object get(String className, String fieldName) {
		try {
			Class c = midlet().getClass().getClassLoader().loadClass(className);
			Field f = c.getDeclaredField(fieldName);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A field of an object of the running game (its class or a superclass declares it). */
	static Object field(Object object, String fieldName) {
		for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				return f.get(object);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException("no field " + fieldName);
	}

	/** Sets a static field of a game class, as the running MIDlet sees it. */
	void set(String className, String fieldName, Object value) {
		try {
			Field f = midlet().getClass().getClassLoader().loadClass(className).getDeclaredField(fieldName);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets a field of an object of the running game (its class declares it). */
	static void setField(Object object, String fieldName, Object value) {
		try {
			Field f = object.getClass().getDeclaredField(fieldName);
			f.setAccessible(true);
			f.set(object, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	int getInt(String className, String fieldName) {
		return ((Number) get(className, fieldName)).intValue();
	}

	/** Waits until a static int field of the game holds the value. */
	void waitFor(String className, String fieldName, int value, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (getInt(className, fieldName) != value) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(className + "." + fieldName + " is " + getInt(className, fieldName) + ", not " + value);
			}
			sleep(25);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
