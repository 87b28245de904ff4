// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model;

import java.util.Map;

import edu.soldedor.xulu.data.XuluDataException;

/**
 * The data of a model: a fixed array of resources, mapped to data pool
 * objects or properties before a run.
 * Plain stand-in of the host platform, written for this project.
 */
public abstract class AbstractModelContentManager {
	protected ModelResource[] resource;

	protected AbstractModelContentManager(int resourceCount) {
		resource = new ModelResource[resourceCount];
	}

	public int getResourceCount() {
		return resource.length;
	}

	public ModelResource getResource(int index) {
		return resource[index];
	}

	/**
	 * Checks that every resource that may not be empty is set and that every
	 * set resource holds data of its type.
	 */
	public void checkAndError() throws XuluDataException {
		for (ModelResource r : resource) {
			if (r.getData() == null) {
				if (!r.isNullable())
					throw new XuluDataException("Resource \"" + r.getCaption() + "\" is not set!");
			} else if (!r.isValidData(r.getData()))
				throw new XuluDataException("Resource \"" + r.getCaption() + "\" holds data of a wrong type!");
		}
	}

	/**
	 * Sets the captions of the resources: the map's entry for a resource's
	 * description, else (also for a null map) the description itself. Slots
	 * not filled yet (by a subclass) are skipped.
	 */
	protected void resetCaptions(Map<String, Object> captionMap) {
		for (ModelResource r : resource) {
			if (r == null)
				continue;
			Object caption = captionMap == null ? null : captionMap.get(r.getDescription());
			r.setCaption(caption == null ? r.getDescription() : caption.toString());
		}
	}
}
