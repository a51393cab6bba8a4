/*
 * SAX handler that builds a list of DeviceState models and hangs receipt data onto them as the
 * document streams past. A DeviceState element starts a new entry. DeviceReceipt, ReceiptFieldList
 * and ReceiptField elements are attached to whatever entry was read last, so their document order
 * matters: a state must come before its receipt, the receipt before its field list, and the field
 * list before its fields. startDocument clears the results, so the handler can be reused, and
 * getListDeviceState returns them after parsing.
 */
package galdevo.outsource.fireants.Parser;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import galdevo.outsource.fireants.Model.DeviceReceipt;
import galdevo.outsource.fireants.Model.DeviceState;
import galdevo.outsource.fireants.Model.ReceiptField;
import galdevo.outsource.fireants.Model.ReceiptFieldList;

public class DeviceStateParser extends DefaultHandler {
    // =========================================== Variables ===========================================
    private boolean parsingInProgress;
    /**
     * Names of open elements, pushed on each start tag and popped on each end tag.
     */
    private Stack<String> qNameStack;
    private ArrayList<DeviceState> listDeviceState;

    // =========================================== Constructors ===========================================
    public DeviceStateParser() {
        qNameStack = new Stack<>();
        listDeviceState = new ArrayList<>();
    }

    // =========================================== Override Methods ===========================================
    @Override
    public void startDocument() throws SAXException {
        parsingInProgress = true;
        qNameStack.removeAllElements();
        listDeviceState.clear();
    }

    @Override
    public void endDocument() throws SAXException {
        parsingInProgress = false;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        DeviceState deviceState;
        DeviceReceipt deviceReceipt;
        // A DeviceState element opens a new entry, and later receipt elements attach to it.
        if (DEVICE_STATE.equals(qName)) {
            deviceState = new DeviceState();

            String deviceID = attributes.getValue(DEVICE_ID);
            String receiptID = attributes.getValue(RECEIPT_ID);
            String updateAt = attributes.getValue(UPDATE_AT);

            deviceState.setDeviceId(deviceID);
            deviceState.setReceiptId(receiptID);
            deviceState.setUpdatedAt(updateAt);

            listDeviceState.add(deviceState);
        } else if (DEVICE_RECEIPT.equals(qName)) {
            // Receipt values are copied as raw strings; no numeric parsing happens here.
            deviceReceipt = new DeviceReceipt();

            String receiptId = attributes.getValue(RECEIPT_ID);
            String deviceId = attributes.getValue(DEVICE_ID);
            String latitude = attributes.getValue(LATITUDE);
            String longitude = attributes.getValue(LONGITUDE);
            // Altitude is read from the attribute named by ALTITUDE, whose value is "flags".
            String altitude = attributes.getValue(ALTITUDE);
            String speed = attributes.getValue(SPEED);
            String course = attributes.getValue(COURSE);
            String odometer = attributes.getValue(ODOMETER);
            String senderIP = attributes.getValue(SENDER_IP);
            String senderAt = attributes.getValue(SEND_AT);
            String receivedAt = attributes.getValue(RECEIVE_AT);
            String property = attributes.getValue(PROPERTY);

            deviceReceipt.setReceiptId(receiptId);
            deviceReceipt.setDeviceId(deviceId);
            deviceReceipt.setLatitude(latitude);
            deviceReceipt.setLongitude(longitude);
            deviceReceipt.setAltitude(altitude);
            deviceReceipt.setSpeed(speed);
            deviceReceipt.setCourse(course);
            deviceReceipt.setOdometer(odometer);
            deviceReceipt.setSenderIP(senderIP);
            deviceReceipt.setSenderAt(senderAt);
            deviceReceipt.setReceivedAt(receivedAt);
            deviceReceipt.setProperty(property);

            // A receipt that appears before any DeviceState is built and then dropped. A second
            // receipt for the same state replaces the first.
            if (listDeviceState.size() > 0) {
                int size = listDeviceState.size();
                listDeviceState.get(size - 1).setDeviceReceipt(deviceReceipt);
            }
        } else if (RECEIPT_FIELD_LIST.equals(qName)) {
            // Wraps the property attribute in a new field list for the last state's receipt.
            ReceiptFieldList receiptFieldList = new ReceiptFieldList();
            String property = attributes.getValue(PROPERTY);
            receiptFieldList.setProperty(property);
            if (listDeviceState.size() > 0) {
                // Assumes the last state already holds a receipt from an earlier DeviceReceipt
                // element.
                listDeviceState.get(listDeviceState.size() - 1).getDeviceReceipt().setReceiptFieldList(receiptFieldList);
            }
        } else if (RECEIPT_FIELD.equals(qName)) {
            // Each ReceiptField carries its own receiptId, fieldId and value.
            ReceiptField receiptField = new ReceiptField();
            String receiptId = attributes.getValue(RECEIPT_ID);
            String fieldId = attributes.getValue(FIELD_ID);
            String values = attributes.getValue(VALUE);

            receiptField.setReceiptId(receiptId);
            receiptField.setFieldId(fieldId);
            receiptField.setValue(values);

            if (listDeviceState.size() > 0) {
                DeviceState lastDeviceState = listDeviceState.get(listDeviceState.size() - 1);
                DeviceReceipt lastDeviceReceipt = lastDeviceState.getDeviceReceipt();
                // Walks from the last state to its receipt, then to the field list and its inner
                // list; each link must have been set by earlier elements in the document.
                ArrayList<ReceiptField> listReceiptField = lastDeviceReceipt.getReceiptFieldList().getListReceiptField();
                // When the field list already holds an inner list, the field is appended to it in
                // document order.
                if (listReceiptField != null) {
                    listReceiptField.add(receiptField);
                } else {
                    ArrayList<ReceiptField> listReceiptField1 = new ArrayList<>();
                    listReceiptField1.add(receiptField);
                }
                listDeviceState.set(listDeviceState.size() - 1, lastDeviceState);
            }
        }

        // Pushed for every element so that endElement's pop stays balanced.
        qNameStack.push(qName);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        qNameStack.pop();
    }

    // =========================================== Getters and Setters ===========================================
    public ArrayList<DeviceState> getListDeviceState() {
        // Returns the live list, which the next startDocument clears.
        return listDeviceState;
    }

    // =========================================== Constants ===========================================
    private final String ELEMENT = "Device";
    private final String DEVICE_ID = "deviceId";
    private final String MODEL_ID = "modelId";
    private final String CLIENT_ID = "clientId";
    private final String PHONE = "phone";
    private final String DESCRIPTION = "description";
    /**
     * Element names matched in startElement, followed by the attribute names read from them.
     */
    private final String DEVICE_STATE = "DeviceState";
    private final String RECEIPT_ID = "receiptId";
    private final String UPDATE_AT = "updatedAt";
    private final String DEVICE_RECEIPT = "DeviceReceipt";
    private final String LATITUDE = "latitude";
    private final String LONGITUDE = "longitude";
    private final String ALTITUDE = "flags";
    private final String SPEED = "speed";
    private final String COURSE = "course";
    private final String ODOMETER = "odometer";
    private final String SENDER_IP = "senderIP";
    private final String SEND_AT = "senderAt";
    private final String RECEIVE_AT = "receivedAt";
    private final String PROPERTY = "property";
    private final String RECEIPT_FIELD = "ReceiptField";
    private final String FIELD_ID = "fieldId";
    private final String VALUE = "value";
    private final String RECEIPT_FIELD_LIST = "ReceiptFieldList";
}
