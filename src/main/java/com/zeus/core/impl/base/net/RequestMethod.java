/*
 * HTTP verbs a request may use.
 */
package com.zeus.core.impl.base.net;

public enum RequestMethod {
    GET, POST
}
