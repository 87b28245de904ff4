// Small working replacement of the library, written for this project.
package schmitzm.data.property;

/**
 * A property holding values, read and written through accesses. An access
 * stays valid until {@code release()}; one-time accesses are for one call and
 * need no release. Accesses are never refused.
 * Small working replacement of the library, written for this project.
 */
public interface ValueProperty extends Property {
	public PropertyReadAccess getReadAccess(Object owner);

	public PropertyWriteAccess getWriteAccess(Object owner);

	public PropertyReadAccess getOneTimeReadAccess();

	public PropertyWriteAccess getOneTimeWriteAccess();
}
