package de.jaldatec.xulu.plugin.gnur;

import schmitzm.swing.table.MutableTable;
import schmitzm.swing.table.MutableTableModel;

/**
 * An SchmitzM-Lib-MutableTable able to handle an RVarsTableModel
 */
public class RVarsTable extends MutableTable{
  
  /**
   * Accepts any MutableTableModel, not only an RVarsTableModel.
   */
  public RVarsTable(MutableTableModel model){
    super(model);
  }
};
