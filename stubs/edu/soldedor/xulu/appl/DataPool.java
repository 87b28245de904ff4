// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.appl;

import java.util.Vector;

import edu.soldedor.xulu.data.XuluObject;

import schmitzm.data.event.ObjectEvent;
import schmitzm.data.event.ObjectListener;

/**
 * The platform's data pool: the data objects of a session. Every change
 * (object added, removed or changed) fires a {@link DataPoolChangeEvent} to the
 * listeners.
 * Plain stand-in of the host platform, written for this project.
 */
public class DataPool {
	/** Fired on every change of the data pool. */
	public static class DataPoolChangeEvent extends ObjectEvent {
		public DataPoolChangeEvent(DataPool source) {
			super(source);
		}
	}

	private Vector<XuluObject> objects = new Vector<XuluObject>();
	private Vector<ObjectListener> listeners = new Vector<ObjectListener>();

	/** Forwards the changes of the pool's objects. */
	private ObjectListener objectChangeListener = new ObjectListener() {
		public void performObjectEvent(ObjectEvent e) {
			fireChange();
		}
	};

	public void addObjectListener(ObjectListener l) {
		listeners.add(l);
	}

	public void addObject(XuluObject o) {
		objects.add(o);
		o.addObjectListener(objectChangeListener);
		fireChange();
	}

	public void removeObject(XuluObject o) {
		objects.remove(o);
		o.removeObjectListener(objectChangeListener);
		fireChange();
	}

	/** All objects, in the order they were added. */
	public XuluObject[] getObjects() {
		return objects.toArray(new XuluObject[0]);
	}

	/** All objects with this description; empty if none. */
	public XuluObject[] getObjects(String description) {
		Vector<XuluObject> found = new Vector<XuluObject>();
		for (XuluObject o : objects)
			if (o.getDescription().equals(description))
				found.add(o);
		return found.toArray(new XuluObject[0]);
	}

	protected void fireChange() {
		DataPoolChangeEvent e = new DataPoolChangeEvent(this);
		for (ObjectListener l : new Vector<ObjectListener>(listeners))
			l.performObjectEvent(e);
	}
}
