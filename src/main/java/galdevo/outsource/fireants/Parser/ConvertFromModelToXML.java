/*
 * Builds the small XML request bodies sent as strings, using Android's XmlPullParser serializer.
 * Each static method creates its own serializer writing into a fresh StringWriter and emits one
 * fixed element tree, with attribute values taken from its arguments. It then ends the document
 * and returns the buffered text. The methods share only the name constants below and keep no
 * state, so calls are independent and can come in any order. No method calls startDocument, so the
 * output has no XML declaration and starts directly with the root element.
 */
package galdevo.outsource.fireants.Parser;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class ConvertFromModelToXML {
    /**
     * Element and attribute names written into the output; changing any of them changes the XML
     * every caller sends.
     */
    public static final String Credentials = "Credentials";
    public static final String LoginName = "loginName";
    public static final String LoginPassword = "loginPassword";

    public static final String SessionEnvironment = "SessionEnvironment";
    public static final String TimeInterval = "TimeInterval";
    public static final String property = "property";
    public static final String Value = "value";

    public static final String RequestBody = "RequestBody";
    public static final String DeviceFilterList = "DeviceFilterList";
    public static final String Options = "Options";
    public static final String DeviceFilter = "DeviceFilter";

    public static final String DeviceStateFilter = "DeviceStateFilter";

    public static final String deviceId = "deviceId";

    public ConvertFromModelToXML(){}

    /**
     * Produces a single Credentials element whose two attributes carry the given name and
     * password; the serializer escapes special characters in the values.
     */
    public static String DOMLogin(String loginName, String loginPassword){
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            serializer.setOutput(writer);

            serializer.startTag("", Credentials);
            serializer.attribute("", LoginName, loginName);
            serializer.attribute("", LoginPassword, loginPassword);
            serializer.endTag("", Credentials);

            // endDocument closes any open tags and flushes the serializer, so it must run before
            // the writer's text is read or the output may be incomplete.
            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            // Serializer calls declare checked exceptions, so any failure is rethrown unchecked
            // and the caller gets no partial string.
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps one TimeInterval element, whose property attribute is fixed to timezoneInterval,
     * inside SessionEnvironment; the argument becomes its value attribute unchanged.
     */
    public static String DOMSession(String values){
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            serializer.setOutput(writer);

            serializer.startTag("", SessionEnvironment);
            serializer.startTag("", TimeInterval);
            serializer.attribute("", property, "timezoneInterval");
            serializer.attribute("", Value, values);
            serializer.endTag("", TimeInterval);
            serializer.endTag("", SessionEnvironment);

            serializer.endDocument();
            return writer.toString();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes one DeviceFilter child per ID, in list order; an empty list still yields the
     * RequestBody and DeviceFilterList wrappers with no children.
     */
    public static String DOMDevice(ArrayList<String> listDeviceID){
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);

            serializer.startTag("", RequestBody);
            {
                serializer.startTag("", DeviceFilterList);
                {
                    // An attribute must be written right after its start tag and before any child,
                    // so this precedes the loop.
                    serializer.attribute("", property, "deviceFilterList");

                    for (String deviceID : listDeviceID) {
                        serializer.startTag("", DeviceFilter);
                        serializer.attribute("", deviceId, deviceID);
                        serializer.endTag("", DeviceFilter);
                    }
                }
                serializer.endTag("", DeviceFilterList);
            }
            serializer.endTag("", RequestBody);
            serializer.endDocument();

            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same device filter shape as DOMDevice, wrapped one level deeper in DeviceStateFilter; only
     * the first list is written.
     */
    public static String DOMDeviceState(ArrayList<String> listDeviceID, ArrayList<String> listDeviceIDFilter){
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);

            serializer.startTag("", RequestBody);
            {
                serializer.startTag("", DeviceStateFilter);
                {
                    serializer.attribute("", property, "filter");
                    serializer.startTag("", DeviceFilterList);

                    serializer.attribute("", property, "deviceFilterList");
                    // quantity records the number of IDs as text, for example three IDs give
                    // quantity="3", and it always matches the number of DeviceFilter children
                    // written below.
                    serializer.attribute("", "quantity", "" + listDeviceID.size());

                    for (String deviceID : listDeviceID) {
                        serializer.startTag("", DeviceFilter);
                        serializer.attribute("", deviceId, deviceID);
                        serializer.endTag("", DeviceFilter);
                    }

                    serializer.endTag("", DeviceFilterList);
                }
                serializer.endTag("", DeviceStateFilter);
            }
            serializer.endTag("", RequestBody);
            serializer.endDocument();

            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
