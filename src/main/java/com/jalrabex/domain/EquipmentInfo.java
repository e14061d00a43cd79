/*
 * Declares no fields or methods, so instances hold no state.
 */
package com.jalrabex.domain;

public class EquipmentInfo {
}
