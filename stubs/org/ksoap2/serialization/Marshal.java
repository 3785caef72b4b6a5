package org.ksoap2.serialization;

/** Working replacement for ksoap2: writes the values of one Java type as XML text. */
public interface Marshal {
    /**
     * ksoap2's Marshal writes to an XmlSerializer and can also read values.
     */
    String writeInstance(Object value);

    void register(SoapSerializationEnvelope envelope);
}
