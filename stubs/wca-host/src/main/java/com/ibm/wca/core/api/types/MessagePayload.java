// Stand-in for the host product's API (not available): called members only, see README "Stand-ins".
package com.ibm.wca.core.api.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagePayload {
    private List<ChatMessage> messages;
    private MessageSettings settings;
    private Map<String, Object> additionalAttributes = new HashMap<>();

    public MessagePayload() {
        this(new ArrayList<>(), new MessageSettings());
    }

    public MessagePayload(List<ChatMessage> messages, MessageSettings settings) {
        this.messages = messages;
        this.settings = settings;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public MessageSettings getSettings() {
        return settings;
    }

    public void setSettings(MessageSettings settings) {
        this.settings = settings;
    }

    public Map<String, Object> getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setAdditionalAttributes(Map<String, Object> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public static class ChatMessage {
        private final String content;
        private final String role;

        public ChatMessage(String content, String role) {
            this.content = content;
            this.role = role;
        }

        public String getContent() {
            return content;
        }

        public String getRole() {
            return role;
        }
    }

    public static class MessageSettings {
        private String language;

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLanguage() {
            return language;
        }
    }
}
