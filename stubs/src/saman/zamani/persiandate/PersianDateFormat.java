// Stand-in for saman.zamani.persiandate, a library not served by any registry (named in the README),
// written from the app's callers (common_context/my_class/convert_date/Jalali.java).
package saman.zamani.persiandate;

/**
 * Formats a PersianDate with a pattern of one-letter tokens; every other character is copied as is.
 * Tokens: Y year, m month (2 digits), d day (2 digits), w weekday (0 Saturday .. 6 Friday),
 * H hour, i minute, s second (2 digits each). Digits are ASCII.
 */
public class PersianDateFormat
{
    private final String pattern;

    public PersianDateFormat(String pattern)
    {
        this.pattern = pattern;
    }

    public String format(PersianDate date)
    {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray())
        {
            switch (c)
            {
                case 'Y': out.append(date.getShYear()); break;
                case 'm': out.append(two(date.getShMonth())); break;
                case 'd': out.append(two(date.getShDay())); break;
                case 'w': out.append(date.getDayOfWeek()); break;
                case 'H': out.append(two(date.getHour())); break;
                case 'i': out.append(two(date.getMinute())); break;
                case 's': out.append(two(date.getSecond())); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String two(int value)
    {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
