/*
 * One extra value of a receipt, tied to a receipt id and a field id and kept as text.
 */
package galdevo.outsource.fireants.Model;

public class ReceiptField {

	String receiptId = "";
	String fieldId = "";
	String value = "";

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
