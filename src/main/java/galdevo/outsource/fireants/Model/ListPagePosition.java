/*
 * Holds the position part of a device page: a size, a property, and the ObjectOrdering, which is
 * null until it is set.
 */
package galdevo.outsource.fireants.Model;

public class ListPagePosition {

	String size = "";
	String property = "";
	ObjectOrdering objectOrdering;

	public void setSize(String size) {
		this.size = size;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public ObjectOrdering getObjectOrdering() {
		return objectOrdering;
	}
	public void setObjectOrdering(ObjectOrdering objectOrdering) {
		this.objectOrdering = objectOrdering;
	}
}
