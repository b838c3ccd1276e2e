/*
 * One stored exchange: row id, its label kept in price, and its points.
 */
package com.dalteria.mel.dalteria;

public class Winsitem {

    public int id;
    public String price;
    public int point;
}
