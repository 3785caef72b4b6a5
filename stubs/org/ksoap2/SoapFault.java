package org.ksoap2;

import java.io.IOException;

/** Working replacement for ksoap2: a SOAP Fault answered by the service. */
public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // The message here holds both code and text, whereas ksoap2's getMessage gives only the
        // faultstring.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
