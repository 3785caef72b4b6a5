package org.ksoap2.serialization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Working replacement for ksoap2: sends java.util.Date values as xsd:dateTime (UTC). */
public class MarshalDate implements Marshal {

    /**
     * Returns the text, whereas ksoap2's Marshal writes it to an XmlSerializer.
     */
    @Override
    public String writeInstance(Object value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format((Date) value);
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(Date.class, this);
    }
}
