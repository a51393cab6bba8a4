/*
 * Turns XML text into device model objects and works out a device's live status from two snapshots
 * of its state. The three public parse methods share one pattern: build a fresh SAX parser through
 * newSAXParser, feed it the string as UTF-8 bytes, let a dedicated handler collect the objects,
 * then ask that handler for its result. getStatus does not use the parsers. It compares two
 * DeviceState values using speed, timestamps and position fields, and returns one of "online",
 * "idle", "offline" or "unknown".
 */
package galdevo.outsource.fireants.Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import galdevo.outsource.fireants.Model.Device;
import galdevo.outsource.fireants.Model.DeviceState;
import galdevo.outsource.fireants.Model.PageOfDevice;

public class Parse {

	/**
	 * Parses device XML into a list. listDevice is assigned only after parse returns normally, so
	 * a SAX or I/O error during parsing makes the method return null.
	 */
	public static ArrayList<Device> getListDeviceFromXML(String data) {
		ArrayList<Device> listDevice = null;
		SAXParser saxParser = null;
		try {
			saxParser = newSAXParser();
		} catch (ParserConfigurationException e1) {
		} catch (SAXException e1) {
		}
		StringBuffer xmlString = new StringBuffer(data);
		InputSource inputSource = null;
		try {
			// The string is encoded as UTF-8 bytes and read through a byte stream. Every JVM
			// supports UTF-8, so the encoding catch below does not fire in practice.
			inputSource = new InputSource((new ByteArrayInputStream(xmlString
					.toString().getBytes("UTF-8"))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DeviceParser myParser = new DeviceParser();
		try {
			// The handler gathers objects while parse runs, and its getter is read only after
			// parse completes.
			saxParser.parse(inputSource, myParser);
			listDevice = myParser.getListDevice();
		} catch (SAXException e) {
		} catch (IOException e) {
		} 
		return listDevice;
	}

	/**
	 * Follows the same flow as getListDeviceFromXML, with DeviceStateParser collecting DeviceState
	 * objects; it returns null on a SAX or I/O error.
	 */
	public static ArrayList<DeviceState> getListDeviceStateFromXML(String data) {
		ArrayList<DeviceState> listDeviceState = null;
		SAXParser saxParser = null;
		try {
			saxParser = newSAXParser();
		} catch (ParserConfigurationException e1) {
		} catch (SAXException e1) {
		}
		StringBuffer xmlString = new StringBuffer(data);
		InputSource inputSource = null;
		try {
			inputSource = new InputSource((new ByteArrayInputStream(xmlString
					.toString().getBytes("UTF-8"))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DeviceStateParser myParser = new DeviceStateParser();
		try {
			saxParser.parse(inputSource, myParser);
			listDeviceState = myParser.getListDeviceState();
		} catch (SAXException e) {
		} catch (IOException e) {
		} 
		return listDeviceState;
	}
	/**
	 * Follows the same flow again, with ObjectListPageParser building a single PageOfDevice; it
	 * returns null on a SAX or I/O error.
	 */
	public static PageOfDevice getPageOfDeviceFromXML(String data) {
		PageOfDevice pageOfDevice = null;
		SAXParser saxParser = null;
		try {
			saxParser = newSAXParser();
		} catch (ParserConfigurationException e1) {
		} catch (SAXException e1) {
		}
		StringBuffer xmlString = new StringBuffer(data);
		InputSource inputSource = null;
		try {
			inputSource = new InputSource((new ByteArrayInputStream(xmlString
					.toString().getBytes("UTF-8"))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ObjectListPageParser myParser = new ObjectListPageParser();
		try {
			saxParser.parse(inputSource, myParser);
			pageOfDevice = myParser.getPageOfDevice();
		} catch (SAXException e) {
		} catch (IOException e) {
		} 
		return pageOfDevice;
	}

	/**
	 * Each call builds a new factory and parser, so the public methods share no parser state.
	 * External general entities, external parameter entities and external DTD loading are switched
	 * off, so a document cannot make the parser read outside resources.
	 */
	private static SAXParser newSAXParser() throws ParserConfigurationException,
			SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		setFeatureIfSupported(factory,
				"http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(factory,
				"http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(factory,
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		return factory.newSAXParser();
	}

	/**
	 * Applies one factory feature and ignores implementations that do not recognise or support it,
	 * so newSAXParser still gets a parser when a feature is missing.
	 */
	private static void setFeatureIfSupported(SAXParserFactory factory,
			String name, boolean value) {
		try {
			factory.setFeature(name, value);
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		}
	}

	/**
	 * Values from sender are compared as the current ones and values from update as the newer
	 * ones. A null in either argument gives "unknown". Blank or non-numeric numeric fields all
	 * count as 0.
	 */
	public static String getStatus(DeviceState sender, DeviceState update) {
		String s = "";
		if (sender == null || update == null){
			return "unknown";
		}
		// Both timestamps used in the age check come from update: its receipt's sender time and
		// its own updated time.
		String senderUpdateAt = update.getDeviceReceipt().getSenderAt();
		String updateUpdateAt = update.getUpdatedAt();
		// A blank or unparsable speed becomes 0, so two blank speeds compare equal and fall
		// through to the time checks.
		String speedNew = update.getDeviceReceipt().getSpeed().trim();
		double speed_update = 0;
		if (speedNew != null && !speedNew.equals("")) {
			try {
				speed_update = Double.parseDouble(speedNew);
			} catch (NumberFormatException ex) {
				speed_update = 0;
				ex.printStackTrace();
			}
		}
		String speedOld = sender.getDeviceReceipt().getSpeed().trim();
		double speed_current = 0;
		if (speedOld != null && !speedOld.equals("")) {
			try {
				speed_current = Double.parseDouble(speedOld);
			} catch (NumberFormatException ex) {
				speed_current = 0;
				ex.printStackTrace();
			}
		}
		// Worked example: an old speed of 0 and a new speed of 3 give "online" with no time check.
		// Equal speeds, or a negative new speed such as -1, move on to the time checks.
		if (speed_update >= 0 && speed_update != speed_current) {
			s = "online";
		} else {
			String format = "yyyy-MM-dd HH:mm:SS";
			SimpleDateFormat formater = new SimpleDateFormat(format);
			Date dateSender = null;
			Date dateUpdate = null;
			if (senderUpdateAt != null) {
				try {
					dateSender = formater.parse(senderUpdateAt);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (updateUpdateAt != null) {
				try {
					dateUpdate = formater.parse(updateUpdateAt);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// The gap between the two timestamps is taken in whole minutes. For stamps seven
			// minutes apart, subLong is 420000 ms and s1 is 7, which exceeds 5 and gives
			// "offline". Integer division drops any remainder below a minute.
			long dateSenderLong = Math.abs(dateSender.getTime());
			long subLong = Math.abs(Math.abs(dateUpdate.getTime())
					- dateSenderLong);
			// difference in minutes
			int s1 = (int) (subLong / (60 * 1000));
			if (s1 > 5) {
				s = "offline";
			} else {
				// From here on the gap is at most five minutes. All eight position values start at
				// 0 and stay 0 when their text is blank or not a number.
				double latitudeCurrent = 0, longtitudeCurrent = 0, altitudeCurrent = 0, courseCurrent = 0, latitudeUpdate = 0, longtitudeUpdate = 0, altitudeUpdate = 0, courseUpdate = 0;
				
				String latCurrent = sender.getDeviceReceipt().getLatitude()
						.trim();
				if (latCurrent != null && !latCurrent.equals("")) {
					try {
						latitudeCurrent = Double.parseDouble(latCurrent);
					} catch (NumberFormatException ex) {
						latitudeCurrent = 0;
						ex.printStackTrace();
					}
				}
				
				String longCurrent = sender.getDeviceReceipt().getLongitude()
						.trim();
				if (longCurrent != null && !longCurrent.equals("")) {
					try {
						longtitudeCurrent = Double.parseDouble(longCurrent);
					} catch (NumberFormatException ex) {
						longtitudeCurrent = 0;
						ex.printStackTrace();
					}
				}
				
				String altCurrent = sender.getDeviceReceipt()
						.getAltitude().trim();
				if (altCurrent != null && !altCurrent.equals("")) {
					try {
						altitudeCurrent = Double.parseDouble(altCurrent);
					} catch (NumberFormatException ex) {
						altitudeCurrent = 0;
						ex.printStackTrace();
					}
				}
				
				String courCurrent = sender.getDeviceReceipt().getCourse()
						.trim();
				if (courCurrent != null && !courCurrent.equals("")) {
					try {
						courseCurrent = Double.parseDouble(courCurrent);
					} catch (NumberFormatException ex) {
						courseCurrent = 0;
						ex.printStackTrace();
					}
				}
				
				String latUpdate = update.getDeviceReceipt().getLatitude()
						.trim();
				if (latUpdate != null && !latUpdate.equals("")) {
					try {
						latitudeUpdate = Double.parseDouble(latUpdate);
					} catch (NumberFormatException ex) {
						latitudeUpdate = 0;
						ex.printStackTrace();
					}
				}
				
				String longUpdate = update.getDeviceReceipt().getLongitude()
						.trim();
				if (longUpdate != null && !longUpdate.equals("")) {
					try {
						longtitudeUpdate = Double.parseDouble(longUpdate);
					} catch (NumberFormatException ex) {
						longtitudeUpdate = 0;
						ex.printStackTrace();
					}
				}
				
				String altUpdate = update.getDeviceReceipt().getAltitude()
						.trim();
				if (altUpdate != null && !altUpdate.equals("")) {
					try {
						altitudeUpdate = Double.parseDouble(altUpdate);
					} catch (NumberFormatException ex) {
						altitudeUpdate = 0;
						ex.printStackTrace();
					}
				}
				
				String courUpdate = update.getDeviceReceipt().getCourse()
						.trim();
				if (courUpdate != null && !courUpdate.equals("")) {
					try {
						courseUpdate = Double.parseDouble(courUpdate);
					} catch (NumberFormatException ex) {
						courseUpdate = 0;
						ex.printStackTrace();
					}
				}

				String sendCurrent = sender.getDeviceReceipt()
						.getSenderAt().trim();
				String updateCurrent = sender.getUpdatedAt().trim();
				String sendUpdate = update.getDeviceReceipt()
						.getSenderAt().trim();
				String updateUpdate = update.getUpdatedAt().trim();
				
				// Identical sender and updated times in both states mean nothing new was reported,
				// so the result is "offline".
				if (sendCurrent.equals(sendUpdate)
						&& updateCurrent.equals(updateUpdate)) {
					s = "offline";
				} else if (latitudeCurrent == 0 && longtitudeCurrent == 0
						&& altitudeCurrent == 0 && courseCurrent == 0) {
					// A current state whose latitude, longitude, altitude and course are all 0 is
					// reported as "offline".
					s = "offline";
				} else {
					// Any nonzero difference means the device moved. For example, latitude 10.5
					// followed by 10.6 gives "online", while four equal pairs give "idle".
					double k = latitudeCurrent - latitudeUpdate;
					double j = longtitudeCurrent - longtitudeUpdate;
					double h = altitudeCurrent - altitudeUpdate;
					double n = courseCurrent - courseUpdate;
					if (s1 <= 5) {
						if (k == 0 && j == 0 && h == 0 && n == 0) {
							s = "idle";
						} else {
							s = "online";
						}
					} else {
						s = "unknown";
					}
				}
			}
		}
		return s;
	}

}
