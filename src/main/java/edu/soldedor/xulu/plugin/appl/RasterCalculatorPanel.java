/*
 * Provides a Swing panel for defining and running raster calculations over objects in the Xulu
 * data pool. Rasters and filter matrices are collected in two tables, either by context menu
 * dialogs or by dragging them from the data pool frame. A rule is typed into the inherited rule
 * field, and the panel can load a default filter file into the pool. performCalculation reads the
 * tables, resolves or creates the output grid, and passes everything to
 * RasterCalculator.calculate. Data pool change events make the panel refresh its output combo and
 * mark both table models' candidate lists as stale.
 */
package edu.soldedor.xulu.plugin.appl;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.appl.DataPool;
import edu.soldedor.xulu.data.DynamicXuluObject;
import edu.soldedor.xulu.data.XuluObject;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.gui.XuluGUIUtil;
import edu.soldedor.xulu.io.ImportFactory;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import schmitzm.data.RasterCalculator;
import schmitzm.data.RasterFilter;
import schmitzm.data.WritableGrid;
import schmitzm.data.event.ObjectEvent;
import schmitzm.data.event.ObjectListener;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyReadAccess;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.Properties;
import schmitzm.data.property.Property;
import schmitzm.data.property.PropertyReadAccess;
import schmitzm.data.property.ScalarProperty;
import schmitzm.swing.InputOption;
import schmitzm.swing.ManualInputOption;
import schmitzm.swing.MultipleOptionPane;
import schmitzm.swing.OperationTreePanel;
import schmitzm.swing.SelectionInputOption;
import schmitzm.swing.SwingUtil;
import schmitzm.swing.table.AbstractMutableTableModel;
import schmitzm.swing.table.MutableTable;

public class RasterCalculatorPanel extends OperationTreePanel {
    /**
     * Anonymous listeners below use this reference as the dialog parent, because inside an
     * anonymous class plain this means the listener.
     */
    private final Component THIS = this;

    /**
     * Resolved in loadDefaultFilter as <plugin directory>/RasterCalculator/default_filter.inp.
     */
    public static final String DEFAULT_FILTER_FILENAME = "default_filter.inp";

    /**
     * Keys into the inherited layoutConstraints map; the constructor fills them and initGUI reads
     * them when adding components.
     */
    public static final String INRASTER_LABEL = "inputRasterLabel";
    public static final String INRASTER_TABLE = "inputRasterTable";
    public static final String INFILTER_LABEL = "inputFilterLabel";
    public static final String INFILTER_TABLE = "inputFilterTable";
    public static final String OUTRASTER_FIELD = "outputRasterField";
    public static final String LOADFILTER_BUTTON = "filterButton";

    /**
     * Source of the data pool, registry, main frame and plugin directory used throughout the
     * panel.
     */
    protected XuluModellingPlatform appl = null;

    protected MutableTable inputRasterTable = null;
    private InputRasterTableModel inputRasterTableModel = null;
    private JScrollPane inputRasterScrollPane = null;

    protected MutableTable inputFilterTable = null;
    private InputFilterTableModel inputFilterTableModel = null;
    private JScrollPane inputFilterScrollPane = null;

    protected SelectionInputOption.Combo outputRaster = null;

    protected JButton loadDefaultFilterButton = null;

    private Component dragSourceComponent = null;

    /**
     * Builds the full GUI at once; the protected constructor lets a subclass postpone that step.
     */
    public RasterCalculatorPanel(XuluModellingPlatform appl) {
        this(appl, true);
    }

    /**
     * When initGUI is false the caller must run initGUI before refresh, since refresh dereferences
     * the raster table model and the output combo that initGUI creates.
     */
    protected RasterCalculatorPanel(XuluModellingPlatform appl, boolean initGUI) {
        super(false);
        this.appl = appl;

        // Registers extra operator names with descriptions in the inherited operator lists, keyed
        // by the same string.
        avOperators.add("X");
        avOperatorsDesc.put("X", "Raster cell X");
        avOperators.add("Y");
        avOperatorsDesc.put("Y", "Raster cell Y");
        avOperators.add("NoData");
        avOperatorsDesc.put("NoData", "NoData value");
        avOperators.add("isNoData");
        avOperatorsDesc.put("isNoData", "isNoData(.)");

        // overwrite input table
        layoutConstraints.put(INRASTER_LABEL, new GridBagConstraints(0, 0, 2,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        // The grid puts the raster label and table in rows 0 and 1, the filter label and table in
        // rows 2 and 3, the rule and operator combo in row 4, the output raster in row 5, and
        // start and load-filter buttons in row 6. Only the two tables have vertical weight 1.0, so
        // they share all extra height.
        layoutConstraints.put(INRASTER_TABLE, new GridBagConstraints(0, 1, 2,
                1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
        layoutConstraints.put(INFILTER_LABEL, new GridBagConstraints(0, 2, 2,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        layoutConstraints.put(INFILTER_TABLE, new GridBagConstraints(0, 3, 2,
                1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
        layoutConstraints.put(RULE_TEXTFIELD, new GridBagConstraints(0, 4, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
        layoutConstraints.put(OPERATOR_COMBOBOX, new GridBagConstraints(1, 4,
                1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 2, 2));
        layoutConstraints.put(OUTRASTER_FIELD, new GridBagConstraints(0, 5, 2,
                1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 2, 2));
        layoutConstraints.put(START_BUTTON, new GridBagConstraints(0, 6, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 5, 10), 0, 0));
        layoutConstraints.put(LOADFILTER_BUTTON, new GridBagConstraints(1, 6,
                1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));

        // refresh reads components that initGUI creates, so this order is required.
        if (initGUI) {
            initGUI();
            refresh();
        }

        // Every pool change rebuilds the output combo at once, while the table models only set a
        // flag and recompute lazily.
        appl.getDataPool().addObjectListener(new ObjectListener() {

            @Override
            public void performObjectEvent(ObjectEvent e) {
                if (e instanceof DataPool.DataPoolChangeEvent) {
                    RasterCalculatorPanel.this.refresh();
                }
            }
        });
    }

    /**
     * Initializes the Gui; needs to be called to initialize rest of Gui!
     */
    @Override
    protected void initGUI() {
        // Inherited components are created first; this method then adds its own, placed by the
        // constraints set in the constructor.
        super.initGUI();

        // initialize new components
        inputRasterTableModel = new InputRasterTableModel(appl);
        inputRasterTable = new InputTable(inputRasterTableModel,
                "Simply drag raster objects from xulu data pool to this table");
        inputRasterScrollPane = inputRasterTable.createScrollPane();

        inputFilterTableModel = new InputFilterTableModel(appl);
        inputFilterTable = new InputTable(inputFilterTableModel,
                "Simply drag matrix properties from xulu data pool to this table");
        inputFilterScrollPane = inputFilterTable.createScrollPane();

        outputRaster = new SelectionInputOption.Combo("Output raster:", false);
        // An empty selection makes performCalculation ask for a name and create a new grid in the
        // data pool.
        outputRaster.setToolTipText("Leave this fiels empty, to create an new raster as output");

        loadDefaultFilterButton = new JButton("Load default filter...");
        loadDefaultFilterButton
                .addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        loadDefaultFilter();
                    }
                });

        // init drag & drop
        DropTarget dropTarget = new DropTarget(appl.getMainFrame(),
                new DropTargetAdapter() {
                    // The drag is tested against the data pool frame's current selection, not the
                    // transferable data. Returning early leaves the drag accepted; it is rejected
                    // only when no selected object yields grids.
                    @Override
                    public void dragEnter(final DropTargetDragEvent e) {
                        // Accept drop if a WritableGrid could be found
                        for (Object obj : appl.getMainFrame()
                                .getDataPoolFrame().getSelectedObjects()) {
                            if (getWritableGridsFromObject(obj) != null) {
                                return;
                            }
                        }
                        e.rejectDrag();
                    }

                    @Override
                    public void drop(DropTargetDropEvent e) {
                        // Dropped objects are again taken from the pool frame's selection. Each
                        // grid is added on its own, so a size mismatch shows an error for that
                        // grid while the loop continues with the rest.
                        for (Object obj : appl.getMainFrame()
                                .getDataPoolFrame().getSelectedObjects()) {
                            WritableGrid grids[] = getWritableGridsFromObject(obj);
                            if (grids != null) {
                                for (WritableGrid grid : grids) {
                                    try {
                                        // The one-argument overload looks up the display name of
                                        // the grid among the model's candidate objects.
                                        inputRasterTableModel
                                                .addRaster(grid);
                                    } catch (Exception err) {
                                        XuluGUIMessages.showError(THIS, err);
                                    }
                                }
                            }
                        }
                    }
                });
        // The same drop target is registered on the table and its scroll pane, so drops below the
        // last row are handled as well.
        inputRasterTable.setDropTarget(dropTarget);
        inputRasterScrollPane.setDropTarget(dropTarget);

        // A second target with the same scheme, but for matrix properties going into the filter
        // table.
        dropTarget = new DropTarget(appl.getMainFrame(), new DropTargetAdapter() {
            @Override
            public void dragEnter(final DropTargetDragEvent e) {
                // Accept drop if a MatrixProperty can be found
                for (Object obj : appl.getMainFrame()
                        .getDataPoolFrame().getSelectedObjects()) {
                    if (getMatrixPropertiesFromObject(obj) != null) {
                        return;
                    }
                }
                e.rejectDrag();
            }

            @Override
            public void drop(DropTargetDropEvent e) {
                for (Object obj : appl.getMainFrame().getDataPoolFrame()
                        .getSelectedObjects()) {
                    // A Properties object yields a possibly empty array, so dragEnter accepts it
                    // even when it holds no matrices, and the drop then adds nothing.
                    MatrixProperty matrices[] = getMatrixPropertiesFromObject(obj);
                    if (matrices != null) {
                        for (MatrixProperty matrix : matrices) {
                            try {
                                inputFilterTableModel.addFilterMatrix(matrix);
                            } catch (Exception err) {
                                // Errors such as an even-sized or non-2D matrix are reported per
                                // matrix, and the remaining matrices are still tried.
                                XuluGUIMessages.showError(SwingUtil.getParentWindowComponent(THIS), err);
                            }
                        }
                    }
                }
            }
        });
        inputFilterTable.setDropTarget(dropTarget);
        inputFilterScrollPane.setDropTarget(dropTarget);

        // add new created components to panel
        this
                .add(
                        new JLabel(
                                "Input-Rasters (use context menu or simply drag rasters from xulu data pool):"),
                        layoutConstraints.get(INRASTER_LABEL));
        this.add(inputRasterScrollPane, layoutConstraints.get(INRASTER_TABLE));
        this
                .add(
                        new JLabel(
                                "Input-Filter (use context menu or simply drag matrixes from xulu data pool):"),
                        layoutConstraints.get(INFILTER_LABEL));
        this.add(inputFilterScrollPane, layoutConstraints.get(INFILTER_TABLE));
        this.add(outputRaster, layoutConstraints.get(OUTRASTER_FIELD));
        this.add(loadDefaultFilterButton, layoutConstraints
                .get(LOADFILTER_BUTTON));

    }

    /**
     * Updates the raster model's option combo, which recomputes only when the data pool changed,
     * then redraws the raster table. It rebuilds the output combo and puts back the earlier
     * selection. The filter model is not touched here because its performAddRow refreshes its own
     * combo.
     */
    public void refresh() {
        inputRasterTableModel.refreshInputOption();
        inputRasterTableModel.fireTableDataChanged();
        Object oldSelection = outputRaster.getValue();
        // Index 0 of the result holds the objects and index 1 their display names, in matching
        // order.
        Object[][] fitObjects = XuluGUIUtil.determineObjectsFromDataPool(
                WritableGrid.class, appl.getDataPool());
        outputRaster.setSelectionObjects(fitObjects[0], fitObjects[1]);
        outputRaster.setSelectedItem(oldSelection);
    }

    /**
     * Checks user inputs and throws error
     */
    protected void checkInputsAndError() {
        // Checks run in order: output combo, rule field, then the calculator's own rule parse. The
        // first failure throws an IllegalArgumentException.
        if (!outputRaster.isInputValid()) {
            throw new IllegalArgumentException("Ausgabe-Raster nicht zulaessig!");
        }

        if (!rule.isInputValid()) {
            throw new IllegalArgumentException("Formel nicht zulaessig!");
        }

        RasterCalculator.checkRuleAndError(rule.getValue());
    }

    /**
     * isNoData and every operator whose first character is 'F' take one argument. The 'F' case
     * matches filter row labels such as "F0" or "F2" from the filter table. The operator must be
     * non-empty because charAt(0) is read.
     */
    @Override
    protected int getParameterCount(String op) {
        if (op.equalsIgnoreCase("isNoData") || (op.charAt(0) == 'F')) {
            return 1;
        }
        return super.getParameterCount(op);
    }

    private void loadDefaultFilter() {
        try {
            ImportFactory[] factories = appl.getRegistry().getImportFactories(
                    DynamicXuluObject.class);
            // Exactly one import factory is required; zero or several abort with an exception that
            // the outer catch shows as an error dialog.
            if (factories.length < 1) {
                throw new java.lang.UnsupportedOperationException(
                        "No import factory for DynamicXuluObject found in registry!");
            }
            if (factories.length > 1) {
                throw new java.lang.UnsupportedOperationException(
                        "More than one import factories for DynamicXuluObject found in registry!");
            }
            ImportFactory importFac = factories[0];
            // The factory's source type must accept a File or a FileInputStream, because only
            // those two import objects are built below.
            if (!(importFac.getImportSourceType().isAssignableFrom(File.class) || importFac
                    .getImportSourceType().isAssignableFrom(
                            FileInputStream.class))) {
                throw new java.lang.UnsupportedOperationException(
                        "Registrated import factories for DynamicXuluObject "
                                + "can neither import from File nor from FileInputStream!");
            }
            File importFile = new File(appl.getPluginDirectory(),"RasterCalculator"+File.separator+DEFAULT_FILTER_FILENAME);
            Object importObject = null;
            // If the source type accepts both, the second check overwrites the File with a stream,
            // so the stream is used.
            if (importFac.getImportSourceType().isAssignableFrom(File.class)) {
                importObject = importFile;
            }
            if (importFac.getImportSourceType().isAssignableFrom(
                    FileInputStream.class)) {
                importObject = new FileInputStream(importFile);
            }

            DynamicXuluObject dynXuluObj;
            try {
                dynXuluObj = (DynamicXuluObject) importFac
                        .importObject(importObject, appl.getRegistry());
            } finally {
                if (importObject instanceof FileInputStream)
                    ((FileInputStream) importObject).close();
            }

            // Pool objects are matched by description, so an earlier load of the same file is
            // found by its description.
            XuluObject[] presentObj = appl.getDataPool().getObjects(
                    dynXuluObj.getDescription());
            // Objects with the same description are replaced only after confirmation. Cancelling
            // or closing the dialog leaves the data pool untouched, and the loaded object is not added.
            if (presentObj.length > 0) {
                if (MultipleOptionPane
                        .showConfirmDialog(
                                this,
                                "Override existing data pool object(s) '"
                                        + dynXuluObj.getDescription() + "'?",
                                "Override...", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    return;
                }
                for (XuluObject xuluObj : presentObj) {
                    appl.getDataPool().removeObject(xuluObj);
                }
            }

            // The object is added before the second question, so it stays in the pool whichever
            // answer is given.
            appl.getDataPool().addObject(dynXuluObj);

            // Cancelling or closing here keeps the loaded object in the data pool but adds none of its
            // matrices to the filter list.
            if (MultipleOptionPane.showConfirmDialog(this,
                    "Add loaded filters automatically to filter list?",
                    "Add filter...", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }

            // Each matrix goes through the 2D and odd-size checks. The first failure skips the
            // rest of the loop and reaches the outer catch.
            Property[] props = dynXuluObj.getProperties(MatrixProperty.class)
                    .getProperties();
            for (Property matrix : props) {
                inputFilterTableModel
                        .addFilterMatrix((MatrixProperty) matrix);
            }

        } catch (Exception err) {
            // Every failure in this method, from the registry lookup to the filter checks, ends
            // here as an error dialog and is not propagated.
            XuluGUIMessages.showError(this, err);
        }
    }

    /**
     * Returns null when the user cancels the name dialog for a new output raster; otherwise it
     * returns the grid that was written. Rasters and filters are read first, in table row order.
     */
    protected Object performCalculation() throws Exception {
        WritableGrid[] inGrid = inputRasterTableModel.getRasters();
        RasterFilter[] inFilter = inputFilterTableModel.getFilter();
        WritableGrid outGrid = null;
        Object outGridValue = outputRaster.getValue();

        if (outGridValue == null) {
            Object[] retObject = MultipleOptionPane.showMultipleInputDialog(
                    SwingUtil.getParentWindowComponent(THIS),"Create new Object...",
                    new InputOption[] { new ManualInputOption.Text(
                            "Raster name:", true, "RasterCalculator OUT") });
            if (retObject==null) return null;
            String rasterName = (String) retObject[0];
            SingleGrid singleGrid = null;
            // With inputs present, the first input grid is passed to the default SingleGrid
            // factory along with false. With no inputs it calls newInstance(true).
            if (inGrid.length > 0) {
                singleGrid = (SingleGrid) appl
                        .getRegistry().getDefaultFactory(SingleGrid.class)
                        .newInstance(false, inGrid[0]);
            } else {
                singleGrid = (SingleGrid) appl
                        .getRegistry().getDefaultFactory(SingleGrid.class)
                        .newInstance(true);
            }
            singleGrid.setDescription(rasterName);
            // The new object goes into the data pool before the calculation, and the combo is set
            // to its grid so the next run writes into it again.
            appl.getDataPool()
                    .addObject(singleGrid);
            outGrid = singleGrid.getGrid();
            outputRaster.setValue(outGrid);
        } else {
            // The combo may hold a SingleGrid or a bare WritableGrid; both end up as the
            // WritableGrid that receives the results.
            outGrid = (outGridValue instanceof SingleGrid ? ((SingleGrid) outGridValue)
                    .getGrid()
                    : (WritableGrid) outGridValue);
        }

        RasterCalculator.calculate(rule.getValue(), inGrid, inFilter, outGrid);

        return outGrid;
    }

    /**
     * Helper-function to extract WritableGrids from a given (inventory)
     * object.
     */
    private static WritableGrid[] getWritableGridsFromObject(Object obj) {
        // if SingleGrid extract grid-property
        if (obj instanceof SingleGrid) {
            obj = ((SingleGrid) obj).getProperty("Grid");
        }
        // if MultiGrid extract grids-property
        if (obj instanceof MultiGrid) {
            obj = ((MultiGrid) obj).getProperty("Grids");
        }
        // if now obj is a WritableGrid
        if (obj instanceof WritableGrid) {
            return new WritableGrid[] { (WritableGrid) obj };
        }
        // if obj is a scalar-property containing a GRID
        if ((obj instanceof ScalarProperty)
                && WritableGrid.class
                        .isAssignableFrom(((ScalarProperty) obj).getType())) {
            // A scalar property is read at the empty index int[0], giving its single value.
            return new WritableGrid[] { (WritableGrid) ((ScalarProperty) obj)
                    .getOneTimeReadAccess().getValue(new int[0]) };
        }
        // if obj is a list-property with a GRID as entries
        if ((obj instanceof ListProperty)
                && WritableGrid.class.isAssignableFrom(((ListProperty) obj)
                        .getType())) {
            // The read access is released once every entry has been copied. For example, a list of
            // three grids gives an array of length three, and a list with no entries gives a
            // non-null empty array.
            ListPropertyReadAccess access = ((ListProperty) obj)
                    .getReadAccess(obj);
            WritableGrid[] grids = new WritableGrid[access.getCount()];
            for (int i = 0; i < grids.length; i++) {
                grids[i] = (WritableGrid) access.getValue(new int[] { i });
            }
            access.release();
            return grids;
        }
        return null;
    }

    /**
     * Helper-function to extract MatrixProperties from a given (inventory)
     * object.
     */
    private static MatrixProperty[] getMatrixPropertiesFromObject(Object obj) {
        if (obj instanceof MatrixProperty) {
            return new MatrixProperty[] { (MatrixProperty) obj };
        }
        if (obj instanceof Properties) {
            Property[] props = ((Properties) obj)
                    .getProperties(MatrixProperty.class).getProperties();
            MatrixProperty[] matrices = new MatrixProperty[props.length];
            for (int i = 0; i < props.length; i++) {
                matrices[i] = (MatrixProperty) props[i];
            }
            return matrices;
        }
        return null;
    }

    /**
     * Table which uses a special table model to show a list of objects which
     * can be selected over a table editor or a context menu. The objects can
     * also be selected over drag&drop.
     */
    private class InputTable extends MutableTable {

        /**
         * Hides the header and narrows column 0 to at most 30 pixels, since it only holds the
         * short row label.
         */
        public InputTable(InputTableModel tableModel, String toolTip) {
            super(tableModel, 6);
            this.setToolTipText(toolTip);
            this.setTableHeader(null);
            this.setShowGrid(false);
            this.getColumnModel().getColumn(0).setMaxWidth(30);

            // set mouse listener
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A left double click inserts the selected row's label, such as "#0" or "F1",
                    // into the rule text field and gives that field focus, so rules can refer to
                    // table rows by label.
                    if (e.getButton() == MouseEvent.BUTTON1
                            && e.getClickCount() == 2) {
                        String selValue = (String) InputTable.this.getModel()
                                .getValueAt(InputTable.this.getSelectedRow(), 0);
                        performOperatorInsert(selValue,
                                (JTextField) rule.getInputComponent());
                        rule.grabFocus();
                        return;
                    }
                }
            });
        }

        public InputTable(InputTableModel tableModel) {
            this(tableModel, "");
        }

    }

    /**
     * Base-model for tables in RasterCalculatorPanel to show a list of
     * objects on which operation rules are applied on.
     */
    private abstract class InputTableModel<O> extends
            AbstractMutableTableModel {
        /** List of objects. */
        protected Vector<O> objects = new Vector<O>();
        /**
         * Display names for objects, kept at the same indices.
         */
        protected Vector<String> objectNames = new Vector<String>();

        /** Xulu application this model works on. */
        protected XuluModellingPlatform appl = null;
        /** Selection input option combo-box for adding objects to the table. */
        protected SelectionInputOption.Combo objectInputOption = null;

        /** Row index prefix shown in first table column. */
        protected String rowIndexPrefix = null;

        /**
         * Flag, that DataPool changed, and therefore refresh of fit-object
         * list needed.
         */
        protected boolean dataPoolChanged = true;

        /** Fit-Objects of the implementing model class. */
        protected Object[] fitObjects = null;
        /**
         * Display names parallel to fitObjects; the raster and filter add methods search both by
         * identity to name an object.
         */
        protected String[] fitObjectNames = null;

        /**
         * appl must be set before refreshInputOption, because that call reaches the subclass's
         * determineFitObjectsAndNames, which reads appl. The flag starts as true, so the first
         * call fills the cache.
         */
        public InputTableModel(XuluModellingPlatform appl, String rowIndexPrefix) {
            this.appl = appl;
            this.rowIndexPrefix = rowIndexPrefix;

            // initialize SelectionInputOption.Combo object
            this.objectInputOption = new SelectionInputOption.Combo(
                    this.getColumnName(1), true);
            // fill SelectionInputOption.Combo with fit objects
            this.refreshInputOption();

            // set Data-Pool listener
            appl.getDataPool().addObjectListener(new ObjectListener() {
                @Override
                public void performObjectEvent(ObjectEvent e) {
                    // Only sets the flag; the candidate list is rebuilt on the next
                    // refreshFitObjects call.
                    if (e instanceof DataPool.DataPoolChangeEvent) {
                        dataPoolChanged = true;
                    }
                }
            });
        }

        /**
         * Refreshes fit-object list, if DataPool changed.
         */
        protected void refreshFitObjects() {
            if (dataPoolChanged) {
                determineFitObjectsAndNames();
            }
            // Cleared after each call, so the lists are rebuilt at most once per data pool change.
            dataPoolChanged = false;
        }

        /**
         * Refreshs input option according to the changed DataPool.
         */
        protected void refreshInputOption() {
            refreshFitObjects();
            objectInputOption.setSelectionObjects(fitObjects, fitObjectNames);
        }

        /**
         * Fills fitObjects matching the implementation-type (O).
         */
        protected abstract void determineFitObjectsAndNames();

        @Override
        public void performRemoveRow(int row) {
            // Both vectors must lose the same index to stay aligned. Labels are row-based, so
            // removing row 0 of three turns the old "#1" into "#0", and rules using the old labels
            // then point to other entries.
            objects.remove(row);
            objectNames.remove(row);
        }

        @Override
        public void performChangeData(int row, int col) {
            // does nothing
        }

        @Override
        public int getRowCount() {
            return objects.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            switch (col) {
            case 0:
                // For example, prefix "F" and row 2 give "F2".
                return rowIndexPrefix + row;
            case 1:
                return objectNames.elementAt(row);
            default:
                return null;
            }
        }
    }

    /**
     * Special table model for rasters.
     */
    private class InputRasterTableModel extends
            InputTableModel<WritableGrid> {
        public InputRasterTableModel(XuluModellingPlatform appl) {
            super(appl, "#");
        }

        @Override
        public String[] createColumnNames() {
            return new String[] { "Index", "Raster-Object" };
        }

        @Override
        protected void determineFitObjectsAndNames() {
            // MultiGrids are collected before single grids into the same two vectors, so they come
            // first in the combo.
            Vector fitRasterObjects = new Vector();
            Vector fitRasterObjectNames = new Vector();
            // determine all rasters
            XuluGUIUtil.determineObjectsFromDataPool(MultiGrid.class,
                    appl.getDataPool(), fitRasterObjects, fitRasterObjectNames);
            XuluGUIUtil.determineObjectsFromDataPool(WritableGrid.class,
                    appl.getDataPool(), fitRasterObjects, fitRasterObjectNames);
            fitObjects = fitRasterObjects.toArray();
            fitObjectNames = (String[]) fitRasterObjectNames
                    .toArray(new String[0]);
        }

        public WritableGrid[] getRasters() {
            return objects.toArray(new WritableGrid[0]);
        }

        @Override
        public void performAddRow() {
            // Only the cached lists are refreshed here; the panel's refresh updates this combo
            // after each data pool change.
            refreshFitObjects();

            // add new entry
            Object value[] = MultipleOptionPane
                    .showMultipleInputDialog(RasterCalculatorPanel.this.getParent(),
                            "Select raster...",
                            new InputOption[] { objectInputOption });

            // A null result means the dialog was cancelled. The chosen value is then read from the
            // option itself, not from the returned array.
            if (value == null) {
                return;
            }
            Object selObject = objectInputOption.getValue();
            String selName = (String) objectInputOption.getSelectedDisplayItem();
            if (selObject instanceof WritableGrid) {
                addRaster((WritableGrid) selObject, selName);
            }
            // A MultiGrid adds each of its grids with an index suffix, such as "dem[0]" and
            // "dem[1]". A size mismatch thrown by addRaster is not caught here.
            if (selObject instanceof MultiGrid) {
                MultiGrid multiGrid = (MultiGrid) selObject;
                for (int i = 0; i < multiGrid
                        .getGridCount(); i++) {
                    addRaster(multiGrid
                            .getGrid(i), selName + "[" + i + "]");
                }
                return;
            }
        }

        public void addRaster(WritableGrid raster, String name) {
            refreshFitObjects();
            // Every raster must match the width and height of the first row. With a first raster
            // of 100x50, adding one of 100x60 throws and the table stays unchanged.
            if (objects.size() > 0) {
                WritableGrid presentGrid = objects.elementAt(0);
                if ((raster.getWidth() != presentGrid.getWidth())
                        || (raster.getHeight() != presentGrid.getHeight())) {
                    throw new UnsupportedOperationException(
                            "New Raster does not fit to the other rasters in the list!");
                }
            }
            objects.add(raster);
            objectNames.add(name);
            fireTableDataChanged();
        }

        /**
         * Looks up the display name by object identity among the cached candidates and falls back
         * to "dummy" when the grid is not listed, for example a grid taken from inside a property.
         */
        public void addRaster(WritableGrid raster) {
            refreshFitObjects();
            String rasterName = "dummy";
            for (int i = 0; i < fitObjects.length; i++) {
                if (raster == fitObjects[i]) {
                    rasterName = fitObjectNames[i];
                    break;
                }
            }
            addRaster(raster, rasterName);
        }
    }

    /**
     * Special table model for filter matrices.
     */
    private class InputFilterTableModel extends
            InputTableModel<MatrixProperty> {
        public InputFilterTableModel(XuluModellingPlatform appl) {
            super(appl, "F");
        }

        @Override
        public String[] createColumnNames() {
            return new String[] { "Index", "Filter-Object" };
        }

        @Override
        protected void determineFitObjectsAndNames() {
            // determine all matrix objects
            Object[][] fitMatrixObjects = XuluGUIUtil
                    .determineObjectsFromDataPool(MatrixProperty.class,
                            appl.getDataPool());
            // Uses the returned arrays directly: objects at index 0, names at index 1.
            fitObjects = fitMatrixObjects[0];
            fitObjectNames = (String[]) fitMatrixObjects[1];
        }

        /**
         * Copies each matrix into a new RasterFilter, in table order, so filter i matches label
         * "Fi". Matrix dimension 0 is x and dimension 1 is y: a 3x5 matrix becomes a filter 3 wide
         * and 5 high, read at {x, y}. Each read access is released after its matrix is copied.
         */
        public RasterFilter[] getFilter() {
            RasterFilter[] filter = new RasterFilter[objects.size()];
            PropertyReadAccess access;
            for (int i = 0; i < objects.size(); i++) {
                MatrixProperty matrix = objects.elementAt(i);
                filter[i] = new RasterFilter(matrix.getSize(0), matrix.getSize(1));
                access = matrix.getReadAccess(this);
                for (int y = 0; y < filter[i].getFilterSizeY(); y++) {
                    for (int x = 0; x < filter[i].getFilterSizeX(); x++) {
                        filter[i].setFilterValue(access
                                .getValueAsDouble(new int[] { x, y }), x, y);
                    }
                }
                access.release();
            }
            return filter;
        }

        @Override
        public void performAddRow() {
            // Unlike the raster model, this also rebuilds the combo, because the panel's refresh
            // never updates the filter model.
            refreshInputOption();
            // add new entry
            Object value[] = MultipleOptionPane
                    .showMultipleInputDialog(RasterCalculatorPanel.this.getParent(),
                            "Select matrix...",
                            new InputOption[] { objectInputOption });

            if (value == null) {
                return;
            }
            Object selObject = objectInputOption.getValue();
            String selName = (String) objectInputOption.getSelectedDisplayItem();
            // A matrix that fails the shape checks is reported with its name, and the table stays
            // unchanged.
            if (selObject instanceof MatrixProperty) {
                try {
                    addFilterMatrix((MatrixProperty) selObject, selName);
                } catch (Exception err) {
                    XuluGUIMessages.showError( SwingUtil.getParentWindowComponent(THIS),err,
                            "Matrix '" + selName
                                    + "' not suitable for filter!");
                }
            }
        }

        public void addFilterMatrix(MatrixProperty filterMatrix, String name) {
            refreshFitObjects();
            // A filter must be 2-dimensional with an odd size in each dimension, so it always has
            // a centre cell. A 3x3 matrix passes, a 3x4 one is rejected, and so is any matrix with
            // more or fewer than two dimensions.
            if (filterMatrix.getDimension() != 2) {
                throw new UnsupportedOperationException(
                        "Only a 2-dimensional matrix can be used as filter!");
            }
            if (!((filterMatrix.getSize(0) % 2) == 1 && (filterMatrix
                    .getSize(1) % 2) == 1)) {
                throw new UnsupportedOperationException(
                        "To use a matrix as filter its size must be odd in each dimension!");
            }
            objects.add(filterMatrix);
            objectNames.add(name);
            fireTableDataChanged();
        }

        /**
         * Names the matrix through an identity lookup in the cached candidates, falling back to
         * "dummy", and then applies the same checks as the two-argument overload.
         */
        public void addFilterMatrix(MatrixProperty filterMatrix) {
            refreshFitObjects();
            String filterMatrixName = "dummy";
            for (int i = 0; i < fitObjects.length; i++) {
                if (filterMatrix == fitObjects[i]) {
                    filterMatrixName = fitObjectNames[i];
                    break;
                }
            }
            addFilterMatrix(filterMatrix, filterMatrixName);
        }
    }

}
