package appl.parallel.event;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * A TransferEvent transports information about how much data was send between
 * two different nodes.
 *
 */
public class TransferEvent extends CommEvent {

	int size = 0;

	/**
	 * Constructor to create a new TransferEvent.
	 *
	 * @param src
	 *            The sending node
	 * @param target
	 *            The receiving node
	 * @param type
	 *            The type of the communication
	 * @param toTransferObjects
	 */
	public TransferEvent(String src, String target,
			CommType type, Object... toTransferObjects) {
		super(src, target, type);

		// With no objects passed, the loop does not run and size stays 0.
		for (Object object : toTransferObjects) {
			size += getObjectSize(object);
		}
	}

	/**
	 * Returns the size in bytes the object occupies
	 *
	 * @param object
	 *            the object to get the size
	 * @return the object size in bytes
	 */
	protected int getObjectSize(Object object) {
		// Null objects add nothing to the total.
		if (object == null)
			return 0;

		byte[] byteArray = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The size is the length of the Java serialization output, including stream header and
			// class descriptors, not memory use. A non-serializable object throws an IOException
			// and counts as 0.
			oos.writeObject(object);
			oos.close();
			// Closing the ObjectOutputStream first flushes its buffer; reading the bytes before
			// that could miss data.
			byteArray = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return byteArray.length;
	}

	/**
	 * Returns the total amount of data that was transfered
	 *
	 * @return the amount of transfered data in bytes
	 */
	public int getSize() {
		return size;
	}

	@Override
	public String toString() {
		StringBuffer returnString = new StringBuffer();
		returnString.append(type.toString());
		returnString.append(" Transfer size: ").append(size).append(" bytes");
		if(!src.equals("")) returnString.append(" source: ").append(src);
		if(!target.equals("")) returnString.append(" target: ").append(target);
		return returnString.toString();
	}
}
