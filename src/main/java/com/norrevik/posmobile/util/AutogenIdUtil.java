/*
 * Derives short display strings from names and picks a random color string; the three static
 * methods share no state and need no call order. Both name-based methods pass their text through
 * Utilities.convert before returning it.
 */
package com.norrevik.posmobile.util;

import android.widget.ImageView;

import java.util.Random;

public class AutogenIdUtil {
    private ImageView green1, orange1, brown1, violet1, blue1, pink1, green2;
    private ImageView cyan1, red1, gray4;

    // Builds an upper-cased id from the first letter of each word
    public static String genIdByName(String titleName) {
        // Null or empty input falls back to "iPos", so the initials are built from that single
        // word.
        if (titleName == null || titleName.equals(""))
            titleName = "iPos";
        String[] words = titleName.split(" ");
        String initials = "";

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // Splitting on a single space yields empty pieces where spaces repeat, and this check
            // skips them: "my  shop" splits into "my", "", "shop" and gives the initials "ms"
            // before convert and upper-casing.
            if (word.length() > 0) {
                initials += word.substring(0, 1);
            }
        }

        return Utilities.convert(initials).toUpperCase();
    }

    public static String genTowString(String userName) {

        if (userName == null)
            return "";
        // Takes at most the first two characters: "Anna" gives "An" and "A" gives "A", while null
        // and "" return "" without calling convert.
        if (userName.length() >= 2)
            return Utilities.convert(userName.substring(0, 2));
        else if (userName.length() >= 1)
            return Utilities.convert(userName.substring(0, 1));
        return "";
    }

    public static String colorID() {
        String colorChosen = "";
        Random random = new Random();
        // nextInt(9) yields 0 to 8. Cases 0 to 7 each map to their own string and 8 falls to
        // default, so each of the nine strings is equally likely.
        int ringColor = random.nextInt(9);
        switch (ringColor) {
            case 0:
                colorChosen = "#9DA2A6";
                break;
            case 1:
                colorChosen = "#4AB200";
                break;
            case 2:
                colorChosen = "#0B8000";
                break;
            case 3:
                colorChosen = "#13B1BF";
                break;
            case 4:
                colorChosen = "#2952CC";
                break;
            case 5:
                colorChosen = "#A82EE5";
                break;
            case 6:
                colorChosen = "#E5457A";
                break;
            case 7:
                colorChosen = "#B21212";
                break;
            default:
                colorChosen = "#E5BF00";
                break;
        }
        return colorChosen;
    }
}
