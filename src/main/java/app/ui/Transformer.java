/*
 * Single-method contract that maps one Request2 to another Request2.
 */
package app.ui;

public interface Transformer {
    Request2 transform(Request2 request);
}
