/*
 * SAX handler that assembles one page of devices from an ObjectListPage document. The more
 * attribute is stored on the page, and each ListPagePosition element becomes an entry. An
 * ObjectOrdering and its ObjectOrderingItem elements attach to the position read last, while every
 * Device element becomes a Device model. getPageOfDevice copies the two collected lists onto the
 * page on each call. startDocument replaces only the page object, so the position and device lists
 * grow across parses when one instance is reused.
 */
package galdevo.outsource.fireants.Parser;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import galdevo.outsource.fireants.Model.Device;
import galdevo.outsource.fireants.Model.ListPagePosition;
import galdevo.outsource.fireants.Model.ObjectOrdering;
import galdevo.outsource.fireants.Model.ObjectOrderingItem;
import galdevo.outsource.fireants.Model.PageOfDevice;

public class ObjectListPageParser extends DefaultHandler {
    // =========================================== Variables ===========================================
    private boolean parsingInProgress;
    /**
     * Names of open elements, pushed on each start tag and popped on each end tag.
     */
    private Stack qNameStack;
    /**
     * Rebuilt by startDocument; receives the two lists only when getPageOfDevice is called.
     */
    private PageOfDevice pageOfDevice;
    /**
     * Filled in document order; later ordering elements always attach to the last entry.
     */
    ArrayList<ListPagePosition> listPagePosition;
    ArrayList<Device> listDevice;

    // =========================================== Constructors ===========================================
    public ObjectListPageParser(){
        qNameStack = new Stack();
        pageOfDevice = new PageOfDevice();
        listPagePosition = new ArrayList<>();
        listDevice = new ArrayList<Device>();

    }

    // =========================================== Override Methods ===========================================
    @Override
    public void startDocument() throws SAXException {
        parsingInProgress = true;
        qNameStack.removeAllElements();
        // A fresh page drops any earlier more value, but listPagePosition and listDevice are not
        // cleared here.
        pageOfDevice = new PageOfDevice();
    }

    @Override
    public void endDocument() throws SAXException {
        parsingInProgress = false;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // The element names are distinct, so at most one of these independent if blocks runs for
        // any element.
        if(OBJECT_LIST_PAGE.equals(qName)){
            String more = attributes.getValue(MORE);
            pageOfDevice.setMore(more);
        }
        if(LIST_PAGE_POSITION.equals(qName)){
            String size = attributes.getValue(SIZE);
            String property = attributes.getValue(PROPERTY);
            // This local variable shadows the field, so the field is reached through
            // this.listPagePosition.
            ListPagePosition listPagePosition = new ListPagePosition();
            listPagePosition.setSize(size);
            listPagePosition.setProperty(property);

            this.listPagePosition.add(listPagePosition);
        }

        if(OBJECT_ORDERING.equals(qName)){
            String property = attributes.getValue(PROPERTY);
            ObjectOrdering objectOrdering = new ObjectOrdering();
            objectOrdering.setProperty(property);

            // Starting with an empty item list lets later ObjectOrderingItem elements append
            // without a null check.
            ArrayList<ObjectOrderingItem> listObjectOrdering = new ArrayList<ObjectOrderingItem>();
            objectOrdering.setListObjectOrdering(listObjectOrdering);
            // An ObjectOrdering belongs to the last ListPagePosition read before it.
            if (listPagePosition.size() > 0) {
                // An ordering seen before any position is dropped, and a second ordering for one
                // position replaces the first.
                listPagePosition.get(listPagePosition.size() - 1).setObjectOrdering(objectOrdering);
            }
        }
        if (OBJECT_ORDERING_ITEM.equals(qName)){
            ObjectOrderingItem object = new ObjectOrderingItem();
            String name = attributes.getValue(NAME);
            object.setName(name);
            String direction = attributes.getValue(DIRECTION);
            object.setDirection(direction);

            // An item goes into the ordering of the last ListPagePosition, which must already
            // hold one.
            if (listPagePosition.size() > 0) {
                // Assumes the last position already holds an ordering from an earlier
                // ObjectOrdering element.
                listPagePosition.get(listPagePosition.size() - 1).getObjectOrdering().getListObjectOrdering().add(object);
            }
        }
        // Devices are collected at any depth, independent of the position lists.
        if (ELEMENT.equals(qName)){

            String deviceID = attributes.getValue(DEVICE_ID);
            String deviceName = attributes.getValue(DEVICE_NAME);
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

        // Pushed for every element so that each pop in endElement has a matching push.
        qNameStack.push(qName);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        qNameStack.pop();
    }

    // =========================================== Getters and Setters ===========================================
    public PageOfDevice getPageOfDevice() {
        // Attaches the handler's own list objects, not copies, so a later parse with this instance
        // changes what an earlier page holds.
        pageOfDevice.setListDevice(listDevice);
        pageOfDevice.setListPagePosition(listPagePosition);

        return pageOfDevice;
    }

    // =========================================== Constants ===========================================
    private final String OBJECT_LIST_PAGE = "ObjectListPage";
    /**
     * Element names matched in startElement.
     */
    private final String LIST_PAGE_POSITION = "ListPagePosition";
    private final String OBJECT_ORDERING = "ObjectOrdering";
    private final String OBJECT_ORDERING_ITEM_LIST = "ObjectOrderingItemList";
    private final String OBJECT_ORDERING_ITEM = "ObjectOrderingItem";
    private final String ELEMENT = "Device";
    private final String DEVICE_ID = "deviceId";
    private final String MODEL_ID = "modelId";
    private final String CLIENT_ID = "clientId";
    private final String PHONE = "phone";
    private final String DESCRIPTION = "description";
    private final String MORE = "more";
    private final String DEVICE_NAME = "deviceName";
    /**
     * Attribute names for the page position and its ordering items.
     */
    String SIZE = "size";
    String PROPERTY = "property";
    String NAME = "name";
    String DIRECTION = "direction";

}
