package com.sysalio.connected.internal.ui.action;

/**
 * Enum of possible action types.
 * 
 */
public enum ActionType {
    /**
     * An action for 'call'.</br>
     * Used to create actions for call this adress.
     */
    CALL {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            // Each constant's toString gives a string that readFromString accepts for it. Keep the
            // two in step when a constant is added or renamed.
            return "call";
        }
    },
    /**
     * An action for 'Dictate'.</br>
     * Used to create actions for dictating a given string
     */
    DICTATE {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            // This value is capitalized, unlike the others. readFromString compares ignoring case,
            // so "Dictate" still maps back to DICTATE.
            return "Dictate";
        }
    },
    /**
     * An action for 'lookup'.</br>
     * Used to create actions to lookup this adress.
     */
    LOOKUP {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            return "lookup";
        }
    },
    /**
     * An action for 'navigate'.</br>
     * Used to create actions for navigate to this adress.
     */
    NAVIGATE {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            return "navigate";
        }
    },
    /**
     * An action for 'open'.</br>
     * Used to create actions for opening something.
     */
    OPEN {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            return "open";
        }
    },
    /**
     * An action for 'readout'.</br>
     * Used to create actions for reading out the given strings
     */
    READOUT {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            return "readout";
        }
    },
    /**
     * An action for 'record'.</br>
     * Used to create actions for record voice message
     */
    RECORD {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            return "record";
        }
    },
    /**
     * An action for 'showmessages'.</br>
     * Used to create actions for showing messages
     */
    SHOWMESSAGES {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            return "showmessages";
        }
    },
    /**
     * An action for 'spell'.</br>
     * Used to create actions for spelling words
     */
    SPELLWORD {
        /**
         * {@inheritDoc}.
         */
        @Override
        public String toString() {
            return "spellword";
        }
    };

    /**
     * Get a ActionType object by looking up the type string.
     * 
     * @param stringType
     *            the key of the ActionType.
     * @return a ActionType object, or null if the key is null or unknown.
     */
    public static ActionType readFromString(String stringType) {
        // Stays null for a null argument or an unmatched string, so callers must handle null
        // instead of an exception.
        ActionType type = null;
        if (stringType != null) {
            // Matching ignores case, so "CALL", "Call" and "call" all give CALL. Whitespace is not
            // trimmed, so " call" gives null.
            if (stringType.equalsIgnoreCase("call")) {
                type = CALL;
            } else if (stringType.equalsIgnoreCase("dictate")) {
                type = DICTATE;
            } else if (stringType.equalsIgnoreCase("open")) {
                type = OPEN;
            } else if (stringType.equalsIgnoreCase("lookup")) {
                type = LOOKUP;
            } else if (stringType.equalsIgnoreCase("navigate")) {
                type = NAVIGATE;
            } else if (stringType.equalsIgnoreCase("readout")) {
                type = READOUT;
            } else if (stringType.equalsIgnoreCase("record")) {
                type = RECORD;
            } else if (stringType.equalsIgnoreCase("showmessages")) {
                type = SHOWMESSAGES;
            } else if (stringType.equalsIgnoreCase("spellword")) {
                type = SPELLWORD;
            }
        }
        return type;
    }

}
