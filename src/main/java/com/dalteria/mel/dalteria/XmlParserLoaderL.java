/*
 * Parses the XML at a link, making a Changesitem of each item element's id, product, price and
 * pict attributes; all work is in the constructor and blocks on the network.
 */
package com.dalteria.mel.dalteria;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlParserLoaderL {

    // loads the server's product list into MainActivity.changesitem, in place of the one before
    public XmlParserLoaderL(String url) throws Exception {
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new URL(url).openStream()).getElementsByTagName("item");
        Vector<Changesitem> list = new Vector<Changesitem>();
        for (int i = 0; i < items.getLength(); i++) {
            Element e = (Element) items.item(i);
            Changesitem c = new Changesitem();
            // A missing attribute reads as an empty string, so a missing or non-numeric id or
            // price throws before the shared list is touched.
            c.id = Integer.parseInt(e.getAttribute("id"));
            c.product = e.getAttribute("product");
            c.price = Integer.parseInt(e.getAttribute("price"));
            c.pict = e.getAttribute("pict");
            list.add(c);
        }
        MainActivity.changesitem.removeAllElements();
        MainActivity.changesitem.addAll(list);
    }
}
