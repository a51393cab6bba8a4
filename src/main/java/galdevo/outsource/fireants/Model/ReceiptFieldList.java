/*
 * Holds a receipt's extra fields. The list starts empty and has no setter, so entries are added
 * through the list that the getter returns.
 */
package galdevo.outsource.fireants.Model;

import java.util.ArrayList;

public class ReceiptFieldList {

	String property = "";
	ArrayList<ReceiptField> listReceiptField = new ArrayList<ReceiptField>();

	public void setProperty(String property) {
		this.property = property;
	}

	public ArrayList<ReceiptField> getListReceiptField() {
		return listReceiptField;
	}
}
