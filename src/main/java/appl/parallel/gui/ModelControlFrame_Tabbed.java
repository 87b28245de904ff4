package appl.parallel.gui;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.appl.XuluConstants;
import edu.soldedor.xulu.gui.ModelContentManagerContainer;
import edu.soldedor.xulu.model.XuluModel;
import edu.soldedor.xulu.plugin.gui.ModelControlFrame_Basic;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A model control frame wich has a tabbed pane. Used as parent for the
 * parallel model control frame.
 *
 */

@SuppressWarnings("serial")
public class ModelControlFrame_Tabbed extends
										ModelControlFrame_Basic implements XuluConstants {

	protected JTabbedPane tabbedPane;

	public ModelControlFrame_Tabbed(XuluModellingPlatform appl, XuluModel model) {
		super(appl, model);
		// resize to pref size
		this.pack();
	}

	/**
	 * Adds the content panel to the {@link JTabbedPane}.
	 */
	@Override
	protected void initContentPane() {
		// The content container must exist before its preferred size is read below.
		this.contentContainer=new ModelContentManagerContainer(model.getContentManager(), appl.getDataPool());

		// Create tabbed pane and add to the content pane.
		this.tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// The tabbed pane is the container's preferred size plus 5 px in width and 25 px in
		// height, e.g. 400x300 becomes 405x325. This leaves room for the tab header.
		this.tabbedPane.setPreferredSize(new Dimension((int)contentContainer.getPreferredSize().getWidth()+5,
				(int)contentContainer.getPreferredSize().getHeight()+25));

		//Create panel which contains the content manager container
		JPanel tmpPane = new JPanel(new GridBagLayout());
		// The container spans two columns, fills both ways and gets 25 px extra height. The tabbed
		// pane goes into row 1 of the content pane, leaving row 0 for the control container.
		tmpPane.add(this.contentContainer, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 25));

		//Add the new panel to the tabbed pane
		this.tabbedPane.addTab("Resource Mapping", tmpPane);

		//Add tabbed pane to the content panel
		this.contentPane.add(tabbedPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Creates a new instance of this class for the given model.
	 *
	 * @param newModel
	 */
	@Override
	protected ModelControlFrame_Tabbed newInstance(XuluModel newModel) {
		// Subclasses override this to return their own frame type.
		return new ModelControlFrame_Tabbed(this.appl, newModel);
	}
}
