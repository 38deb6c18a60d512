package com.syrevik.app.pojo;

/**
 * A gift line of an order.
 */
public class Gifts {

}
