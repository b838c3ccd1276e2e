/*
 * Local user's profile, exchange code and point balance, as DAO stores them.
 */
package com.dalteria.mel.dalteria;

public class User {

    public String code;
    public String name;
    public String email;
    public String city;
    public int point;
}
