/*
 * Wraps a given JPanel in a closable internal frame that hides on close. The frame is sized to the
 * panel's current size plus 30 pixels of height, and refresh does nothing.
 */
package appl.util;

import edu.soldedor.xulu.gui.XuluInternalFrame;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class XuluFrameAdapter extends XuluInternalFrame {

	final private JPanel panel;

	
	public XuluFrameAdapter(String titel, JPanel panel) {
		super(titel);
		this.panel=panel;
		initialize();
		
	}

	private void initialize() {
		// The panel's size is read once, at construction, so it should already be sized by then.
		this.setSize(new Dimension(panel.getSize().width,panel.getSize().height+30));
		this.setClosable( true );
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.getContentPane().add(panel);
	}

	@Override
	public void refresh() {
	}
	

}
