/*
 * Models a message as a tree of plain fields: Message at the top, Attachment and Extras for files,
 * Meta holding an InputCard or a DisplayCard (whose actions, elements and phrases nest further),
 * and RespondedMessage.Value for a chosen option. Only value, attachment, extras, status and
 * lastMessage have setters; every other field comes from the constructor or from the JSON.
 * MessagesRepository builds a Message with status Uploading, and MessagesDataSource.sendMessage
 * sets it to Sent or Failed and writes it back as JSON.
 */
package com.zoho.livechat.android.modules.messages.domain.entities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * One chat message as the message list and the data layer see it. Gson fills it from the stored
 * or received JSON.
 */
public final class Message {
    private String id;
    private String chatId;
    private Type type;
    private String content;
    private String operator;
    private String value;
    private Meta meta;
    private long clientTime;
    private Attachment attachment;
    private boolean hasComment;
    private String comment;
    private String replyTo;
    private Status status;
    private Extras extras;
    /**
     * Transient, so with Gson's default settings it is neither written to nor read from the stored
     * JSON; a loaded message holds false until setLastMessage is called.
     */
    private transient boolean lastMessage;

    /**
     * Stamps clientTime with the current wall-clock time; operator, meta, attachment, extras and
     * the rest stay null or false until set or filled from JSON.
     */
    public Message(String id, String chatId, Type type, String content, Status status) {
        this.id = id;
        this.chatId = chatId;
        this.type = type;
        this.content = content;
        this.status = status;
        this.clientTime = System.currentTimeMillis();
    }

    public String getId() { return id; }
    public String getChatId() { return chatId; }
    public Type getType() { return type; }
    public String getContent() { return content; }
    /** The operator (or bot) who sent it; null for the visitor's own messages. */
    public String getOperator() { return operator; }
    /** A widget answer's value. */
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public Meta getMeta() { return meta; }
    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe; it uses a
     * 12-hour clock with US AM/PM in the device's time zone, e.g. 14:05 local gives "02:05 PM".
     */
    public String getFormattedClientTime() { return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(clientTime)); }
    public Attachment getAttachment() { return attachment; }
    public void setAttachment(Attachment attachment) { this.attachment = attachment; }
    public boolean getHasComment() { return hasComment; }
    public String getComment() { return comment; }
    public String getReplyTo() { return replyTo; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public Extras getExtras() { return extras; }
    public void setExtras(Extras extras) { this.extras = extras; }
    public boolean isLastMessage() { return lastMessage; }
    public void setLastMessage(boolean lastMessage) { this.lastMessage = lastMessage; }

    /** The message types the message list tells apart. */
    public enum Type {
        /**
         * The constant names travel as text: MessagesDataSource.sendMessage sends type.name, and
         * Gson writes enums by name by default, so renaming a constant changes what the server
         * receives and stops old stored JSON from mapping to it.
         */
        Text,
        Article,
        Card,
        InputCard,
        RichCard,
        DisplayCard,
        File,
        Audio,
        Loading,
        Download,
        WidgetInputDropdown,
        WidgetSingleSelection,
        WidgetMultipleSelection
    }

    public enum Status {
        /**
         * MessagesRepository starts a message at Uploading, and MessagesDataSource.sendMessage
         * sets Sent when the request returns or Failed when it throws.
         */
        Sending,
        Uploading,
        Sent,
        Failed;

        public static boolean isFailed(Status status) {
            // A null status gives false.
            return status == Failed;
        }
    }

    public static final class Attachment {
        private String fileName;
        private long size;
        private String url;
        /**
         * Boxed, so a missing rating stays null instead of 0.
         */
        private Integer rating;

        public String getFileName() { return fileName; }
        public long getSize() { return size; }
        public String getUrl() { return url; }
        public Integer getRating() { return rating; }
    }

    public static final class Extras {
        private String localFilePath;
        private long localFileSize;
        private String mediaDurationText;

        public Extras(String localFilePath, long localFileSize, String mediaDurationText) {
            this.localFilePath = localFilePath;
            this.localFileSize = localFileSize;
            this.mediaDurationText = mediaDurationText;
        }

        public String getLocalFilePath() { return localFilePath; }
        public long getLocalFileSize() { return localFileSize; }
        public String getMediaDurationText() { return mediaDurationText; }
    }

    public static final class Meta {
        private DisplayCard displayCard;
        private InputCard inputCard;

        public DisplayCard getDisplayCard() { return displayCard; }
        public InputCard getInputCard() { return inputCard; }

        /** What a card or widget asks: its label, and a widget's options, selection bounds and image. */
        public static final class InputCard {
            private String label;
            private com.google.gson.JsonArray options;
            /**
             * Plain ints: absent bounds read as 0, so a min or max of 0 cannot be told apart from
             * an unset one.
             */
            private int min;
            private int max;
            private boolean multiple;
            private RespondedMessage.Value preselected;
            private String image;

            public String getLabel() { return label; }
            public com.google.gson.JsonArray getOptions() { return options; }
            public int getMin() { return min; }
            public int getMax() { return max; }
            public boolean isMultiple() { return multiple; }
            public RespondedMessage.Value getPreselected() { return preselected; }
            public String getImage() { return image; }
        }

        public static final class DisplayCard {
            private String description;
            /**
             * Typed Object, so Gson fills each element in the JSON value's generic form (for an
             * object, a map) instead of a model class.
             */
            private List<Object> articles;
            /**
             * Boxed: null when the JSON omits it, so isHideLabel must be null-checked before
             * unboxing.
             */
            private Boolean hideLabel;
            private String image;
            private ArrayList<Action> actions;
            private List<Element> elements;
            private List<Phrase> phrases;

            public String getDescription() { return description; }
            public List<Object> getArticles() { return articles; }
            public Boolean isHideLabel() { return hideLabel; }
            public String getImage() { return image; }
            /**
             * Returns the stored list itself, not a copy; changing it changes this card.
             */
            public List<Action> getActions() { return actions; }
            public List<Element> getElements() { return elements; }
            public List<Phrase> getPhrases() { return phrases; }

            public static final class Action {
                private String type;
                private String label;
                private String clientActionName;
                private String link;

                public String getType() { return type; }
                public String getLabel() { return label; }
                public String getClientActionName() { return clientActionName; }
                public String getLink() { return link; }
            }

            public static final class Element {
                private String id;
                private String image;
                private String title;
                private String subTitle;
                private ArrayList<Action> actions;

                public String getId() { return id; }
                public String getImage() { return image; }
                public String getTitle() { return title; }
                public String getSubTitle() { return subTitle; }
                public List<Action> getActions() { return actions; }
            }

            public static final class Phrase {
                private String text;

                public String getText() { return text; }
            }
        }
    }

    public static final class RespondedMessage {
        public static final class Value {
            private final String value;
            private final String label;

            public Value(String value, String label) {
                this.value = value;
                this.label = label;
            }

            public String getValue() { return value; }
            public String getLabel() { return label; }

            /**
             * Keeps the order and count of the values, including null labels and duplicates; an
             * empty list gives an empty list, and a null list throws NullPointerException.
             */
            public static List<String> getLabels(List<Value> values) {
                List<String> labels = new ArrayList<>();
                for (Value value : values) {
                    labels.add(value.label);
                }
                return labels;
            }

            @Override
            public boolean equals(Object other) {
                // Equal when both value and label match, nulls included, e.g. ("1", "Yes") equals
                // ("1", "Yes") but not ("1", "Y"); this lets lists and sets of Values be searched
                // with contains.
                return other instanceof Value && Objects.equals(value, ((Value) other).value) && Objects.equals(label, ((Value) other).label);
            }

            @Override
            public int hashCode() {
                // Hashes the same two fields that equals compares, which keeps HashSet and HashMap
                // lookups consistent with equals.
                return Objects.hash(value, label);
            }
        }
    }
}
