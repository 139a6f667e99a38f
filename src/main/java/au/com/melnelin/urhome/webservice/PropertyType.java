/*
 * Lists nine property kinds; their ordinals follow declaration order, so reordering the constants
 * changes them.
 */
package au.com.melnelin.urhome.webservice;

public enum PropertyType {
    HOUSE, UNIT, LAND,FLATS, FARM, COMMERCIAL, BUSINESS, COMMUNITY, OTHER
}
