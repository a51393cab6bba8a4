/*
 * Holds a page's ordering rules in document order. The list starts empty rather than null, and
 * setListObjectOrdering replaces it as a whole.
 */
package galdevo.outsource.fireants.Model;

import java.util.ArrayList;

public class ObjectOrdering {

	String property = "";
	ArrayList<ObjectOrderingItem> listObjectOrdering = new ArrayList<ObjectOrderingItem>();

	public void setProperty(String property) {
		this.property = property;
	}

	public ArrayList<ObjectOrderingItem> getListObjectOrdering() {
		return listObjectOrdering;
	}
	public void setListObjectOrdering(ArrayList<ObjectOrderingItem> listObjectOrdering) {
		this.listObjectOrdering = listObjectOrdering;
	}
}
