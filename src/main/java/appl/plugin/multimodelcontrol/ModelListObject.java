/*
 * Pairs a model with its control frame and a display name, each set once in the constructor and
 * then only read.
 */
package appl.plugin.multimodelcontrol;

import edu.soldedor.xulu.gui.ModelControlFrame;
import edu.soldedor.xulu.model.XuluModel;

public class ModelListObject {

    private final ModelControlFrame frame;
    private final XuluModel model;
    private final String name;
    
    public ModelListObject(ModelControlFrame frame, XuluModel model, String name)
    {
        this.frame = frame;
        this.model = model;
        this.name = name;
    }

    public ModelControlFrame getFrame() {
        return frame;
    }

    public XuluModel getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name alone, so Swing lists that render items via toString show this entry by
     * that name.
     */
    @Override
    public String toString()
    {
           return name;
    }
    
    
}
