// Replacement for svg-android's SVGParser (com.larvalabs.svgandroid): only the path-data parser.
package com.larvalabs.svgandroid;

import android.graphics.Path;

public class SVGParser {

    private SVGParser() {
    }

    /**
     * Parses SVG path data ("d"): M L H V C S Q T Z, absolute and relative, with repeated
     * coordinate groups. Parsing stops at the first error or at a command it does not know (such
     * as the arc A, which no asset uses) and the path read so far is returned, as SVG renderers do.
     */
    public static Path parsePath(String d) {
        Path path = new Path();
        if (d == null) {
            return path;
        }
        Reader r = new Reader(d);
        float x = 0, y = 0;         // current point
        float startX = 0, startY = 0; // start of the current subpath
        float ctrlX = 0, ctrlY = 0; // last control point, for S and T
        char cmd = 0;
        char prev = 0;
        try {
            while (r.skipSeparators()) {
                char c = r.peek();
                if (Character.isLetter(c) && c != 'e' && c != 'E') {
                    cmd = c;
                    r.pos++;
                } else if (cmd == 0 || cmd == 'Z' || cmd == 'z') {
                    break; // numbers without a command
                } else if (cmd == 'M') {
                    cmd = 'L'; // coordinates after a moveto are linetos
                } else if (cmd == 'm') {
                    cmd = 'l';
                }
                boolean rel = Character.isLowerCase(cmd);
                float ox = rel ? x : 0;
                float oy = rel ? y : 0;
                char upper = Character.toUpperCase(cmd);
                switch (upper) {
                    case 'M':
                        x = ox + r.number();
                        y = oy + r.number();
                        path.moveTo(x, y);
                        startX = x;
                        startY = y;
                        break;
                    case 'L':
                        x = ox + r.number();
                        y = oy + r.number();
                        path.lineTo(x, y);
                        break;
                    case 'H':
                        x = ox + r.number();
                        path.lineTo(x, y);
                        break;
                    case 'V':
                        y = oy + r.number();
                        path.lineTo(x, y);
                        break;
                    case 'C':
                    case 'S': {
                        float x1;
                        float y1;
                        if (upper == 'C') {
                            x1 = ox + r.number();
                            y1 = oy + r.number();
                        } else if (prev == 'C' || prev == 'S') {
                            x1 = 2 * x - ctrlX;
                            y1 = 2 * y - ctrlY;
                        } else {
                            x1 = x;
                            y1 = y;
                        }
                        ctrlX = ox + r.number();
                        ctrlY = oy + r.number();
                        x = ox + r.number();
                        y = oy + r.number();
                        path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                        break;
                    }
                    case 'Q':
                    case 'T':
                        if (upper == 'Q') {
                            ctrlX = ox + r.number();
                            ctrlY = oy + r.number();
                        } else if (prev == 'Q' || prev == 'T') {
                            ctrlX = 2 * x - ctrlX;
                            ctrlY = 2 * y - ctrlY;
                        } else {
                            ctrlX = x;
                            ctrlY = y;
                        }
                        x = ox + r.number();
                        y = oy + r.number();
                        path.quadTo(ctrlX, ctrlY, x, y);
                        break;
                    case 'Z':
                        path.close();
                        x = startX;
                        y = startY;
                        break;
                    default:
                        return path; // unknown command
                }
                prev = upper;
            }
        } catch (IllegalArgumentException e) {
            // Malformed data: keep what was parsed.
        }
        return path;
    }

    /**
     * Reads numbers from path data. Separators (whitespace, commas) are optional
     * wherever the next number's start is unambiguous: "1-2", "1.5.5", "1e-3.2".
     */
    private static class Reader {
        private final String s;
        int pos;

        Reader(String s) {
            this.s = s;
        }

        char peek() {
            return s.charAt(pos);
        }

        /** Skips whitespace and commas; false at the end of the data. */
        boolean skipSeparators() {
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c != ',' && !Character.isWhitespace(c)) {
                    return true;
                }
                pos++;
            }
            return false;
        }

        float number() {
            if (!skipSeparators()) {
                throw new IllegalArgumentException("number expected at end of path data");
            }
            int start = pos;
            if (s.charAt(pos) == '+' || s.charAt(pos) == '-') {
                pos++;
            }
            int digits = skipDigits();
            if (pos < s.length() && s.charAt(pos) == '.') {
                pos++;
                digits += skipDigits();
            }
            if (digits == 0) {
                throw new IllegalArgumentException("number expected at " + start);
            }
            if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
                int mark = pos++;
                if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
                    pos++;
                }
                if (skipDigits() == 0) {
                    pos = mark; // not an exponent
                }
            }
            return Float.parseFloat(s.substring(start, pos));
        }

        private int skipDigits() {
            int n = 0;
            while (pos < s.length() && s.charAt(pos) >= '0' && s.charAt(pos) <= '9') {
                pos++;
                n++;
            }
            return n;
        }
    }
}
