/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.jalrabex.data;

public class EquipmentIndexEntity {
}
