/*
 * Turns a cargo-tracking XML reply into a list of Segment objects with a pull parser. parse
 * positions on the root Cargo element for readFeed, which turns each Segments or Segment child
 * into one Segment through readSegment and skips other subtrees. readSegment fills known fields
 * from child text through readText and leaves absent fields empty. The stream is closed however
 * parsing ends.
 */
package com.torlarex.taagcargo.track_cargo;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CargoXmlParser {

    /**
     * A null namespace makes require match a tag by name in any namespace.
     */
    private static final String ns = null;

    public List<Segment> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document.
            parser.setInput(in, null);
            // Moves to the root start tag so readFeed can require Cargo; any other root throws
            // XmlPullParserException.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private List<Segment> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Segment> entries = new ArrayList<Segment>();

        parser.require(XmlPullParser.START_TAG, ns, "Cargo");
        // The loop ends at the first end tag it meets; if an Awb start tag was passed over, that
        // is Awb's own closing tag, so later siblings of Awb are not read.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // The Awb tag is not skipped, so its children are read at this level
            if (!name.equals("Awb")) {

                if (name.equals("Segments"))
                    entries.add(readSegment(parser, "Segments"));

                else if (name.equals("Segment"))
                    entries.add(readSegment(parser, "Segment"));

                else
                    skip(parser);
            }
        }
        return entries;
    }

    private Segment readSegment(XmlPullParser parser, String start_tag) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, start_tag);
        String weight = "";
        String numPieces = "";
        String origin = "";
        String dest = "";
        String flightNum = "";
        String flightDate = "";
        String statusCode = "";
        String eventDate = "";
        String eventTime = "";

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();

            // Inside Segments, a nested Segment start tag is only checked, so its child fields
            // fill this same object and the loop ends at that nested Segment's closing tag;
            // readFeed then handles any further Segment tags itself.
            if (start_tag.equals("Segments") && name.equals("Segment"))
                parser.require(XmlPullParser.START_TAG, ns, "Segment");

            else {

                if (name.equals("Weight"))
                    weight = readText(parser, "Weight");

                else if (name.equals("NumPieces"))
                    numPieces = readText(parser, "NumPieces");

                else if (name.equals("Origin"))
                    origin = readText(parser, "Origin");

                else if (name.equals("Dest"))
                    dest = readText(parser, "Dest");

                else if (name.equals("FlightNum"))
                    flightNum = readText(parser, "FlightNum");

                else if (name.equals("FlightDate"))
                    flightDate = readText(parser, "FlightDate");

                else if (name.equals("StatusCode"))
                    statusCode = readText(parser, "StatusCode");

                else if (name.equals("EventDate"))
                    eventDate = readText(parser, "EventDate");

                else if (name.equals("EventTime"))
                    eventTime = readText(parser, "EventTime");
                else
                    skip(parser);
            }
        }

        // Fields with no matching child stay empty strings, never null.
        return new Segment(weight, numPieces, origin, dest, flightNum, flightDate, statusCode, eventDate, eventTime);
    }

    private String readText(XmlPullParser parser, String key) throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, ns, key);
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, key);
        return title;
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {

        String result = "";

        // For <Weight>120</Weight> the next event is text, 120 is returned and nextTag moves to
        // the end tag; for <Weight></Weight> the next event is already the end tag and the empty
        // string is returned.
        if (parser.next() == XmlPullParser.TEXT) {

            result = parser.getText();
            parser.nextTag();
        }

        return result;
    }

    /**
     * Consumes a whole subtree by counting depth: for <A><B/></A> it goes 1, 2 at B, 1 at B's end,
     * 0 at A's end, and stops on A's end tag so the caller's next call moves past it.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {

        if (parser.getEventType() != XmlPullParser.START_TAG)
            throw new IllegalStateException();

        int depth = 1;

        while (depth != 0) {

            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;

                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
