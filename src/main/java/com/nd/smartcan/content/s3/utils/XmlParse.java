/*
 * Two helpers for the multi-part upload flow. One reads the upload id from the server's reply to
 * the start request. The other builds the body that finishes the upload from the collected part
 * ETags.
 */
package com.nd.smartcan.content.s3.utils;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/** The XML of object storage's multi-part uploads. */
public class XmlParse {

    /** The UploadId of an InitiateMultipartUploadResult. */
    public static String getUploadId(String xml) throws ParserConfigurationException, IOException, SAXException {
        NodeList ids = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("UploadId");
        // A reply without that element fails with SAXException rather than returning null.
        if (ids.getLength() == 0) {
            throw new SAXException("no UploadId");
        }
        // Only the first match is used, trimmed of surrounding whitespace.
        return ids.item(0).getTextContent().trim();
    }

    /** The CompleteMultipartUpload body: parts numbered from 1 in the order of the tags. */
    public static String getCompleteMultipartXmlStream(List<String> eTags) {
        StringBuilder sb = new StringBuilder("<CompleteMultipartUpload>");
        for (int i = 0; i < eTags.size(); i++) {
            // Tags ["a", "b"] give
            // <Part><PartNumber>1</PartNumber><ETag>"a"</ETag></Part><Part><PartNumber>2</PartNumber><ETag>"b"</ETag></Part>;
            // an empty list gives only the outer element.
            sb.append("<Part><PartNumber>").append(i + 1).append("</PartNumber><ETag>\"")
                    .append(eTags.get(i)).append("\"</ETag></Part>");
        }
        return sb.append("</CompleteMultipartUpload>").toString();
    }
}
