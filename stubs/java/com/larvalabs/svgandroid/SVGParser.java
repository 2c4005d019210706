// Replacement for svg-android's SVGParser (com.larvalabs.svgandroid): only the path-data parser.
package com.larvalabs.svgandroid;

import android.graphics.Path;

public class SVGParser {

    private SVGParser() {
    }

    /**
     * Parses SVG path data ("d"): M L H V C S Q T A Z, absolute and relative, with repeated
     * coordinate groups. Parsing stops at the first error and the path read so far is returned,
     * as SVG renderers do.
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
                    case 'A': {
                        float rx = r.number();
                        float ry = r.number();
                        float angle = r.number();
                        boolean largeArc = r.flag();
                        boolean sweep = r.flag();
                        float x2 = ox + r.number();
                        float y2 = oy + r.number();
                        arcTo(path, x, y, x2, y2, rx, ry, angle, largeArc, sweep);
                        x = x2;
                        y = y2;
                        break;
                    }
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
     * Adds an elliptical arc from (x1, y1) to (x2, y2) as cubic Bezier curves (SVG 1.1, appendix F.6).
     */
    private static void arcTo(Path path, float x1, float y1, float x2, float y2, float rx, float ry,
            float angle, boolean largeArc, boolean sweep) {
        if (x1 == x2 && y1 == y2) {
            return;
        }
        if (rx == 0 || ry == 0) {
            path.lineTo(x2, y2);
            return;
        }
        double a = Math.abs(rx);
        double b = Math.abs(ry);
        double phi = Math.toRadians(angle % 360);
        double cos = Math.cos(phi);
        double sin = Math.sin(phi);
        double dx = (x1 - x2) / 2.0;
        double dy = (y1 - y2) / 2.0;
        double x1p = cos * dx + sin * dy;
        double y1p = -sin * dx + cos * dy;
        double lambda = (x1p * x1p) / (a * a) + (y1p * y1p) / (b * b);
        if (lambda > 1) {
            a *= Math.sqrt(lambda);
            b *= Math.sqrt(lambda);
        }
        double num = a * a * b * b - a * a * y1p * y1p - b * b * x1p * x1p;
        double den = a * a * y1p * y1p + b * b * x1p * x1p;
        double coef = Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
        double cxp = coef * a * y1p / b;
        double cyp = -coef * b * x1p / a;
        double cx = cos * cxp - sin * cyp + (x1 + x2) / 2.0;
        double cy = sin * cxp + cos * cyp + (y1 + y2) / 2.0;
        double theta = Math.atan2((y1p - cyp) / b, (x1p - cxp) / a);
        double delta = Math.atan2((-y1p - cyp) / b, (-x1p - cxp) / a) - theta;
        if (sweep && delta < 0) {
            delta += 2 * Math.PI;
        } else if (!sweep && delta > 0) {
            delta -= 2 * Math.PI;
        }
        int segments = Math.max(1, (int) Math.ceil(Math.abs(delta) / (Math.PI / 2) - 1e-7));
        double step = delta / segments;
        double t = 4.0 / 3.0 * Math.tan(step / 4);
        for (int i = 0; i < segments; i++) {
            double a1 = theta + i * step;
            double a2 = a1 + step;
            double c1 = Math.cos(a1), s1 = Math.sin(a1), c2 = Math.cos(a2), s2 = Math.sin(a2);
            // Control and end points on the unit circle, then scaled, rotated and moved.
            double[] ux = {c1 - t * s1, c2 + t * s2, c2};
            double[] uy = {s1 + t * c1, s2 - t * c2, s2};
            float[] p = new float[6];
            for (int k = 0; k < 3; k++) {
                p[2 * k] = (float) (cx + a * ux[k] * cos - b * uy[k] * sin);
                p[2 * k + 1] = (float) (cy + a * ux[k] * sin + b * uy[k] * cos);
            }
            if (i == segments - 1) {
                p[4] = x2;
                p[5] = y2;
            }
            path.cubicTo(p[0], p[1], p[2], p[3], p[4], p[5]);
        }
    }

    /**
     * Reads numbers and flags from path data. Separators (whitespace, commas) are optional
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

        /** An arc flag: a single '0' or '1', which may run into what follows ("a1 1 0 0110 10"). */
        boolean flag() {
            if (!skipSeparators() || (peek() != '0' && peek() != '1')) {
                throw new IllegalArgumentException("flag expected at " + pos);
            }
            return s.charAt(pos++) == '1';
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
