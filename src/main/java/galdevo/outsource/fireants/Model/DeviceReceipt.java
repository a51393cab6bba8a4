/*
 * Holds one position report from a device, all of it kept as text. CampusOSM parses the latitude
 * and longitude and hands the course to the map marker. The details screen shows the speed,
 * odometer, sender IP and times.
 */
package galdevo.outsource.fireants.Model;

public class DeviceReceipt {

	String receiptId = "";
	String deviceId = "";
	String latitude = "";
	String longitude = "";
	/**
	 * Holds the receipt's flags attribute, since ParseTest reads flags="2" back through
	 * getAltitude. The details screen shows a missing flag or 0 as Unknown, 1 as Off, 2 as On, and
	 * any other value as sent.
	 */
	String altitude = "";
	String speed = "";
	String course = "";
	String odometer = "";
	String senderIP = "";
	/**
	 * senderAt and receivedAt hold server times as "yyyy-MM-dd HH:mm:ss" text. The details screen
	 * reads them as UTC and shows them in the phone's zone, or as sent if they can't be read.
	 */
	String senderAt = "";
	String receivedAt = "";
	String property = "";
	/**
	 * It has no initializer, so it stays null until setReceiptFieldList runs. A parsed receipt
	 * gets one only when its XML contains a ReceiptFieldList.
	 */
	ReceiptFieldList receiptFieldList;

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAltitude() {
		return altitude;
	}
	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCourse() {
		return course;
	}
	public void setCourse(String course) {
		this.course = course;
	}

	public String getOdometer() {
		return odometer;
	}
	public void setOdometer(String odometer) {
		this.odometer = odometer;
	}

	public String getSenderIP() {
		return senderIP;
	}
	public void setSenderIP(String senderIP) {
		this.senderIP = senderIP;
	}

	public String getSenderAt() {
		return senderAt;
	}
	public void setSenderAt(String senderAt) {
		this.senderAt = senderAt;
	}

	public String getReceivedAt() {
		return receivedAt;
	}
	public void setReceivedAt(String receivedAt) {
		this.receivedAt = receivedAt;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public ReceiptFieldList getReceiptFieldList() {
		return receiptFieldList;
	}
	public void setReceiptFieldList(ReceiptFieldList receiptFieldList) {
		this.receiptFieldList = receiptFieldList;
	}
}
