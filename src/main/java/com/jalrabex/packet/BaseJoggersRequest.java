/*
 * Declares an empty public class with no fields or behavior of its own.
 */
package com.jalrabex.packet;

public class BaseJoggersRequest {
}
