/*
 * Stand-in for JDIC's TrayIcon, which no registry serves: only the members miniPad calls, handing
 * on to java.awt.TrayIcon. A left click fires the action listeners; the popup trigger shows the
 * Swing menu at the pointer, from a one-pixel window that invokes it.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class TrayIcon {

	java.awt.TrayIcon awtIcon;
	private ActionListener listeners;
	private JDialog invoker = new JDialog();

	public TrayIcon(Icon icon, String caption, final JPopupMenu menu) {
		awtIcon = new java.awt.TrayIcon(((ImageIcon) icon).getImage(), caption);
		awtIcon.setImageAutoSize(true);
		invoker.setUndecorated(true);
		menu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				invoker.setVisible(false);
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		awtIcon.addMouseListener(new MouseAdapter() {
			// Tray icon mouse events carry screen coordinates.
			public void mousePressed(MouseEvent e) {
				showMenu(menu, e);
			}
			public void mouseReleased(MouseEvent e) {
				showMenu(menu, e);
			}
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && listeners != null)
					listeners.actionPerformed(new ActionEvent(TrayIcon.this, ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	private void showMenu(JPopupMenu menu, MouseEvent e) {
		if (!e.isPopupTrigger() || menu.isVisible()) return;
		invoker.setBounds(e.getX(), e.getY(), 1, 1);
		invoker.setVisible(true);
		menu.show(invoker, 0, 0);
	}

	public void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	/** Type 0 is an information message. */
	public void displayMessage(String caption, String text, int type) {
		awtIcon.displayMessage(caption, text,
				type == 0 ? java.awt.TrayIcon.MessageType.INFO : java.awt.TrayIcon.MessageType.NONE);
	}
}
