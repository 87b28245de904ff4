/*
 * Transfers a scalar property as a single integer. toR evaluates an assignment of the property's
 * int value to the R name. fromR evaluates the R name, takes the first element of an integer
 * vector or else the double value, and stores it truncated to int.
 */
package de.jaldatec.xulu.plugin.gnur;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

import schmitzm.data.property.ScalarProperty;

/**
 * This class adapts a ScalarObject to R
 * something like var.Val <-> Imp/Exp
 */
public class RVarScalar extends RVarAdapter {
  
  ScalarProperty prop = (ScalarProperty) super.prop;

  
  public RVarScalar(ScalarProperty prop) { 
    super(prop);
    System.out.println("Scalarprop created...\n");  
  
  }
    
  @Override
  public void toR(Rengine re){
    if (!isImport()) return;
    Integer val = prop.getOneTimeReadAccess().getValueAsInt();
    String expr = getRName() + " <- " + val;
    re.eval(expr);
  }
    
  
  @Override
  public void fromR(Rengine re){
    if (!isExport()) return;
    String expr = getRName();
    REXP eval = re.eval(expr);
    System.out.println(eval);
    if (eval == null) throw new PropertytypeNotConvertableToRVar(prop, getRName()+" - cant read that variable from R.");
    // Both branches are promoted to double, so an R value of 3.7 is stored as 3.
    Double val = eval.asIntArray() != null ? eval.asIntArray()[0] : eval.asDouble();
    prop.getOneTimeWriteAccess().setValue(val.intValue());
    System.out.println(getRName()+" now has value "+val.intValue());
 
  }

  
}
