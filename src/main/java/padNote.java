/*
 * A small note window: a title strip sits above a scrolling text area, and the text area paints
 * its scheme's paper colour and its style's rules or bands before drawing its own text. Mouse
 * handlers on the strip drag the window and open a menu that hides the note, or deletes it by
 * removing its id from the shared note map passed in and disposing the window. The scheme and
 * style setters store the new value and repaint, so the next paint picks it up.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A note window: an editable text area under a strip that shows the note's title. Dragging the
 * strip moves the note; its right click menu hides or deletes it. The style is painted under the
 * text: 0 None, 1 Lines, 2 Dots, 3 Highlight.
 */
public class padNote extends JFrame {

	private int id;
	/**
	 * Map shared with the creator, keyed by boxed note id; deleting a note removes its own entry.
	 */
	private HashMap notes;
	private int style = 0;
	private int scheme = 0;
	private JLabel strip = new JLabel();
	private JScrollPane scroll;
	// Where the strip was grabbed, relative to the note
	private Point grab;

	/**
	 * Paints the paper colour over the whole area, then the pattern for the style, then the text
	 * on top. With row height 16 and top inset 0, Lines draws rules at y=15, 31 and so on, and
	 * Highlight fills the odd bands, from y=16 to 31 and so on.
	 */
	private JTextArea text = new JTextArea() {
		protected void paintComponent(Graphics g) {
			g.setColor(schemeConstants.paperColors[scheme]);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(schemeConstants.ruleColors[scheme]);
			if (style == 2)
				((Graphics2D) g).setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER, 1, new float[] {2, 2}, 0));
			int h = getRowHeight();
			int top = getInsets().top;
			// Starting at the top inset and stepping one row height at a time keeps the rules in
			// line with the text rows.
			for (int y = top, band = 0; y < getHeight(); y += h, band++) {
				if (style == 3 && band % 2 == 1) g.fillRect(0, y, getWidth(), h);
				if (style == 1 || style == 2) g.drawLine(0, y + h - 1, getWidth(), y + h - 1);
			}
			// Called last so that the text draws over the pattern.
			super.paintComponent(g);
		}
	};

	public padNote(int id, HashMap notes) {

		if (schemeConstants.debugOpt) debug.logDebug("enter padNote constructor");

		this.id = id;
		this.notes = notes;
		setIconImage(miniPad.icon2);

		// Non-opaque, so the text area's own painting does not fill its background over the paper
		// and pattern.
		text.setOpaque(false);
		scroll = new JScrollPane(text);
		scroll.setPreferredSize(new Dimension(200, 150));
		strip.setOpaque(true);
		strip.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		getContentPane().add(strip, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);

		final JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem("Hide note");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});
		menu.add(item);
		item = new JMenuItem("Delete note");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The key is boxed to match the Integer keys, so the entry for this id is removed.
				padNote.this.notes.remove(new Integer(padNote.this.id));
				dispose();
			}
		});
		menu.add(item);

		MouseAdapter drag = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Recorded on every press, right clicks included, so that mouseDragged always has
				// an offset to work from.
				grab = e.getPoint();
				// The popup trigger is checked on both press and release, because platforms raise
				// it on either one.
				if (e.isPopupTrigger()) menu.show(strip, e.getX(), e.getY());
			}
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) menu.show(strip, e.getX(), e.getY());
			}
			public void mouseDragged(MouseEvent e) {
				Point p = getLocation();
				// The strip moves with the window, so the event point stays relative to it.
				// Example: window at (100,100), grabbed at (10,5), dragged to strip point (30,8),
				// gives a new location of (120,103).
				setLocation(p.x + e.getX() - grab.x, p.y + e.getY() - grab.y);
			}
		};
		strip.addMouseListener(drag);
		strip.addMouseMotionListener(drag);
		// Applies the colours of the starting scheme. It needs scroll to exist already, so it has
		// to come after scroll is built.
		setScheme(scheme);

		if (schemeConstants.debugOpt) debug.logDebug("exit padNote constructor");
	}

	/**
	 * The strip shows the same text as the frame title.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		strip.setText(title);
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String s) {
		text.setText(s);
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
		text.repaint();
	}

	public void setScheme(int scheme) {
		this.scheme = scheme;
		strip.setBackground(schemeConstants.ruleColors[scheme]);
		scroll.getViewport().setBackground(schemeConstants.paperColors[scheme]);
		text.repaint();
	}

	public void setWordWrap(boolean wrap) {
		text.setLineWrap(wrap);
		text.setWrapStyleWord(wrap);
	}

	/**
	 * The note size is the scroll pane's preferred size, not the window's size. A new size takes
	 * effect on the next pack.
	 */
	public Dimension getNoteSize() {
		return scroll.getPreferredSize();
	}

	public void setNoteSize(Dimension d) {
		scroll.setPreferredSize(d);
	}
}
