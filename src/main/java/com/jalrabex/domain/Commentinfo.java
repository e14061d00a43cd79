/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.jalrabex.domain;

public class Commentinfo {
}
