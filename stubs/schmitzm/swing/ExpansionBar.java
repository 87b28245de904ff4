/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.JComponent;

/**
 * Horizontal bar on the scale [min,max] that shows a value as an expansion from mid, with the
 * tolerance band [minTolerance,maxTolerance] marked. Inside the band the expansion is green,
 * outside it is red. Only the horizontal orientation is drawn (the project uses no other).
 */
public class ExpansionBar extends JComponent {

	protected int orientation;
	protected double min, max, mid;
	protected double minTolerance, maxTolerance;
	protected volatile double value;
	protected NumberFormat barFormat, infoFormat;
	protected boolean valueLabelsPainted = false;

	/**
	 * @param size font size of the texts on and below the bar
	 * @param barFormat format of the value shown on the bar
	 * @param infoFormat format of the scale labels and the tooltip
	 */
	public ExpansionBar(int orientation, int size, double min, double max, double mid, double minTolerance,
			double maxTolerance, double value, NumberFormat barFormat, NumberFormat infoFormat) {
		this.orientation = orientation;
		this.min = min;
		this.max = max;
		this.mid = mid;
		this.minTolerance = minTolerance;
		this.maxTolerance = maxTolerance;
		this.value = value;
		this.barFormat = barFormat;
		this.infoFormat = infoFormat;
		setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
		setOpaque(false);
		// registers the tooltip; its text comes from getToolTipText(MouseEvent)
		setToolTipText("");
	}

	public void setValueLabelsPainted(boolean painted) {
		valueLabelsPainted = painted;
		revalidate();
		repaint();
	}

	public void setMinimumTolerance(double tol) {
		minTolerance = tol;
		repaint();
	}

	public void setMaximumTolerance(double tol) {
		maxTolerance = tol;
		repaint();
	}

	/** Sets the current expansion; may be called from any thread. */
	public void setValue(double value) {
		this.value = value;
		repaint();
	}

	/** The value and the tolerance band. */
	public String getToolTipText(MouseEvent e) {
		return infoFormat.format(value) + "  [" + infoFormat.format(minTolerance) + " .. "
				+ infoFormat.format(maxTolerance) + "]";
	}

	private int barHeight() {
		return getFontMetrics(getFont()).getHeight() + 4;
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		int h = barHeight();
		return new Dimension(200, valueLabelsPainted ? 2 * h : h);
	}

	/** x position of value v inside the width w, v clamped to [min,max]. */
	private int xOf(double v, int w) {
		v = Math.max(min, Math.min(max, v));
		return (int) Math.round((v - min) / (max - min) * (w - 1));
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = barHeight();
		FontMetrics fm = g.getFontMetrics(getFont());
		g.setFont(getFont());

		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		// tolerance band
		int tx1 = xOf(minTolerance, w), tx2 = xOf(maxTolerance, w);
		g.setColor(new Color(220, 240, 220));
		g.fillRect(tx1, 0, tx2 - tx1 + 1, h);
		// expansion from mid to value
		int mx = xOf(mid, w), vx = xOf(value, w);
		boolean inside = value >= minTolerance && value <= maxTolerance;
		g.setColor(inside ? new Color(60, 170, 60) : new Color(210, 50, 50));
		g.fillRect(Math.min(mx, vx), 2, Math.abs(vx - mx) + 1, h - 4);
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, w - 1, h - 1);
		g.drawLine(mx, 0, mx, h - 1);
		// value text
		String text = barFormat.format(value);
		g.setColor(Color.BLACK);
		g.drawString(text, (w - fm.stringWidth(text)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);

		if (valueLabelsPainted) {
			int y = h + fm.getAscent();
			String sMin = infoFormat.format(min), sMid = infoFormat.format(mid), sMax = infoFormat.format(max);
			g.drawString(sMin, 0, y);
			g.drawString(sMid, mx - fm.stringWidth(sMid) / 2, y);
			g.drawString(sMax, w - fm.stringWidth(sMax), y);
		}
	}
}
