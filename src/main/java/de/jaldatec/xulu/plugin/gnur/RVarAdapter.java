package de.jaldatec.xulu.plugin.gnur;

import org.rosuda.JRI.Rengine;

import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.Property;
import schmitzm.data.property.ScalarProperty;

/**
 * This Abstract Class Adapts a ValueProperty so it can be passed from or into
 * R with this useful class
 */
public abstract class RVarAdapter {
  /**
   * if it's allowed to export from R to Xulu
   */
  private Boolean exp = true;
  
  
  /**
   * if it's allowed to export from Xulu to R
   */
  private Boolean imp = true;
  
  
  /**
   * The property to change from / change to R
   */
  protected Property prop = null;
  
  
  /**
   * Name of the value in the R-environment
   */
  private String RVarName = null;
  
  
  /**
   * Creates and returns a RVarAdapter from the given Value.
   * @param obj                object to create the adapter from
   * @param testOnly           if true, only the check is done and no adapter is created,
   *                           otherwise the adater is created and returnt
   * @return                   Returns the correct RVarAdapter to convert R -> Prop or 
   *                           Prop -> R, or NULL if testOnly is set
   * @throws PropertytypeNotConvertableToRVar  if this property can not converted to an RVariable
   */
  public static RVarAdapter createFrom(Property obj, boolean testOnly) throws PropertytypeNotConvertableToRVar{
    
    // Scalar is checked before matrix. With testOnly, supported types return null while
    // unsupported ones still throw, so returning normally means the type is convertible.
    if (obj instanceof ScalarProperty){      
      // print, not println, so the type names run into the following output.
      System.out.print("Scalprop");   
      if (!testOnly) {
        return new RVarScalar((ScalarProperty)obj);
    }      
      
    }else if(obj instanceof MatrixProperty){
      System.out.print("MatrixProp");   
      if (!testOnly) {
      return new RVarMatrix((MatrixProperty)obj);
      }
    }else {
      throw new PropertytypeNotConvertableToRVar(obj);
    }
    return null;
  }


  
  /**
   * Checks if the RVarAdapter is allowed to export this variable to R 
   * @return the status if it's allowed to export this varaible to R
   */
  public Boolean isExport(){
    // Starts true and is never changed in this class.
    return exp;
  }


  /**
   * Checks if the RVarAdapter is allowed to import this variable from R
   * @return the status if it's allowed to import the variable from R
   */
  public Boolean isImport(){
    // Starts true and is never changed in this class.
    return imp;
  }


  /**
   * Gets the name of this variable in the R-Environment
   * @return the name of this variable in the R-Environment
   */
  public String getRName() {
    return RVarName;
  }
 

  /**
   * Sets the name for this variable in the R-Environment
   * @param rname the name for this variable in the R-Environment
   */
  public void setRName(String rname) {
    // Applied on every rename as well, so R names never contain spaces. A null argument throws.
    this.RVarName = rname.replace(" ", "_");
  }

 
 
  /**
   * Returns the xulu-name of this prperty
   * @return the xulu-name of this prperty
   */
  public String getName() {
    return prop.getName();
  }
  
  
  /**
   * Exports the Value in this property into the environment of R.
   * @param re the R-Engine, that is running the JavaR -> R environment
   */
  public abstract void toR(Rengine re);
  

  /**
   * gets the values from the R-Environment and stores it in the property
   * @param re the R-Engin, that is running the JavaR -> R environment
   */
  public abstract void fromR(Rengine re);
  
  
  /**
   * Creates a new RVarAdapter from the given Value
   * @param prop   The property to create the adpater from
   */
  protected RVarAdapter(Property prop){
   // prop must not be null, since its name is read on the next line.
   this.prop = prop;
   // The R name defaults to the property name with spaces as underscores, e.g. "Land use" becomes
   // "Land_use".
   this.RVarName = prop.getName().replaceAll(" ", "_");
  }
  
 
}
