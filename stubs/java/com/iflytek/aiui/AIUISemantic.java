// Stand-in for the semantic understanding of the iFlytek AIUI cloud (the app's own skills, configured on the
// cloud, not part of the SDK). The recognised text is matched against small plain rules for the app's three
// skills; the answer is the "intent" object of an nlp result, in the shape the app parses:
//   搜索/我要找/查找 + 名称                                  -> OPENAPP.search, intent buy_content, slots [名称]
//   购买/买 + 数量(阿拉伯数字, 或 一..十, 两) + 量词(个/件/份/袋/瓶/斤/盒, 可省) + 名称
//                                                           -> OPENAPP.buy, intent buy, slots [动作, 数量, 名称]
//   打开 + 生活服务/便民服务/商城服务                         -> OPENAPP.open, intent open_lifeserver, slots [服务]
// rc 0 when a rule matches; any other text gives rc 4 (text only, no semantic). Trailing punctuation is ignored.
package com.iflytek.aiui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AIUISemantic {

    /** semantic result code: meaning found */
    static final int RC_OK = 0;
    /** semantic result code: text recognised, no meaning found */
    static final int RC_TEXT_ONLY = 4;

    private static final Pattern SEARCH = Pattern.compile("^(搜索|我要找|查找)\\s*(.+)$");
    private static final Pattern BUY = Pattern.compile("^(购买|买)\\s*(\\d+|[一二两三四五六七八九十])\\s*[个件份袋瓶斤盒]?+\\s*(.+)$");
    private static final Pattern OPEN = Pattern.compile("^打开\\s*(生活服务|便民服务|商城服务)$");
    private static final Pattern TRAILING = Pattern.compile("[\\s。！？，、.!?,]+$");
    private static final String CN_DIGITS = "一二三四五六七八九十";

    /** 理解识别文本，返回 {"rc":..,"text":..[,"service":..,"semantic":[{"intent":..,"slots":[..]}]]} */
    static JSONObject understand(String text) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("text", text);
        String said = TRAILING.matcher(text.trim()).replaceAll("");

        Matcher m = SEARCH.matcher(said);
        if (m.matches()) {
            return answer(result, "OPENAPP.search", "buy_content",
                    slot("goods", m.group(2), m.group(2)));
        }
        m = BUY.matcher(said);
        if (m.matches()) {
            return answer(result, "OPENAPP.buy", "buy",
                    slot("action", m.group(1), m.group(1)),
                    slot("amount", m.group(2), toNumber(m.group(2))),
                    slot("goods", m.group(3), m.group(3)));
        }
        m = OPEN.matcher(said);
        if (m.matches()) {
            return answer(result, "OPENAPP.open", "open_lifeserver",
                    slot("service", m.group(1), m.group(1)));
        }
        result.put("rc", RC_TEXT_ONLY);
        return result;
    }

    private static JSONObject answer(JSONObject result, String service, String intent, JSONObject... slots)
            throws JSONException {
        JSONArray slotArray = new JSONArray();
        for (JSONObject s : slots) {
            slotArray.put(s);
        }
        JSONObject semantic = new JSONObject();
        semantic.put("intent", intent);
        semantic.put("slots", slotArray);
        result.put("rc", RC_OK);
        result.put("service", service);
        result.put("semantic", new JSONArray().put(semantic));
        return result;
    }

    private static JSONObject slot(String name, String value, String normValue) throws JSONException {
        JSONObject s = new JSONObject();
        s.put("name", name);
        s.put("value", value);
        s.put("normValue", normValue);
        return s;
    }

    /** 数量的规范值："3" -> "3", "三" -> "3", "两" -> "2", "十" -> "10" */
    private static String toNumber(String amount) {
        if ("两".equals(amount)) {
            return "2";
        }
        int i = CN_DIGITS.indexOf(amount);
        return i >= 0 ? String.valueOf(i + 1) : amount;
    }
}
