/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.syrevik.app.pojo;

public class User {
}
