/*
 * Builds a Swing internal window for running several models together. It has a Start/Step/Stop
 * strip on top, a middle row with a single-selection model list beside a command list and their
 * buttons, and a console text area at the bottom. initialize() sets size and close behaviour, then
 * installs the pane from getJContentPane(), which pulls in every other panel through a chain of
 * lazy getters. Each getter creates its component on the first call and returns that same instance
 * afterwards, so the tree is built once. Most widget fields are package-private so other classes
 * in this package can fill the lists, attach listeners and write to the console; no listeners are
 * registered here.
 */
package appl.plugin.multimodelcontrol;

import edu.soldedor.xulu.gui.XuluInternalFrame;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class MultiModelControlFrame extends XuluInternalFrame {

    static final long serialVersionUID = 1;

    /**
     * Root panel; its three children are stacked top to bottom in the order getJContentPane adds
     * them.
     */
    JPanel jContentPane = null;

    JPanel modelPanel = null;

    JPanel synchronisationPanel = null;

    /**
     * Holds the loaded models; one entry at most can be selected at a time.
     */
    JList modelList = null;
  
    JLabel loadedModels = null;
   
    JList syncCommandList = null;
   
    JLabel syncPanelName = null;
    
    JButton addStepCommand = null;
   
    JButton newOverAllStep = null;

    JButton clearModelSteps = null;
   
    JPanel syncButtonsPanel = null;

    JScrollPane jScrollPane = null;

    private JPanel jPanel = null;

    private JPanel controlPanel = null;

    JButton startButton = null;

    JButton stepButton = null;

    JButton stopButton = null;

    private JPanel jPanel3 = null;

    private JScrollPane jScrollPane1 = null;

    private JPanel jPanel5 = null;

    private JScrollPane jScrollPane2 = null;

    private JLabel jLabel3 = null;

    /**
     * Console output area, package-private so classes in this package can reach it; shown inside
     * jScrollPane2.
     */
    JTextArea console = null;
    
    /**
     * This is the default constructor
     */
    public MultiModelControlFrame() {
        // The title given here is replaced in initialize(), which sets "Multi Model Control".
        super("Multi Model ControlFrame");
        // Builds the whole component tree; it runs after super so the frame already exists to
        // receive the content pane.
        initialize();
    }

    /**
     * This method initializes the frame
     */
    private void initialize() {
        // Fixed starting size of 486 by 395 pixels; setSize is used rather than pack, so the
        // window opens at this size whatever the children prefer.
        this.setSize(486, 395);
        this.setContentPane(getJContentPane());
        this.setTitle("Multi Model Control");
        this.setClosable(true);
        // Closing hides the frame instead of disposing it, so list contents and console text
        // remain when it is shown again.
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        
    }
    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            // BoxLayout must be bound to the same container it lays out; the nested
            // getJContentPane() call returns the panel just assigned on the line above, so it does
            // not recurse further.
            jContentPane.setLayout(new BoxLayout(getJContentPane(), BoxLayout.Y_AXIS));

            // Add order sets the vertical order: control strip first, then the model and command
            // row, then the console panel.
            jContentPane.add(getControlPanel(), null);
            jContentPane.add(getJPanel(), null);
            jContentPane.add(getJPanel5(), null);
        }
        return jContentPane;
    }
    /**
     * This method initializes modelPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getModelPanel() {
        if (modelPanel == null) {
            // Places three cells in column 0: the "Models" label in row 0, the list scroll pane in
            // row 1 and the add button in row 2, with 2 pixels below the button.
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.insets = new Insets(0, 0, 2, 0);
            gridBagConstraints3.gridy = 2;
            gridBagConstraints3.ipadx = 0;
            gridBagConstraints3.ipady = 0;
            gridBagConstraints3.gridx = 0;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            // Only this cell has weights, so the list's scroll pane takes all extra width and
            // height while the label and button keep their natural sizes.
            gridBagConstraints2.fill = GridBagConstraints.BOTH;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.ipadx = 0;
            gridBagConstraints2.ipady = 0;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.weighty = 1.0;
            gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints2.gridx = 0;

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            gridBagConstraints.gridy = 0;
            gridBagConstraints.ipadx = 0;
            gridBagConstraints.gridx = 0;
            
            loadedModels = new JLabel();
            loadedModels.setText("Models");
            // Minimum size of 86 by 10 keeps the label from collapsing when GridBagLayout runs
            // short of space.
            loadedModels.setMinimumSize(new Dimension(86, 10));

            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.weighty = 1.0;
            gridBagConstraints1.weightx = 1.0;

            modelPanel = new JPanel();
            modelPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            modelPanel.setName("modelPanel");
            // The constraints are applied in the add calls below, which are what fix each child's
            // cell.
            modelPanel.setLayout(new GridBagLayout());
            
            modelPanel.add(loadedModels, gridBagConstraints);
            modelPanel.add(getJScrollPane(), gridBagConstraints2);
            modelPanel.add(getAddStepCommand(), gridBagConstraints3);
            
        }

        
   
        return modelPanel;
    }

    /**
     * This method initializes synchronisationPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getSynchronisationPanel() {
        if (synchronisationPanel == null) {
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            // The command list cell sits in row 1, fills both ways and carries the weights, so it
            // grows with the panel; insets leave 5 pixels on the sides and 2 below.
            gridBagConstraints11.fill = GridBagConstraints.BOTH;
            gridBagConstraints11.weighty = 1.0;
            gridBagConstraints11.gridy = 1;
            gridBagConstraints11.insets = new Insets(0, 5, 2, 5);
            gridBagConstraints11.weightx = 1.0;

            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.insets = new Insets(0, 0, 2, 0);
            // Row 11 behaves like row 2 because GridBagLayout gives empty rows no height, so the
            // buttons sit directly under the list.
            gridBagConstraints5.gridy = 11;

            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.ipady = 0;
            gridBagConstraints7.insets = new Insets(3, 0, 3, 0);
            gridBagConstraints7.gridy = 0;
            syncPanelName = new JLabel();
            syncPanelName.setText("Commands");

            synchronisationPanel = new JPanel();
            synchronisationPanel.setToolTipText("Here you can synchronize the steps of multiple models");
            synchronisationPanel.setLayout(new GridBagLayout());
            synchronisationPanel.add(syncPanelName, gridBagConstraints7);
            synchronisationPanel.add(getJScrollPane1(), gridBagConstraints11);
            // Add order here does not set position; each child's gridy does: label 0, list 1,
            // buttons 11.
            synchronisationPanel.add(getSyncButtonsPanel(), gridBagConstraints5);

            
        }
        return synchronisationPanel;
    }

    /**
     * This method initializes modelList
     * 
     * @return javax.swing.JList
     */
    private JList getModelList() {
        if (modelList == null) {
            modelList = new JList();
            modelList.setName("modelList");
            // Single selection keeps the choice to one model at a time.
            modelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            modelList.setToolTipText("All models, which are currently loaded. Doubleclick on a model to set propertys");
            
        }
        return modelList;
    }

    /**
     * This method initializes syncCommandList
     * 
     * @return javax.swing.JList
     */
    private JList getSyncCommandList() {
        if (syncCommandList == null) {
            // No selection mode is set, so the JList default of multiple interval selection
            // applies.
            syncCommandList = new JList();
            syncCommandList.setToolTipText("The list of commands to be executed");
           
        }
        return syncCommandList;
    }

    /**
     * This method initializes addStepCommand
     * 
     * @return javax.swing.JButton
     */
    private JButton getAddStepCommand() {
        if (addStepCommand == null) {
            addStepCommand = new JButton();
            addStepCommand.setText("Add ====> ");
            // In the model panel's GridBagLayout this cell has no fill, so the button keeps this
            // preferred size of 100 by 20.
            addStepCommand.setPreferredSize(new Dimension(100, 20));
            
        }
        return addStepCommand;
    }

    /**
     * This method initializes newOverAllStep
     * 
     * @return javax.swing.JButton
     */
    private JButton getNewOverAllStep() {
        if (newOverAllStep == null) {
            newOverAllStep = new JButton();
            newOverAllStep.setText("Add Repeat");
            // GridLayout gives both button cells the same size, so the shown width comes from the
            // panel, not from this value; it still counts toward the panel's preferred size, which
            // GridLayout takes from its largest child.
            newOverAllStep.setPreferredSize(new Dimension(119, 20));
            
        }
        return newOverAllStep;
    }

    /**
     * This method initializes clearModelSteps
     * 
     * @return javax.swing.JButton
     */
    private JButton getClearModelSteps() {
        if (clearModelSteps == null) {
            clearModelSteps = new JButton();
            clearModelSteps.setText("Delete entry");
            // Same as above: with a preferred width of 64, this button still gets a cell as wide
            // as its neighbour's.
            clearModelSteps.setPreferredSize(new Dimension(64, 20));
        }
        return clearModelSteps;
    }

    /**
     * This method initializes syncButtonsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getSyncButtonsPanel() {
        if (syncButtonsPanel == null) {
            // One row of two equal cells: "Add Repeat" on the left, "Delete entry" on the right,
            // in the order of the add calls below.
            GridLayout gridLayout1 = new GridLayout();
            gridLayout1.setRows(1);
            gridLayout1.setColumns(2);
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.anchor = GridBagConstraints.WEST;
            gridBagConstraints9.gridx = GridBagConstraints.RELATIVE;
            gridBagConstraints9.gridy = GridBagConstraints.RELATIVE;
            gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints8.gridy = GridBagConstraints.RELATIVE;
            gridBagConstraints8.gridx = GridBagConstraints.RELATIVE;
            syncButtonsPanel = new JPanel();
            syncButtonsPanel.setLayout(gridLayout1);
            syncButtonsPanel.add(getNewOverAllStep(), null);
            syncButtonsPanel.add(getClearModelSteps(), null);
        }
        return syncButtonsPanel;
    }

   
    /**
     * Overrides the parent's refresh hook with an empty body, so a refresh request leaves this
     * window unchanged.
     */
    @Override
    public void refresh() {

    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            // The list sits in the viewport so scroll bars appear once its entries exceed the
            // visible area.
            jScrollPane.setViewportView(getModelList());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            // Because rows is 1, which is nonzero, GridLayout ignores the column count of 4 and
            // derives columns from the children. The two panels added below give two columns, each
            // taking half the row's width.
            GridLayout gridLayout = new GridLayout();
            gridLayout.setRows(1);
            gridLayout.setVgap(0);
            gridLayout.setColumns(4);
            gridLayout.setHgap(0);
            jPanel = new JPanel();
            jPanel.setLayout(gridLayout);
            jPanel.add(getModelPanel(), null);
            jPanel.add(getSynchronisationPanel(), null);
        }
        return jPanel;
    }

    /**
     * This method initializes controlPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getControlPanel() {
        if (controlPanel == null) {
            // With one child the single cell spans the whole width; the 5-pixel gaps apply only
            // between cells, so here they add no space.
            GridLayout gridLayout3 = new GridLayout();
            gridLayout3.setRows(1);
            gridLayout3.setHgap(5);
            gridLayout3.setColumns(2);
            gridLayout3.setVgap(5);
            controlPanel = new JPanel();
            // BoxLayout honours maximum sizes, so this strip is held to 20 pixels high and the
            // extra height goes to the panels below it.
            controlPanel.setMaximumSize(new Dimension(1000, 20));
            controlPanel.setLayout(gridLayout3);
            controlPanel.add(getJPanel3(), null);
        }
        return controlPanel;
    }

    /**
     * This method initializes startButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getStartButton() {
        if (startButton == null) {
            startButton = new JButton();
            startButton.setText("Start");
            
        }
        return startButton;
    }

    /**
     * This method initializes stepButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getStepButton() {
        if (stepButton == null) {
            stepButton = new JButton();
            stepButton.setText("Step");
            
        }
        return stepButton;
    }

    /**
     * This method initializes stopButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getStopButton() {
        if (stopButton == null) {
            stopButton = new JButton();
            stopButton.setText("Stop");
           
        }
        return stopButton;
    }

    /**
     * This method initializes jPanel3
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel3() {
        if (jPanel3 == null) {
            // With RELATIVE placement each button goes to the right of the one before, giving one
            // row of Start, Step, Stop. With no weights, GridBagLayout centres the group in the
            // panel.
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = GridBagConstraints.RELATIVE;
            gridBagConstraints14.gridy = GridBagConstraints.RELATIVE;
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = GridBagConstraints.RELATIVE;
            gridBagConstraints13.gridy = GridBagConstraints.RELATIVE;
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            // WEST anchor only moves the Start button within its own cell; the cell is sized to
            // the button, so nothing shifts.
            gridBagConstraints12.anchor = GridBagConstraints.WEST;
            gridBagConstraints12.gridy = GridBagConstraints.RELATIVE;
            gridBagConstraints12.gridx = GridBagConstraints.RELATIVE;
            jPanel3 = new JPanel();
            jPanel3.setLayout(new GridBagLayout());
            jPanel3.add(getStartButton(), gridBagConstraints12);
            jPanel3.add(getStepButton(), gridBagConstraints13);
            jPanel3.add(getStopButton(), gridBagConstraints14);

        }
        return jPanel3;
    }

    /**
     * This method initializes jScrollPane1
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane1() {
        if (jScrollPane1 == null) {
            jScrollPane1 = new JScrollPane();
            jScrollPane1.setViewportView(getSyncCommandList());
        }
        return jScrollPane1;
    }

    /**
     * This method initializes jPanel5
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel5() {
        if (jPanel5 == null) {
            // Label in row 3 and console in row 4; the rows above are empty and take no height, so
            // the label sits directly above the console.
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.anchor = GridBagConstraints.NORTH;
            gridBagConstraints4.insets = new Insets(3, 0, 0, 0);
            gridBagConstraints4.gridy = 3;
            jLabel3 = new JLabel();
            jLabel3.setText("Console");
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            // Fills both ways and carries both weights, so the console takes all spare space in
            // this panel; the SOUTH anchor then has no effect.
            gridBagConstraints15.fill = GridBagConstraints.BOTH;
            gridBagConstraints15.weighty = 1;
            gridBagConstraints15.gridy = 4;
            gridBagConstraints15.gridx = 0;
            gridBagConstraints15.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints15.weightx = 1.0;
            jPanel5 = new JPanel();
            jPanel5.setLayout(new GridBagLayout());
            jPanel5.add(jLabel3, gridBagConstraints4);
            jPanel5.add(getJScrollPane2(), gridBagConstraints15);
        }
        return jPanel5;
    }

    /**
     * This method initializes jScrollPane2
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane2() {
        if (jScrollPane2 == null) {
            jScrollPane2 = new JScrollPane();
            // The text area sits in the viewport so long output scrolls instead of widening the
            // panel.
            jScrollPane2.setViewportView(getConsole());
        }
        return jScrollPane2;
    }

    /**
     * This method initializes console
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getConsole() {
        if (console == null) {
            // Created empty with default settings; text is added to it through the console field.
            console = new JTextArea();
        }
        return console;
    }

} // @jve:decl-index=0:visual-constraint="10,10"
