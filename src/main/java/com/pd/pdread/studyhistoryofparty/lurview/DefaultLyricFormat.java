package com.pd.pdread.studyhistoryofparty.lurview;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text: each line starts with one or more time tags "[mm:ss]" or "[mm:ss.xx]" followed
 * by the words sung from that time. A line with several tags gives one row per tag; lines without
 * a time tag ([ti:...], [ar:...], blank lines) are skipped. Rows come in file order.
 */
public class DefaultLyricFormat implements LyricParser {

    /**
     * Minutes have 1 to 3 digits and seconds 1 or 2, then an optional fraction of 1 to 3 digits
     * after "." or ":".
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    @Override
    public List<LyricRow> parse(String data) {
        List<LyricRow> rows = new ArrayList<>();
        if (data == null) {
            return rows;
        }
        for (String line : data.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            int textStart = 0;
            // Only tags packed together at the line start count; a tag after the words stays part
            // of the text.
            while (matcher.find() && matcher.start() == textStart) {
                String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                // "xx" is hundredths and "xxx" thousandths of a second.
                long millis = Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                // Example: "[01:02.5]" gives (1 × 60 + 2) × 1000 + 5 × 100 = 62500 ms.
                times.add((Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 1000 + millis);
                // The time text keeps the digits as written, without the fraction, e.g. "01:02".
                texts.add(matcher.group(1) + ":" + matcher.group(2));
                textStart = matcher.end();
            }
            // All tags of a line share the same words, which may be empty.
            String words = line.substring(textStart).trim();
            for (int i = 0; i < times.size(); i++) {
                rows.add(new LyricRow(words, texts.get(i), times.get(i)));
            }
        }
        return rows;
    }
}
