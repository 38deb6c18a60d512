/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.syrevik.app.manager;

public class SqlManager {
}
