/*
 * Carries the values of one XML parse event (node name, attribute name and value, and text),
 * matching the separate arguments of XmlParser's first parsing overload so they can be handed to
 * its XmlParserEntity overload; every field starts null and accepts any value.
 */
package com.talvirio.sdk.agreement.vast;

public class XmlParserEntity {
    private String nodeName;
    private String attrName;
    private String attrValue;
    private String text;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
