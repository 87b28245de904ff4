package de.jaldatec.xulu.plugin.gnur;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

import schmitzm.data.property.ScalarProperty;
import schmitzm.data.property.ValueProperty;

/**
 * This is the class that contains a ValueProperty and all the informations needed
 * to pass data between Xulu and R 
 */

public class RVar {
  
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
  private ValueProperty prop = null;
  
  /**
   * Name of the value in the R-environment
   */
  private String RVarName = null;
  

  
  
  /**
   * Creates a new RVar-object from the given PRoperty
   * @param prop the property to add while creating the object
   * @throws PropertytypeNotConvertableToRVar
   */
  public RVar(ValueProperty prop) throws PropertytypeNotConvertableToRVar{
    // Only scalar properties are accepted; any other type throws. Spaces in the name become
    // underscores, so "land use" becomes "land_use".
    if (prop instanceof ScalarProperty){ 
      this.prop = prop;
      this.RVarName = prop.getName().replaceAll(" ", "_");
    } else {
      throw new PropertytypeNotConvertableToRVar(prop);
    }
  }


  /**
   * REturns if it's allowed to export this varaible to R
   */
  public Boolean isExport(){
    return exp;
  }

  /**
   * Returns if it's allowed to import from R to this variable
   */
  public Boolean isImport(){
    return imp;
  }


  /**
   * Gets the name of the value in the R-evironment
   */
  public String getRName() {
    return RVarName;
  }
 
 
  /**
   * Sets the Name for the value in the R-Environment
   * @param rname
   */
  public void setRName(String rname) {
    // Only spaces are replaced. Any other characters go into R expressions unchanged.
    this.RVarName = rname.replace(" ", "_");
  }
 
  /**
   * Returns the xulu-name of this prperty
   */
  public String getName() {
    return prop.getName();
  }

  /**
   * Exports the Value in this property into the environment of R.
   * @param re the R-Engine, that is running the JavaR -> R environment
   * @return if the export was successful
   */
  public boolean toR(Rengine re) {
    // toR is gated by the imp flag and fromR by the exp flag.
    if (!isImport()) return false;
    if(prop instanceof ScalarProperty){
      Integer val = prop.getOneTimeReadAccess().getValueAsInt();
      // Builds an assignment such as "land_use <- 5", so the value always reaches R as an integer.
      String expr = getRName() + " <- " + val;
      re.eval(expr);
      return true;
    }
      
    System.out.println("Can't import this var!"+getName());
    return false;
    
  }


  /**
   * gets the values from the R-Environment and stores it in the property
   * @param re the R-Engin, that is running the JavaR -> R environment
   * @return if the export was successful
   */
  public boolean fromR(Rengine re) {
    if (!isExport()) return false;
    if(prop instanceof ScalarProperty){
      String expr = getRName();
      REXP eval = re.eval(expr);
      System.out.println(eval);
      if (eval == null) return false;
      Double val = eval.asDouble();
      // intValue truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
      prop.getOneTimeWriteAccess().setValue(val.intValue());
      System.out.println(getName()+" now has value "+val.intValue());
      return true;
    }
    
    System.out.println("Can't export this var!"+getName());
    return false;
   
  }

}
