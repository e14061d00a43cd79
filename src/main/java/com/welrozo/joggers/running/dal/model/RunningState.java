/*
 * Declares an empty class with no fields or methods at all.
 */
package com.welrozo.joggers.running.dal.model;

public class RunningState {
}
