/*
 * Sets up a MicroEmulator device once per JVM without any UI, then loads the game font on it, so
 * tests can build game objects that need images.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A bare MicroEmulator device (no launcher) and the game font; no MIDlet is needed for
 * Image.createImage(byte[], ..). Also writes files onto the test classpath.
 */
final class Bare {
	static BitmapFont font;

	static void start() throws Exception {
		// font doubles as the started flag: it is set only after the device exists, so later calls
		// return at once.
		if (font != null) {
			return;
		}
		// A minimal context: a display component without UI plus J2SE input, display and font
		// managers; resources come from this test's classpath and platform requests are refused.
		EmulatorContext ctx = new EmulatorContext() {
			DisplayComponent dc = new NoUiDisplayComponent();
			InputMethod im = new J2SEInputMethod();
			DeviceDisplay dd = new J2SEDeviceDisplay(this);
			FontManager fm = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return dc; }
			public InputMethod getDeviceInputMethod() { return im; }
			public DeviceDisplay getDeviceDisplay() { return dd; }
			public FontManager getDeviceFontManager() { return fm; }
			public InputStream getResourceAsStream(String n) { return getClass().getResourceAsStream(n); }
			public boolean platformRequest(String url) { return false; }
		};
		// The J2SE device is registered with the emulator before the font below is read.
		new Common(ctx).setDevice(DeviceImpl.create(ctx, Bare.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
		font = new BitmapFont("/text.ftxt");
	}

	/** Writes a file into target/test-classes, where Game.openStream finds it as "/" + name. */
	static void put(String name, byte[] data) throws Exception {
		// The root of the test classpath is resolved as a directory, and the file there is created
		// or overwritten.
		Files.write(new File(new File(Bare.class.getResource("/").toURI()), name).toPath(), data);
	}
}
