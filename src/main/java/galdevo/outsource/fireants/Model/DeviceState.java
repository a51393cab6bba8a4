/*
 * Holds one device's latest state: device and receipt ids, update time, resolved address, status
 * text and receipt. The String fields start as "" and status starts as "unknown", so getters
 * return non-null values until a setter assigns null.
 */
package galdevo.outsource.fireants.Model;

public class DeviceState {

	String deviceId = "";
	String receiptId = "";
	String updatedAt = "";
	String address = "";
	public String status = "unknown";
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public DeviceReceipt getDeviceReceipt() {
		return deviceReceipt;
	}
	public void setDeviceReceipt(DeviceReceipt deviceReceipt) {
		this.deviceReceipt = deviceReceipt;
	}
	/**
	 * Null until set. DevicesListAdapter treats a state without a receipt as if the device had no
	 * state at all.
	 */
	DeviceReceipt deviceReceipt;
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getReceiptId() {
		return receiptId;
	}
	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	
}
