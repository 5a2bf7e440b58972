/*
 * An IllegalArgumentException subtype that adds no fields, constructors or behaviour of its own.
 */
package com.web.browser.network;

public class FileNameDontHavePointException extends IllegalArgumentException {
}
