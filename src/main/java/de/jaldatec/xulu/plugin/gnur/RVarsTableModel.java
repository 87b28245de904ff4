/*
 * Table model for a list of RVarAdapters, one row per adapter. Its columns show the index,
 * data-pool name, R name and the import and export flags. Adding a row refreshes a combo of
 * candidate scalar and matrix properties from the data pool, lets the user pick one, and wraps the
 * choice with RVarAdapter.createFrom. A data-pool listener sets dataPoolChanged, so the candidate
 * list is rebuilt only after the pool changes.
 */
package de.jaldatec.xulu.plugin.gnur;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.appl.DataPool;
import edu.soldedor.xulu.gui.XuluGUIUtil;

import java.util.Vector;

import schmitzm.data.event.ObjectEvent;
import schmitzm.data.event.ObjectListener;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.Property;
import schmitzm.data.property.ScalarProperty;
import schmitzm.swing.InputOption;
import schmitzm.swing.MultipleOptionPane;
import schmitzm.swing.SelectionInputOption;
import schmitzm.swing.table.AbstractMutableTableModel;

/**
 * A table model for a list of R variables
 */
@SuppressWarnings("serial")
class RVarsTableModel extends AbstractMutableTableModel {
  
  /**
   * The vector with the RVarAdapters
   */
  protected Vector<RVarAdapter> objects = new Vector<RVarAdapter>();

  protected XuluModellingPlatform appl = null;

  protected SelectionInputOption.Combo objectInputOption = null;
  /**
   * Starts true so the first refresh always collects candidates.
   */
  protected boolean dataPoolChanged = true;

  protected Object[] fitObjects = null;
  protected String[] fitObjectNames = null;

  


  /**
   * Creates a new RVarsTableModel and adds  automatic eventListening to the
   * DataPool
   */
  public RVarsTableModel(XuluModellingPlatform appl){
    this.appl = appl;

    this.objectInputOption = new SelectionInputOption.Combo(getColumnName(1),true);
    refreshInputOption();

    appl.getDataPool().addObjectListener(new ObjectListener(){
      public void performObjectEvent(ObjectEvent e) {
        if (e instanceof DataPool.DataPoolChangeEvent)
          dataPoolChanged = true;
      }
    });
  }  

  
  
  public String[] createColumnNames(){
    // Index 0 stays null; getValueAt fills column 0 with the row number.
    String[] ss = new String[5];
    ss[1] = "Datapool-Object";
    ss[2] = "Names in R";
    ss[3] = "Import";
    ss[4] = "Export";
    return ss;
  }

  
  protected void refreshFitObjects(){
    if (dataPoolChanged)
      determineFitObjectsAndNames();
    // Cleared after rebuilding, so later refreshes reuse the cached arrays until the listener
    // reports a change.
    dataPoolChanged = false;
  }
  
  
  protected void refreshInputOption(){
    refreshFitObjects();
    objectInputOption.setSelectionObjects(fitObjects, fitObjectNames);
  }
  
  protected void determineFitObjectsAndNames() {
    Vector fitVars = new Vector();
    Vector fitVarNames = new Vector();
    // Scalars and matrices are appended to the same vectors, scalars first, keeping objects and
    // names index-aligned.
    XuluGUIUtil.determineObjectsFromDataPool(ScalarProperty.class, appl.getDataPool(), fitVars, fitVarNames);
    XuluGUIUtil.determineObjectsFromDataPool(MatrixProperty.class, appl.getDataPool(), fitVars, fitVarNames);
    fitObjects = fitVars.toArray();
    fitObjectNames = (String[]) fitVarNames.toArray(new String[0]);
  }
  
  
  @Override
  public void performRemoveRow(int row) {
    // Only drops the adapter from the list; the variable in R is left as it is.
    objects.remove(row);
  }

  @Override
  public void performChangeData(int row, int col) {
  }

  public int getRowCount() {
    return objects.size();
  }

  public Object getValueAt(int row, int col) {
    switch (col) {
      case 0:
        return row;
      case 1:
        return objects.elementAt(row).getName();
      case 2:
        return objects.elementAt(row).getRName();
      case 3:
        return objects.elementAt(row).isImport();
      case 4:
        return objects.elementAt(row).isExport();
      default:
        return null;
    }
  } 

  @Override
  public void performAddRow() {
    refreshInputOption();
    Object value[] = MultipleOptionPane.showMultipleInputDialog(null, "Select variable...", new InputOption[] { objectInputOption });
    // A null result means the dialog was cancelled, so nothing is added.
    if (value == null)
      return;
    // The combo holds only scalar and matrix properties, the two types createFrom turns into
    // adapters.
    addRVariable(RVarAdapter.createFrom((Property) objectInputOption.getValue(), false));
  }

  public void addRVariable(RVarAdapter rv){
    objects.add(rv);    
    refreshFitObjects();
  }
  
  /**
   * Returns the vector the model itself reads, so changes to it show up in the table.
   */
  public Vector<RVarAdapter> getRVars(){
    return objects;
  }

}
