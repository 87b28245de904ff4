package appl.plugin.multimodelcontrol;

import edu.soldedor.xulu.gui.ModelControlFrame;
import edu.soldedor.xulu.gui.XuluInternalFrame;
import edu.soldedor.xulu.plugin.appl.AbstractMenuPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Menu plug-in that opens a MultiModelControlFrame and drives it: the model list shows the model
 * control frames open on the platform, the command list holds step commands (a ModelListObject)
 * and the marker that closes one overall step.
 */
public class MultiModelControlPlugin extends AbstractMenuPlugin {

	private static final int MODEL_MENU=1;

	static final String REPEAT="---- end of overall step ----";

	public MultiModelControlPlugin() {
		super(MODEL_MENU,"Multi model control");
	}

	@Override
	protected XuluInternalFrame createPluginApplication() throws Exception {
		return new Control().frame;
	}

	/**
	 * Listeners and run state of one frame.
	 */
	private class Control {
		final MultiModelControlFrame frame=new MultiModelControlFrame();
		final DefaultListModel commands=new DefaultListModel();
		final HashMap<ModelControlFrame,ModelListObject> models=new HashMap<ModelControlFrame,ModelListObject>();

		/** Index of the command the next Step or Start runs. */
		int next=0;
		int overAllStep=1;
		volatile boolean stop=false;
		Thread runner=null;

		Control() {
			frame.syncCommandList.setModel(commands);
			fillModelList();

			// models opened later appear when the frame is activated again
			frame.addInternalFrameListener(new InternalFrameAdapter() {
				public void internalFrameActivated(InternalFrameEvent e) {
					fillModelList();
				}
			});
			frame.modelList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount()==2 && frame.modelList.getSelectedValue()!=null) {
						ModelControlFrame f=((ModelListObject)frame.modelList.getSelectedValue()).getFrame();
						f.setVisible(true);
						f.toFront();
					}
				}
			});
			frame.addStepCommand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (frame.modelList.getSelectedValue()!=null)
						commands.addElement(frame.modelList.getSelectedValue());
				}
			});
			frame.newOverAllStep.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					commands.addElement(REPEAT);
				}
			});
			frame.clearModelSteps.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int i=frame.syncCommandList.getSelectedIndex();
					if (i>=0) {
						commands.remove(i);
						if (i<next)
							next--;
					}
				}
			});
			frame.stepButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					run(false);
				}
			});
			frame.startButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					run(true);
				}
			});
			frame.stopButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stop=true;
				}
			});
		}

		/**
		 * One ModelListObject per open model control frame, kept for a frame once made.
		 */
		void fillModelList() {
			Vector<ModelListObject> list=new Vector<ModelListObject>();
			for (ModelControlFrame f : appl.getModelControlFrames()) {
				if (!models.containsKey(f))
					models.put(f,new ModelListObject(f,f.getModel(),(models.size()+1)+": "+f.getTitle()));
				list.add(models.get(f));
			}
			frame.modelList.setListData(list);
		}

		/**
		 * Runs the next command (Step) or the commands one after another until Stop or until the
		 * run of every listed model has ended (Start), in a thread of its own, since a step
		 * command waits for its model's step.
		 */
		void run(final boolean all) {
			if (runner!=null && runner.isAlive())
				return;
			stop=false;
			runner=new Thread() {
				public void run() {
					do {
						if (allRunsEnded()) {
							println("All model runs have ended.");
							return;
						}
						runCommand();
					} while (all && !stop);
					if (stop)
						println("Stopped.");
				}
			};
			runner.start();
		}

		boolean allRunsEnded() {
			for (Object c : commands.toArray())
				if (c instanceof ModelListObject && !((ModelListObject)c).getFrame().isRunEnded())
					return false;
			return true;
		}

		/**
		 * After the last command the list starts again at its first.
		 */
		void runCommand() {
			if (next>=commands.size())
				next=0;
			Object c=commands.get(next++);
			if (c instanceof ModelListObject) {
				ModelListObject m=(ModelListObject)c;
				if (m.getFrame().isRunEnded()) {
					println("Skipped "+m+": its run has ended.");
				} else {
					m.getFrame().step();
					println("Stepped "+m);
				}
			} else {
				println("Overall step "+(overAllStep++)+" done.");
			}
		}

		/**
		 * Appends the line in the event thread, so the console scrolls along.
		 */
		void println(final String line) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.console.append(line+"\n");
				}
			});
		}
	}
}
