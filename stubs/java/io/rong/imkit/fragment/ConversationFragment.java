// Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationFragment): a chat screen (support Fragment) for
// the conversation named by setUri (rong://<package>/conversation/<type>?targetId=..). It lists the messages typed
// in it, which are kept on the device (SharedPreferences "rong_messages", one JSON array per conversation).
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends Fragment {

    private static final String PREFS = "rong_messages";

    private String conversationKey;
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText etInput;

    public void setUri(Uri uri) {
        conversationKey = uri.getLastPathSegment() + "/" + uri.getQueryParameter("targetId");
        loadMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        etInput = new EditText(context);
        inputBar.addView(etInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button btnSend = new Button(context);
        btnSend.setText("发送");
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(etInput.getText().toString().trim());
            }
        });
        inputBar.addView(btnSend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        loadMessages();
        return root;
    }

    /**
     * 发送消息：保存到本机后刷新列表
     */
    private void sendMessage(String text) {
        if (TextUtils.isEmpty(text) || conversationKey == null) {
            return;
        }
        JSONArray messages = readMessages();
        JSONObject message = new JSONObject();
        try {
            RongIMClient client = RongIMClient.getInstance();
            String senderId = client.getConnectedUserId();
            message.put("senderId", senderId);
            if (RongIM.getInstance().isMessageAttachedUserInfo() && senderId != null
                    && client.getUserInfo(senderId) != null) {
                UserInfo sender = client.getUserInfo(senderId);
                message.put("senderName", sender.getName());
            }
            message.put("text", text);
            message.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        messages.put(message);
        // The message is never sent through RongIMClient, so the target user never receives it;
        // the IMKit fragment sends it over the connection.
        prefs().edit().putString(conversationKey, messages.toString()).apply();
        etInput.setText("");
        loadMessages();
    }

    private void loadMessages() {
        if (adapter == null || conversationKey == null) {
            return;
        }
        lines.clear();
        JSONArray messages = readMessages();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            String sender = message.optString("senderName", message.optString("senderId", ""));
            lines.add(sender + ": " + message.optString("text"));
        }
        adapter.notifyDataSetChanged();
    }

    private JSONArray readMessages() {
        try {
            return new JSONArray(prefs().getString(conversationKey, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
