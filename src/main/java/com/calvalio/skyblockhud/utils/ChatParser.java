/*
 * Splits a chat line into sender, body and bracketed tags and returns them as an immutable
 * ChatMessage. parse trims the plain string and peels off leading [..] groups as tags. It then
 * tries three sender layouts in turn, [tag] <name>, <name> and name:, and stops at the first that
 * matches the whole remainder. A line matching none keeps a null sender, and the full remainder
 * becomes the message.
 */
package com.calvalio.skyblockhud.utils;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class ChatParser {

    private static final Pattern PATTERN_ANGLE = Pattern.compile("^<([^>]+)>\\s*(.*)$");
    private static final Pattern PATTERN_TAG_ANGLE = Pattern.compile("^\\[([^\\]]+)\\]\\s*<([^>]+)>\\s*(.*)$");
    private static final Pattern PATTERN_COLON = Pattern.compile("^([^:]{1,40}):\\s*(.*)$");
    private static final Pattern PATTERN_PREFIXES = Pattern.compile("^(\\[[^\\]]+\\]\\s*)+");

    private ChatParser() {}

    public static ChatMessage parse(class_2561 text) {
        // Null text becomes "", which yields a message with no sender, no tags and an empty body.
        String raw = (text == null) ? "" : text.getString();
        // Despite the field name, this value is only the trimmed string; color codes are not
        // removed here.
        String stripped = raw.trim();

        List<String> tags = new ArrayList<>();
        String sender = null;
        String message = stripped;

        // Remove leading bracketed prefixes (collect them as tags)
        Matcher prefixMatcher = PATTERN_PREFIXES.matcher(message);
        // For "[VIP] [MVP+] <Steve> hi", the prefix is "[VIP] [MVP+] ", the tags become VIP then
        // MVP+, and the message left is "<Steve> hi".
        if (prefixMatcher.find()) {
            String allPrefixes = prefixMatcher.group(0); // e.g. "[VIP] [mod] "
            // pull out each [...] token
            Matcher m = Pattern.compile("\\[([^\\]]+)\\]").matcher(allPrefixes);
            while (m.find()) {
                tags.add(m.group(1));
            }
            // remove the prefix area from the message
            message = message.substring(allPrefixes.length()).trim();
        }

        // 1) Check for [tag] <player> message
        Matcher m = PATTERN_TAG_ANGLE.matcher(message);
        if (m.matches()) {
            tags.add(0, m.group(1)); // put this tag at the front of tags
            // The sender and body are trimmed, so extra spaces inside the angle brackets or before
            // the text are dropped.
            sender = m.group(2).trim();
            message = m.group(3).trim();
        } else {
            // 2) Check for <player> message
            m = PATTERN_ANGLE.matcher(message);
            // "<Steve> hi" gives sender "Steve" and message "hi". "<  > hi" gives an empty sender
            // after trimming, which fromPlayer below treats as not from a player.
            if (m.matches()) {
                sender = m.group(1).trim();
                message = m.group(2).trim();
            } else {
                // 3) Check for player: message
                m = PATTERN_COLON.matcher(message);
                // The sender part must be 1 to 40 characters with no colon. So "Guild > Steve: hi"
                // yields sender "Guild > Steve", while a line whose first colon lies past 40
                // characters is left unsplit.
                if (m.matches()) {
                    sender = m.group(1).trim();
                    message = m.group(2).trim();
                }
            }
        }

        boolean fromPlayer = (sender != null && !sender.isEmpty());
        // Command detection looks at the body after the sender is removed, so "<Steve> /help"
        // counts as a command.
        boolean isCommand = message.startsWith("/") || message.startsWith("!");
        // The timestamp is the moment parse runs.
        return new ChatMessage(
                text,
                raw,
                stripped,
                sender,
                message,
                tags,
                fromPlayer,
                isCommand,
                Instant.now()
        );
    }

    @Environment(EnvType.CLIENT)
    public static final class ChatMessage {
        private final class_2561 original;
        private final String rawString;
        private final String strippedString;
        private final String sender;
        private final String message;
        private final List<String> tags;
        private final boolean fromPlayer;
        private final boolean isCommand;
        private final Instant timestamp;

        public ChatMessage(class_2561 original,
                           String rawString,
                           String strippedString,
                           String sender,
                           String message,
                           List<String> tags,
                           boolean fromPlayer,
                           boolean isCommand,
                           Instant timestamp) {
            this.original = original;
            this.rawString = rawString;
            this.strippedString = strippedString;
            this.sender = sender;
            this.message = message;
            // List.copyOf stores an unmodifiable copy, so later changes to the caller's list do
            // not show through getTags.
            this.tags = List.copyOf(tags);
            this.fromPlayer = fromPlayer;
            this.isCommand = isCommand;
            this.timestamp = timestamp;
        }

        public class_2561 getOriginal() { return original; }
        public String getRawString() { return rawString; }
        public String getStrippedString() { return strippedString; }
        public String getSender() { return sender; }
        public String getMessage() { return message; }
        public List<String> getTags() { return tags; }
        public boolean isFromPlayer() { return fromPlayer; }
        public boolean isCommand() { return isCommand; }
        public Instant getTimestamp() { return timestamp; }

        @Override
        public String toString() {
            return "ChatMessage{" +
                    "rawString='" + rawString + '\'' +
                    ", sender='" + sender + '\'' +
                    ", message='" + message + '\'' +
                    ", tags=" + tags +
                    ", fromPlayer=" + fromPlayer +
                    ", isCommand=" + isCommand +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }
}
