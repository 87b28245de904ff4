/*
 * Registers a property as an R variable under its derived name, but neither transfer direction
 * does anything.
 */
package de.jaldatec.xulu.plugin.gnur;

import org.rosuda.JRI.Rengine;

import schmitzm.data.property.Property;

public class RVarSingleGrid extends RVarAdapter{

  protected RVarSingleGrid(Property prop) {
    super(prop);
  }

  @Override
  public void fromR(Rengine re) {
  }

  @Override
  public void toR(Rengine re) {
  }

  
}
