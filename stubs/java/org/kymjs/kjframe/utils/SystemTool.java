// Stand-in for kjframe's SystemTool: the current time formatted with a pattern.
package org.kymjs.kjframe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SystemTool {

    /** The current date and time as the SimpleDateFormat pattern gives it, e.g. "yyyy". */
    public static String getDataTime(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
