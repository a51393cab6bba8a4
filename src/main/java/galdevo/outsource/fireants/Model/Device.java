/*
 * Holds one device as the server lists it. The empty-string defaults last only until a setter
 * runs, and ParseTest shows that a device read without a description reports null.
 */
package galdevo.outsource.fireants.Model;

public class Device {

	String deviceId = "";
	String deviceName = "";
	String modelId = "";
	String clientId = "";
	String phone = "";
	String description = "";

	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
