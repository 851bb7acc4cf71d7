package common;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Formats date with a SimpleDateFormat pattern in the default locale.
     */
    public static String getStringFromDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * The device's maker and model, for example "Samsung SM-G991B"; the model alone when it
     * already starts with the maker.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String name = model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))
                ? model : manufacturer + " " + model;
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
