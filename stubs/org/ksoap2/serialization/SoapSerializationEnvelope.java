package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Working replacement for ksoap2: writes bodyOut (a SoapObject) as a SOAP request and reads the
 * answer into bodyIn. With dotNet the call is written as document/literal, the way ASP.NET (.asmx)
 * services expect it: the method element in the service's default namespace, its properties
 * untyped in the same namespace.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    private final Map<Class<?>, Marshal> marshals = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The mapping is keyed by Java class only, whereas ksoap2's addMapping also takes the XML
     * namespace and type name to write for such values.
     */
    public void addMapping(Class<?> type, Marshal marshal) {
        marshals.put(type, marshal);
    }

    /** The first property of the answer's element, e.g. the XxxResult of an XxxResponse. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject) {
            SoapObject answer = (SoapObject) bodyIn;
            // This always gives the first property, whereas ksoap2 gives a Vector of all the
            // properties when the answer has more than one.
            return answer.getPropertyCount() == 0 ? null : answer.getProperty(0);
        }
        return null;
    }

    public void write(XmlSerializer xml) throws IOException {
        String env = envelopeNamespace();
        xml.setPrefix("i", XSI);
        xml.setPrefix("d", XSD);
        xml.setPrefix("v", env);
        xml.startTag(env, "Envelope");
        xml.startTag(env, "Header");
        xml.endTag(env, "Header");
        xml.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            writeObject(xml, (SoapObject) bodyOut);
        }
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
    }

    private void writeObject(XmlSerializer xml, SoapObject object) throws IOException {
        String ns = object.getNamespace() == null ? "" : object.getNamespace();
        if (dotNet) {
            xml.setPrefix("", ns);
        } else {
            xml.setPrefix("n0", ns);
        }
        xml.startTag(ns, object.getName());
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String propertyNs = dotNet ? ns : "";
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value);
                continue;
            }
            xml.startTag(propertyNs, object.getPropertyName(i));
            if (value == null) {
                xml.attribute(XSI, "nil", "true");
            } else {
                Marshal marshal = marshals.get(value.getClass());
                if (!dotNet) {
                    xml.attribute(XSI, "type", "d:" + (marshal != null ? "dateTime" : xsdType(value)));
                }
                xml.text(marshal != null ? marshal.writeInstance(value) : String.valueOf(value));
            }
            xml.endTag(propertyNs, object.getPropertyName(i));
        }
        xml.endTag(ns, object.getName());
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Double || value instanceof Float) {
            return "double";
        }
        return "string";
    }

    /** Reads a whole answer; the parser must be namespace aware and stand before the document. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                event = parser.nextTag();
                if (event == XmlPullParser.START_TAG) {
                    if ("Fault".equals(parser.getName())) {
                        bodyIn = readFault(parser);
                    } else {
                        bodyIn = readElement(parser);
                    }
                }
                return;
            }
            event = parser.next();
        }
    }

    /**
     * SOAP 1.2 faults also become a plain SoapFault here, whereas ksoap2 builds a SoapFault12 for
     * them.
     */
    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String text = null;
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("faultcode".equals(name) || "Value".equals(name)) {
                    code = parser.nextText();
                } else if ("faultstring".equals(name) || "Text".equals(name)) {
                    text = parser.nextText();
                }
            }
        }
        return new SoapFault(code, text);
    }

    /** An element with child elements becomes a SoapObject, one with only text a SoapPrimitive. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(ns, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        // An element marked xsi:nil becomes a SoapPrimitive with empty text, and xsi:type is never
        // read, whereas ksoap2 gives null for a nil element and uses the type to choose a marshal.
        return object != null ? object : new SoapPrimitive(ns, name, text.toString());
    }
}
