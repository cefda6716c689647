/*
 * Stand-in for JDIC's SystemTray, which no registry serves: only the members miniPad calls,
 * handing on to java.awt.SystemTray, which puts the icon into the desktop's notification area.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

public class SystemTray {

	private static SystemTray tray = new SystemTray();

	public static SystemTray getDefaultSystemTray() {
		return tray;
	}

	public void addTrayIcon(TrayIcon ti) {
		try {
			java.awt.SystemTray.getSystemTray().add(ti.awtIcon);
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
	}
}
