/*
 * Moves a two-dimensional matrix property between Xulu and R. toR flattens the cells column by
 * column into an int, double or String array, chosen by the property's element type. It assigns
 * that array to the R name and reshapes it with R's matrix function. fromR evaluates the R name,
 * reads it as a double matrix and writes each cell back, converted to the element type. Both
 * methods return early when their flag is off, and throw PropertytypeNotConvertableToRVar for
 * other dimensions, unreadable values or unsupported types.
 */
package de.jaldatec.xulu.plugin.gnur;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

import schmitzm.data.property.MatrixProperty;

public class RVarMatrix extends RVarAdapter{

  
  /**
   * the property from the super-class as a Matrix
   */
  MatrixProperty prop = (MatrixProperty) super.prop;
  
  
  /**
   * The type of the to be imported / exported matrix's
   */
  private Class cType;
  
  /**
   * size of the Xulu-MatrixProperty
   */
  int[] size;
  
  
  
  
  /**
   * Field initializers run after super(prop), so the prop field already holds the cast property
   * here. Type and size are read once and used by every later transfer.
   */
  protected RVarMatrix(MatrixProperty prop){
    super(prop);    
    cType = prop.getType();
    size = prop.getSize();
    
    System.out.println("MatrixProp created...");
  }
  
  
  
  @Override
  public void fromR(Rengine re) {
    if (!isImport()) return;

    int dims = prop.getDimension();
    if (dims != 2) throw new PropertytypeNotConvertableToRVar(prop, "Sorry. So far the GNU-R plugin can only handle two-dimensional matrixes.");
    
    // A null result from eval is treated as an unreadable variable.
    REXP ex = re.eval(getRName());// das r-rexp
    if (ex == null) throw new PropertytypeNotConvertableToRVar(prop, getRName()+" - cant read that variable from R.");
    
    if (
        cType == Integer.class  || 
        cType == Short.class   ||
        cType == Float.class   ||
        cType == Double.class)    {
      // Integer, Short, Float and Double cells are all read through R's numeric matrix as doubles.
      double[][] ee = ex.asMatrix();
      if (ee == null) throw new PropertytypeNotConvertableToRVar(prop, cType.toString()+" - error was not expected.");
      System.out.println("len von ee[] = "+ee.length);
      System.out.println("ee[0] = "+ee[0]);
           
      
      // The loops run over the Xulu size, not R's dimensions, so the R matrix needs at least
      // size[0] rows and size[1] columns. For a 2x3 property, ee[1][2] becomes cell (1,2).
      for (int x=0; x < size[0];x++){
        for (int y=0; y < size[1];y++){
          Double e = ee[x][y];
          if (cType ==  Float.class)  prop.getOneTimeWriteAccess().setValue(e.floatValue(), x, y);
          if (cType ==  Double.class) prop.getOneTimeWriteAccess().setValue(e.doubleValue(), x, y);
          if (cType ==  Integer.class) prop.getOneTimeWriteAccess().setValue(e.intValue(), x, y);
          if (cType ==  Short.class) prop.getOneTimeWriteAccess().setValue(e.shortValue(), x, y);                    
        }
      }
      return;
    }
    // String matrices can be sent to R but not read back.
    if (cType == String.class)  throw new PropertytypeNotConvertableToRVar(prop, cType.toString()+" - cant import that type from R. Ask the programmer kindly to implement it.");
    throw new PropertytypeNotConvertableToRVar(prop, cType.toString()+" - cant import that type from R. Sorry.");
  }

  
  @Override
  public void toR(Rengine re){
    if (!isExport()) return;
    

    int dims = prop.getDimension();
    if (dims != 2) throw new PropertytypeNotConvertableToRVar(prop, "Sorry. So far the GNU-R plugin can only handle two-dimensional matrixes.");
    
    // Flattened column by column, as R fills a matrix: for a 2x3 matrix, cell (1,0) goes to index 1 + 0*2 = 1.
    Object[] longarray = new Object[size[0]*size[1]];
    
    for (int x=0; x < size[0];x++){
      for (int y=0; y < size[1];y++){
        int idx = x+y*size[0];
        longarray[idx] = prop.getOneTimeReadAccess().getValue(x, y);        
      } 
    }
    
    //======================================
    // encode the Xulu-Matrix for R
    //======================================
    long xpLA=-1;
    
    // Short cells are widened into R integers; Float cells become R doubles.
    if (
        cType == Integer.class  || 
        cType == Short.class    ) {
      int[] aa = new int[longarray.length];
      for (int i=0; i<longarray.length; i++)
              aa[i]=((Number)(longarray[i])).intValue();
      xpLA = re.rniPutIntArray(aa);
    }else if (
        cType == Float.class || cType == Double.class){
      double[] aa = new double[longarray.length];
      for (int i=0; i<longarray.length; i++)
              aa[i]=((Number)(longarray[i])).doubleValue();
      xpLA = re.rniPutDoubleArray(aa);

    }else if (
        cType == String.class)   {
      String[] aa = new String[longarray.length];
      for (int i=0; i<longarray.length; i++)
              aa[i]=(String)(longarray[i]);
       xpLA = re.rniPutStringArray(aa);
        
    }else {
      throw new PropertytypeNotConvertableToRVar(prop, cType.toString()+" - cant convert that type to R. Sorry.");
    }
    
    // Binds the flat vector to the R name, with environment handle 0.
    re.rniAssign(getRName(),xpLA,0);
    // R's matrix(v, nrow) fills column by column, matching the flattening above. A 2x3 property
    // gives a vector of 6 and nrow 2, so cell (x,y) lands at row x+1, column y+1.
    re.eval(getRName()+"<-matrix ( "+getRName()+","+size[0]+" ) ");

    return;      
  }
  
  
}
