/*
 * Resolves a two-letter country code and a display name for reports, keeping the code once in
 * shared preferences. The code comes from the stored "game_country" value, or else from the
 * default locale when that code is in the table, or else "US". getCountryName returns "default"
 * until ReportUtils' country_finish flag is set, and after that maps the code through the table.
 * setGameCountry sets that flag and the code together, once, and only for a code found in the
 * table.
 */
package analytics2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public abstract class CountryUtils {
    /**
     * Keyed by uppercase two-letter codes as Locale.getCountry returns them. Its keys are the only
     * codes setGameCountry accepts and the locale fallback returns, and its values are the names
     * sent in reports.
     */
    private static HashMap<String, String> countryNames = new HashMap<String, String>() {
        {
            put("ID", "Indonesia");
            put("BR", "Brazil");
            put("TH", "Thailand");
            put("US", "USA");
            put("GB", "UK");
            put("ZA", "SouthAfrica");
            put("NG", "Nigeria");
            put("IN", "Indian");
            put("VN", "VieNam");
            put("KZ", "kazakstan");
            put("MX", "Mexico");

            put("AR", "Argentina");
            put("CO", "Columbia");
            put("CL", "Chile");

            put("RU", "Russia");
            put("TR", "Turkey");
            put("JP", "Japan");
            put("KR", "Korean");
            put("CA", "Canada");
            put("AU", "Australia");
            put("DE", "Germany");

            put("FR", "France");
            put("IT", "Italy");
            put("PT", "Portugal");
            put("ES", "Spain");
        }
    };

    /**
     * With nothing stored, a locale of "FR" gives "FR", while "NL" or an empty locale gives "US".
     * The result is not stored here.
     */
    public static String getGameCountry() {
        String country = PrefsUtils.getString("game_country", "");
        if (TextUtils.isEmpty(country)) {
            String locale = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(locale) && countryNames.containsKey(locale)) {
                return locale;
            }
            return "US";
        }
        return country;
    }

    /**
     * Once the flag is set, a code missing from the table still reports as "USA".
     */
    public static String getCountryName() {
        if (!ReportUtils.isCountryFinished()) {
            return "default";
        }

        String country = getGameCountry();
        if (countryNames.containsKey(country)){
            return countryNames.get(country);
        }
        return "USA";
    }

    /**
     * Write-once: after the flag is set, later calls do nothing even with another valid code.
     * Null, empty or unlisted codes leave both the flag and the stored code untouched.
     */
    public static void setGameCountry(String country) {
        if (!ReportUtils.isCountryFinished() && !TextUtils.isEmpty(country) && countryNames.containsKey(country)) {
            ReportUtils.markCountryFinished();
            PrefsUtils.putString("game_country", country);
        }
    }
}
