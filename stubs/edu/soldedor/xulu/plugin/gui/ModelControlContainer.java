// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.gui;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.model.XuluModel;
import edu.soldedor.xulu.model.event.ModelEvent;
import edu.soldedor.xulu.model.event.ModelListener;
import edu.soldedor.xulu.model.event.ModelStepFinishedEvent;

import schmitzm.lang.WorkingThread;
import schmitzm.lang.WorkingThreadListener;

/**
 * The run control of a model: buttons Start, Step, Pause and Stop, and the
 * status area that shows the model's status messages (also printed to the
 * console). A run is the model's {@link XuluModel#runModel()} in a
 * {@link WorkingThread}; Pause and Stop act at the model's next break point.
 * Button indices (for {@link #addButtonActionListener(int, ActionListener)}):
 * 0 Step, 1 Start, 2 Pause, 3 Stop; the listeners added to Start run before
 * every new run (also one started by Step).
 * Plain stand-in of the host platform, written for this project.
 */
public class ModelControlContainer extends JPanel {
	public static final int STEP = 0;
	public static final int START = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;

	protected XuluModel model;
	/** The thread of the current or last run. */
	protected WorkingThread thread;

	private JButton[] buttons = { new JButton("Step"), new JButton("Start"), new JButton("Pause"), new JButton("Stop") };
	private Vector<Vector<ActionListener>> buttonListeners = new Vector<Vector<ActionListener>>();
	private Vector<WorkingThreadListener> threadListeners = new Vector<WorkingThreadListener>();
	private JTextArea statusArea = new JTextArea(8, 40);
	private PrintStream status;
	private volatile boolean running = false;
	private volatile boolean runEnded = false;
	/** Pause the run when the current step has finished. */
	private volatile boolean pauseAfterStep = false;

	public ModelControlContainer(XuluModel model) {
		super(new GridBagLayout());
		this.model = model;
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < buttons.length; i++)
			buttonListeners.add(new Vector<ActionListener>());
		for (int i : new int[] { START, STEP, PAUSE, STOP }) {
			final int index = i;
			buttonPane.add(buttons[i]);
			buttons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					command(index, e);
				}
			});
		}
		statusArea.setEditable(false);
		add(buttonPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(new JScrollPane(statusArea), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// status messages go to the console and the status area, line by line
		status = new PrintStream(new OutputStream() {
			private ByteArrayOutputStream line = new ByteArrayOutputStream();

			public synchronized void write(int b) {
				line.write(b);
			}

			public synchronized void flush() {
				final String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
				line.reset();
				System.out.print(text);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						statusArea.append(text);
					}
				});
			}
		}, true, StandardCharsets.UTF_8);
		model.setStatusOut(status);
		model.addModelListener(new ModelListener() {
			public void performModelEvent(ModelEvent e) {
				if (e instanceof ModelStepFinishedEvent && pauseAfterStep) {
					pauseAfterStep = false;
					thread.pauseThread();
				}
			}
		});
		updateButtons();
	}

	/** Adds a listener to the button {@code buttonIndex} (see the class comment); it runs before the button's command. */
	public void addButtonActionListener(int buttonIndex, ActionListener l) {
		buttonListeners.get(buttonIndex).add(l);
	}

	/** Adds a listener to the threads of the runs. */
	public void addThreadListener(WorkingThreadListener l) {
		threadListeners.add(l);
	}

	/** Creates the thread of a new run in {@link #thread}. */
	protected void createNewThread() {
		thread = new WorkingThread() {
			protected void performWork() {
				try {
					model.runModel();
					status.println("Model run ended.");
				} catch (Throwable err) {
					status.println("Model run failed: " + err);
					XuluGUIMessages.showError(ModelControlContainer.this, err);
				} finally {
					running = false;
					runEnded = true;
					updateButtons();
				}
			}
		};
		for (WorkingThreadListener l : threadListeners)
			thread.addThreadListener(l);
	}

	/** Starts a new run that pauses after its first step, or resumes the paused run for one step. */
	public void step() {
		command(STEP, new ActionEvent(buttons[STEP], ActionEvent.ACTION_PERFORMED, buttons[STEP].getText()));
	}

	/** Ends the run at its next break point. */
	public void stop() {
		command(STOP, new ActionEvent(buttons[STOP], ActionEvent.ACTION_PERFORMED, buttons[STOP].getText()));
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isRunEnded() {
		return runEnded;
	}

	public boolean isPaused() {
		return running && thread.isPaused();
	}

	/** Runs the added listeners of the button, then its command. */
	private void command(int index, ActionEvent e) {
		boolean newRun = !running && (index == START || index == STEP);
		try {
			for (ActionListener l : buttonListeners.get(index))
				l.actionPerformed(e);
			if (newRun) {
				if (index != START)
					for (ActionListener l : buttonListeners.get(START))
						l.actionPerformed(e);
				model.getContentManager().checkAndError();
				createNewThread();
			}
		} catch (RuntimeException err) {
			XuluGUIMessages.showError(this, err);
			return;
		}
		switch (index) {
		case STEP:
		case START:
			pauseAfterStep = index == STEP;
			if (newRun) {
				running = true;
				runEnded = false;
				thread.start();
			} else
				thread.resumeThread();
			break;
		case PAUSE:
			if (running)
				thread.pauseThread();
			break;
		case STOP:
			if (running)
				thread.stopThread();
			break;
		}
		updateButtons();
	}

	/** Pause and Stop only while a run is active. */
	private void updateButtons() {
		buttons[PAUSE].setEnabled(running);
		buttons[STOP].setEnabled(running);
	}
}
