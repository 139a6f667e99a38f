/*
 * Maps a one-letter improvement category to its display text, raw JSON resources, API category
 * names and icon. The known letters are 'b', 'p', 'o' and 'd'; any other letter gets an empty
 * array, an empty string or 0. getOptions, getResourceID and getCategories return arrays that line
 * up by position, so index i in each names the same choice. For 'b', index 1 is "Toilet
 * renovation", R.raw.toilet and "RenovateToilet". A new option has to go at the same position in
 * all three arrays.
 */
package au.com.melnelin.urhome.db.improvement;

import au.com.melnelin.urhome.R;

/**
 * Class providing static access to the improvement options of each category.
 */
public class ImprovementOptions {


    /**
     * Each call builds a new array, so a caller may change the result without affecting later
     * calls. Lengths are 3, 2, 3 and 6 for 'b', 'p', 'o' and 'd'.
     */
    public static String[] getOptions(char cat) {
        String[] menu;

    switch (cat) {
        case 'b':
            menu = new String[]{"Bathroom renovation",
                    "Toilet renovation",
                    "Convert a room into a bathroom"};
            break;

        case 'p':
            menu = new String[]{"Paint interior",
                    "Paint exterior"};
            break;

        case 'o':
            menu = new String[]{"Add a door onto a deck or patio",
                    "Add a built-in wardrobe",
                    "Divide a room into two"};
            break;

        case 'd':
            menu = new String[]{"Add a verandah",
                    "Add a garage",
                    "Add a deck",
                    "Add a fence",
                    "Add a path",
                    "Add a paved area"};
            break;

        default:
            menu = new String[]{};
            break;
    }
        return menu;
}

    /**
     * Short heading for the category. An unknown letter yields an empty string rather than null,
     * so the result can be shown without a null check.
     */
    public static String getTitle(char cat) {
        String ti;

        switch (cat) {
            case 'b':
                ti = "Bathroom";
                break;

            case 'p':
                ti = "Painting";
                break;

            case 'o':
                ti = "Improvement";
                break;

            case 'd':
                ti = "Outdoor";
                break;

            default:
                ti = "";
                break;
        }

        return ti;
    }


    /**
     * Prompt text for the option list. The literal pieces are joined at compile time, and the two
     * newlines leave a blank line before the instruction.
     */
    public static String getQuestion(char cat) {
        String question;

        switch (cat) {
            case 'b':
                question = "What type of " + "bathroom renovation" + " would you like to do?\n\n" + "Choose the list below, then tap Next";
                break;

            case 'p':
                question = "What type of " + "painting" + " would you like to do?\n\n" + "Choose the list below, then tap Next";
                break;

            case 'o':
                question = "What type of " + "improvement" + " would you like to do?\n\n" + "Choose the list below, then tap Next";
                break;

            case 'd':
                question = "What type of " + "outdoor improvement" + " would you like to do?\n\n" + "Choose the list below, then tap Next";
                break;

            default:
                question = "";
                break;
        }

        return question;
    }

    /**
     * Raw resource IDs of the JSON step definitions that ImprovementJson.parseJson(Context, int)
     * reads. Each array has the same order and length as getOptions for the same letter.
     */
    public static int[] getResourceID(char cat) {
        int[] resID;

        switch (cat) {
            case 'b':
                resID = new int[]{R.raw.bathroom,
                                  R.raw.toilet,
                                  R.raw.bathroom_conversion};
                break;

            case 'p':
                resID = new int[]{R.raw.paint_interior,
                                  R.raw.paint_exterior};
                break;

            case 'o':
                resID = new int[]{R.raw.patio_door,
                                  R.raw.inbuilt_wardrobe,
                                  R.raw.split_room};
                break;

            case 'd':
                resID = new int[]{R.raw.verandah,
                                  R.raw.garage,
                                  R.raw.deck,
                                  R.raw.fencing,
                                  R.raw.footpath,
                                  R.raw.paving};
                break;

            default:
                resID = new int[]{};
                break;
        }

        return resID;
    }

    /**
     * API category strings for the same options, in the same order. For example, 'd' index 2 pairs
     * "Add a deck" with "Adddeck", and the strings are returned exactly as written.
     */
    public static String[] getCategories(char cat) {
        String[] options;

        switch (cat) {
            case 'b':
                options = new String[]{"RenovateBathroom",
                        "RenovateToilet",
                        "ConvertToBathroom"};
                break;

            case 'p':
                options = new String[]{"PaintInterior",
                        "PaintExterior"};
                break;

            case 'o':
                options = new String[]{"AddDeckOrPatioDoor",
                        "AddBuiltinWardrobe",
                        "DivideRoomInTwo"};
                break;

            case 'd':
                options = new String[]{"AddVerandah",
                        "AddGarage",
                        "Adddeck",
                        "FenceTheYard",
                        "MakePath",
                        "Paving"};
                break;

            default:
                options = new String[]{};
                break;
        }

        return options;
    }

    /**
     * Drawable ID for the category icon. An unknown letter gives 0, which Android never assigns as
     * a resource ID, so check the result before passing it to a resource lookup.
     */
    public static int getIconID(char cat) {
        int resID;

        switch (cat) {
            case 'b':
                resID = R.drawable.improve_icon_bathroom;
                break;

            case 'p':
                resID = R.drawable.improve_icon_painting;
                break;

            case 'o':
                resID = R.drawable.improve_icon_other;
                break;

            case 'd':
                resID = R.drawable.improve_icon_outdoor;
                break;

            default:
                resID = 0;
                break;
        }

        return resID;
    }




}
