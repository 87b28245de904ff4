package de.jaldatec.xulu.plugin.gnur;

import schmitzm.data.property.Property;
import schmitzm.data.property.PropertyException;

/**
 * This exception is thrown, if a property can not be exchanged via GNU-R with Xulu.
 */
public class PropertytypeNotConvertableToRVar extends PropertyException{
  /**
   * Uses a fixed message for the general case.
   */
  public PropertytypeNotConvertableToRVar(Property prop){
    super(prop, "The Propertytype can not be converted to an R variable.");
  }

  /**
   * Lets the caller state the specific reason.
   */
  public PropertytypeNotConvertableToRVar(Property prop, String msg){
    super(prop, msg );
  }
}
