// Part of the stand-in for the VCI SDK (com.actia.sdvci, not served by any registry): the script that
// plays the VCI and the vehicle behind it, in place of a Bluetooth VCI.
package com.actia.sdvci;

import com.actia.sdvci.utils.HexString;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A VCI script:
 * <pre>
 * &lt;vci firmware="010D"&gt;
 *     &lt;ecu name="VCU_CAN"&gt;
 *         &lt;answer request="22F190" response="62F1904C4345..."/&gt;
 *     &lt;/ecu&gt;
 * &lt;/vci&gt;
 * </pre>
 * An ECU answers a request (hex, any case, spaces ignored) with the response of the answer line
 * for it. Several lines for one request answer in turn, starting over after the last.
 */
final class VciScript {
    final String firmware;
    /** "ECU REQUEST" -> responses, in the order of the script. */
    private final Map<String, List<String>> answers;
    /** "ECU REQUEST" -> how many times the request was answered. */
    private final Map<String, Integer> turns = new HashMap<>();

    private VciScript(String firmware, Map<String, List<String>> answers) {
        this.firmware = firmware;
        this.answers = answers;
    }

    static VciScript parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        String firmware = null;
        String ecu = null;
        Map<String, List<String>> answers = new HashMap<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "vci":
                    firmware = parser.getAttributeValue(null, "firmware");
                    break;
                case "ecu":
                    ecu = parser.getAttributeValue(null, "name");
                    break;
                case "answer":
                    String request = parser.getAttributeValue(null, "request");
                    String response = parser.getAttributeValue(null, "response");
                    if (ecu == null || request == null || response == null) {
                        throw new XmlPullParserException("answer needs an ecu, a request and a response", parser, null);
                    }
                    response = normalize(response);
                    HexString.hexToByteArray(response); // rejects a response that is no hex
                    answers.computeIfAbsent(ecu + " " + normalize(request), k -> new ArrayList<>()).add(response);
                    break;
                default:
                    break;
            }
        }
        return new VciScript(firmware, answers);
    }

    /** The response of the ECU to the request, or null when the script has none. */
    synchronized String answer(String ecu, String request) {
        if (request == null) {
            return null;
        }
        String key = ecu + " " + normalize(request);
        List<String> responses = answers.get(key);
        if (responses == null) {
            return null;
        }
        int turn = turns.getOrDefault(key, 0);
        turns.put(key, turn + 1);
        return responses.get(turn % responses.size());
    }

    private static String normalize(String hex) {
        return hex.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
    }
}
