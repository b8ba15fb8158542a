// Stand-in for the aggregator host's SdkManager (host API, not part of this SDK).
package com.daldara.game.sdk;

import java.time.LocalDate;
import java.time.Period;

/** The host's SDK manager; only the age helper the plug-in calls. */
public class SdkManager {

    /** Whole years from a {@code yyyy-MM-dd} birthday to today, as text. */
    public static String getAge(String birthday) {
        return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
    }
}
