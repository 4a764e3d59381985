/*
 * Walks an XML document, given as a string or a stream, with the platform XmlPullParser, event by
 * event until END_DOCUMENT. Subclasses supply two parsing callbacks: one takes the node name,
 * attribute and text as separate values, and the other takes them packed in an XmlParserEntity.
 */
package com.talvirio.sdk.agreement.vast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlParser {
    private final static String TAG = "XmlParser";

    abstract void parsing(int eventType, String nodeName, String attrName, String attrValue, String text);

    abstract void parsing(XmlParserEntity parserEntity);

    public void parseXml(String xmlData) {
        // The string is encoded as UTF-8 bytes before parsing; a null string throws
        // NullPointerException here.
        InputStream inputStream = new ByteArrayInputStream(xmlData.getBytes(Charset.forName("UTF-8")));
        parseXml(inputStream);
    }

    public void parseXml(InputStream inputStream) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces off, tag and attribute names come back with any prefix intact.
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            // A null encoding lets the pull parser detect the encoding itself, from the XML
            // declaration or by its default.
            xpp.setInput(inputStream, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    int count = xpp.getAttributeCount();
                    for (int i = 0; i < count; i++) {
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                } else if (eventType == XmlPullParser.TEXT) {
                }
                eventType = xpp.next();
            }
            inputStream.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
