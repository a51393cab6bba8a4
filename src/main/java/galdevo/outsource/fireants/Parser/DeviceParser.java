/*
 * SAX handler that turns every Device element in a parsed document into a Device model built from
 * its attributes. The parser drives startDocument, startElement and endElement; startDocument
 * clears earlier results, so one instance can be reused for a new parse. Devices are appended in
 * document order, whatever their nesting depth, and callers read them from getListDevice once
 * parsing ends.
 */
package galdevo.outsource.fireants.Parser;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import galdevo.outsource.fireants.Model.Device;

public class DeviceParser extends DefaultHandler{
    // =========================================== Variables ===========================================
    private boolean parsingInProgress;
    /**
     * Holds the names of currently open elements: pushed in startElement and popped in endElement.
     */
    private Stack qNameStack;
    private ArrayList<Device> listDevice;

    // =========================================== Constructors ===========================================
    public DeviceParser(){
        qNameStack = new Stack();
        listDevice = new ArrayList<>();
    }

    // =========================================== Override Methods ===========================================
    @Override
    public void startDocument() throws SAXException {
        parsingInProgress = true;
        // Clears the stack and the result list so that a reused handler does not carry results
        // over from an earlier document.
        qNameStack.removeAllElements();
        listDevice.clear();
    }

    @Override
    public void endDocument() throws SAXException {
        parsingInProgress = false;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Only an exact qName of "Device" matches; any attribute that is missing comes back as
        // null and is stored as null on the model.
        if (ELEMENT.equals(qName)){

            String deviceName = attributes.getValue(DEVICE_NAME);
            String deviceID = attributes.getValue(DEVICE_ID);
            String modelID = attributes.getValue(MODEL_ID);
            String clientID = attributes.getValue(CLIENT_ID);
            String phone = attributes.getValue(PHONE);
            String description = attributes.getValue(DESCRIPTION);

            Device device = new Device();
            device.setDeviceId(deviceID);
            device.setDeviceName(deviceName);
            device.setModelId(modelID);
            device.setPhone(phone);
            device.setDescription(description);
            device.setClientId(clientID);

            listDevice.add(device);
        }

        // Every element is pushed, matched or not, so each pop in endElement has a matching push.
        qNameStack.push(qName);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        qNameStack.pop();
    }

    // =========================================== Getters and Setters ===========================================
    public ArrayList<Device> getListDevice() {
        // Returns the live list, not a copy, so the next parse with this handler clears what the
        // caller holds.
        return listDevice;
    }

    // =========================================== Constants ===========================================
    private final String ELEMENT = "Device";
    /**
     * Attribute names read from each Device element.
     */
    private final String MODEL_ID = "modelId";
    private final String CLIENT_ID = "clientId";
    private final String PHONE = "phone";
    private final String DESCRIPTION = "description";
    private final String DEVICE_NAME = "deviceName";
    private final String DEVICE_ID = "deviceId";

}
