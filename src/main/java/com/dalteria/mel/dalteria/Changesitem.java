/*
 * One product of the server's item list as XmlParserLoaderL reads it: id, name, price and picture
 * link.
 */
package com.dalteria.mel.dalteria;

public class Changesitem {

    public int id;
    public String product;
    public int price;
    public String pict;
}
