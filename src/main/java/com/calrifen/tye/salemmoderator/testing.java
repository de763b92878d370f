/*
 * Declares a class whose one method has an empty body.
 */
package com.calrifen.tye.salemmoderator;

public class testing {

    public void doNothing() {}
}
