/*
 * Maps an improvement title to the drawable shown for it, and groups related titles onto one
 * shared icon, such as both painting titles onto the painting icon.
 */
package au.com.melnelin.urhome.utils;

import au.com.melnelin.urhome.R;

public class ImprovementIconMapper {
    /**
     * Matching is exact and case-sensitive, so "kitchen renovation" falls through to 0, as does
     * any unknown title; 0 is never a valid resource id. A null title throws NullPointerException
     * from the string switch.
     */
    public static int getDrawableID(String title) {
        int id = 0;
        switch (title) {
            case "Kitchen renovation":
                id = R.drawable.improve_icon_kitchen;
                break;

            case "Add an extension":
                id = R.drawable.improve_icon_extentions;
                break;

            case "Interior painting":
            case "Exterior painting":
                id = R.drawable.improve_icon_painting;
                break;
            case "Flooring":
                id = R.drawable.improve_icon_flooring;
                break;
            case "Bathroom renovation":
            case "Toilet renovation":
            case "Convert to bathroom":
                id = R.drawable.improve_icon_bathroom;
                break;
            case "Roofing":
                id = R.drawable.improve_icon_roofing;
                break;
            case "Divide a room":
            case "Add a deck or patio door":
            case "Add a wardrobe":
                id = R.drawable.improve_icon_other;
                break;
            case "Add a verandah":
            case "Add a garage":
            case "Add a deck":
            case "Add a fence":
            case "Add a path":
            case "Add a paved area":
                id = R.drawable.improve_icon_outdoor;
                break;
        }

        return id;
    }
}
