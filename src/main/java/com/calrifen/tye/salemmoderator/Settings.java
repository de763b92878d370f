/*
 * Holds the extra ms added to flagged pauses: MainActivity stores 0, 3000 or 6000 for SHORT,
 * MEDIUM or LONG, and ReadingTask reads it on its background thread.
 */
package com.calrifen.tye.salemmoderator;

public class Settings {
    private static int timeBetweenPhrases = 0;

    public static int getTimeBetweenPhrases() {
        return timeBetweenPhrases;
    }

    public static void setTimeBetweenPhrases(MainActivity.Delay d) {
        switch (d){
            case SHORT:
                timeBetweenPhrases = 0;
                break;
            case MEDIUM:
                timeBetweenPhrases = 3000;
                break;
            case LONG:
                timeBetweenPhrases = 6000;
                break;
        }
    }
}
