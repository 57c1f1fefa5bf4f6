package de.torvatec.idrive;

/**
 * The remoting service between phone and head unit: the types both sides exchange and the calls
 * that go both ways. {@link BMWRemotingServer} holds the calls the phone makes on the head unit,
 * {@link BMWRemotingClient} the events the head unit sends to the phone.
 * <p>
 * The four exceptions are unchecked; inside this service (and its implementers) their simple
 * names stand for these types, not for the java.lang ones.
 * </p>
 * <p>
 * The enums hold only the constants that phone or head unit send; an enum that neither side
 * sends a value of stays empty.
 * </p>
 */
@SuppressWarnings("all")
public interface BMWRemoting {

    /** What the head unit reports about a registered application entry. */
    enum AMEvent {
        /** The user picked the entry. */
        AM_APP_START
    }

    /** The kind of audio connection; the ordinal matches CarAudioManager.StreamType. */
    enum AVConnectionType {
        /** Entertainment audio. */
        AV_CONNECTION_TYPE_ENTERTAINMENT,
        /** Interrupting audio (announcements, acknowledges). */
        AV_CONNECTION_TYPE_INTERRUPT
    }

    /** Player state; the ordinal matches AudioConnection.AV_PLAYERSTATE_*. */
    enum AVPlayerState {
        /** Playing. */
        AV_PLAYERSTATE_PLAY,
        /** Paused. */
        AV_PLAYERSTATE_PAUSE,
        /** Stopped. */
        AV_PLAYERSTATE_STOP
    }

    /** Multimedia button events; the ordinal matches CarAudioManager.MultimediaButtonState. */
    enum AVButtonEvent {
        /** Skip down. */
        AV_EVENT_SKIP_DOWN,
        /** Skip up. */
        AV_EVENT_SKIP_UP,
        /** Skip long up. */
        AV_EVENT_SKIP_LONG_UP,
        /** Skip long down. */
        AV_EVENT_SKIP_LONG_DOWN,
        /** End of a long skip. */
        AV_EVENT_SKIP_LONG_STOP
    }

    /** State of a controller button. */
    enum ButtonState {
    }

    /** Tilt of the rotary controller. */
    enum RotaryTilt {
    }

    /** Skip command. */
    enum SkipState {
    }

    /** Volume command. */
    enum VolumeState {
    }

    /** Playlist command. */
    enum PlaylistCommand {
    }

    /** Playback state. */
    enum PlaybackState {
        /** Playing. */
        PLAYBACK_PLAY,
        /** Paused. */
        PLAYBACK_PAUSE,
        /** Stopped. */
        PLAYBACK_STOP
    }

    /** Lock state of the remote control. */
    enum LockEvent {
        /** Granted. */
        LOCK_GRANTED,
        /** Released. */
        LOCK_RELEASED,
        /** Refused. */
        LOCK_DENIED
    }

    /** Map import events. */
    enum MapEvent {
        /** The import is done. */
        MAP_IMPORT_DONE
    }

    /** Map display modes. */
    enum MapMode {
    }

    /** Personal information access events. */
    enum PIAEvent {
    }

    /** Vehicle diagnostics message kinds. */
    enum VDSDiagnosticsType {
        /** Request. */
        VDS_REQUEST,
        /** Response. */
        VDS_RESPONSE
    }

    /** Voice session priorities. */
    enum VoicePriorityType {
    }

    /** Voice session states. */
    enum VoiceSessionStateType {
        /** Active. */
        VOICE_SESSION_ACTIVE,
        /** Ended. */
        VOICE_SESSION_INACTIVE
    }

    /** Persistent resource kinds. */
    enum PersistentResourceType {
    }

    /** Voice recording events. */
    enum VRSEvent {
        /** A session is set up; seq carries the session id. */
        VRS_SESSION_ESTABLISH,
        /** A block of recorded data. */
        VRS_EXPORT,
        /** The recording is complete. */
        VRS_EXPORT_DONE,
        /** The recording was aborted. */
        VRS_EXPORT_ABORT
    }

    /** RHMI resource kinds. */
    enum RHMIResourceType {
        /** The UI description. */
        DESCRIPTION,
        /** A text database. */
        TEXTDB,
        /** An image database. */
        IMAGEDB,
        /** An image by id. */
        IMAGEID,
        /** Raw image data. */
        IMAGEDATA,
        /** A text by id. */
        TEXTID,
        /** A text preinstalled on the head unit. */
        PREINSTTEXTID,
        /** An image preinstalled on the head unit. */
        PREINSTIMAGEID
    }

    /** A version number. */
    class VersionInfo {
        /** Major. */
        public Integer major;
        /** Minor. */
        public Integer minor;
        /** Revision. */
        public Integer revision;

        /** Empty value, for the value factory. */
        public VersionInfo() {
        }

        /** @param major major @param minor minor @param revision revision */
        public VersionInfo(Integer major, Integer minor, Integer revision) {
            this.major = major;
            this.minor = minor;
            this.revision = revision;
        }

        @Override
        public String toString() {
            return major + "." + minor + "." + revision;
        }
    }

    /** Describes an RHMI application. */
    class RHMIMetaData {
        /** Application name. */
        public String name;
        /** Application version. */
        public VersionInfo version;
        /** Application uri. */
        public String uri;
        /** Vendor. */
        public String vendor;

        /** Empty value, for the value factory. */
        public RHMIMetaData() {
        }

        /** Full constructor. */
        public RHMIMetaData(String name, VersionInfo version, String uri, String vendor) {
            this.name = name;
            this.version = version;
            this.uri = uri;
            this.vendor = vendor;
        }

        @Override
        public String toString() {
            return "RHMIMetaData(" + name + ", " + version + ", " + uri + ", " + vendor + ")";
        }
    }

    /** Points to a resource by type and id. */
    class RHMIResourceIdentifier {
        /** Resource type. */
        public RHMIResourceType type;
        /** Resource id. */
        public Integer id;

        /** Empty value, for the value factory. */
        public RHMIResourceIdentifier() {
        }

        /** @param type resource type @param id resource id */
        public RHMIResourceIdentifier(RHMIResourceType type, Integer id) {
            this.type = type;
            this.id = id;
        }

        @Override
        public String toString() {
            return type + ":" + id;
        }
    }

    /** A resource sent by value. */
    class RHMIResourceData {
        /** Resource type. */
        public RHMIResourceType type;
        /** The bytes. */
        public byte[] data;

        /** Empty value, for the value factory. */
        public RHMIResourceData() {
        }

        /** @param type resource type @param data the bytes */
        public RHMIResourceData(RHMIResourceType type, byte[] data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return type + "[" + (data == null ? 0 : data.length) + " bytes]";
        }
    }

    /** A window of a table (list model): rows fromRow..fromRow+numRows-1 of totalRows. */
    class RHMIDataTable {
        /** The cells, [row][column]. */
        public Object[][] data;
        /** Whether the table is virtual. */
        public Boolean virtualTableEnable;
        /** First row sent. */
        public Integer fromRow;
        /** Number of rows sent. */
        public Integer numRows;
        /** Rows of the whole table. */
        public Integer totalRows;
        /** First column sent. */
        public Integer fromColumn;
        /** Number of columns sent. */
        public Integer numColumns;
        /** Columns of the whole table. */
        public Integer totalColumns;

        /** Empty value, for the value factory. */
        public RHMIDataTable() {
        }

        /** Full constructor. */
        public RHMIDataTable(Object[][] data, Boolean virtualTableEnable, Integer fromRow,
                Integer numRows, Integer totalRows, Integer fromColumn, Integer numColumns,
                Integer totalColumns) {
            this.data = data;
            this.virtualTableEnable = virtualTableEnable;
            this.fromRow = fromRow;
            this.numRows = numRows;
            this.totalRows = totalRows;
            this.fromColumn = fromColumn;
            this.numColumns = numColumns;
            this.totalColumns = totalColumns;
        }

        /** @return number of rows sent */
        public Integer getNumRows() {
            return numRows;
        }

        /** @return number of columns sent */
        public Integer getNumColumns() {
            return numColumns;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("RHMIDataTable(rows " + fromRow + "+" + numRows
                    + "/" + totalRows + ", columns " + numColumns + ")");
            if (data != null) {
                for (Object[] row : data) {
                    sb.append(' ').append(java.util.Arrays.deepToString(row));
                }
            }
            return sb.toString();
        }
    }

    /** Base of the service's exceptions: the message travels as field msg. */
    class BMWRemotingException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /** The message. */
        public String msg;

        /** Empty value, for the value factory. */
        public BMWRemotingException() {
        }

        /** @param msg the message */
        public BMWRemotingException(String msg) {
            this.msg = msg;
        }

        @Override
        public String getMessage() {
            return msg;
        }
    }

    /** A parameter was not accepted. */
    class IllegalArgumentException extends BMWRemotingException {
        private static final long serialVersionUID = 1L;

        /** Empty value, for the value factory. */
        public IllegalArgumentException() {
        }

        /** @param msg the message */
        public IllegalArgumentException(String msg) {
            super(msg);
        }
    }

    /** The call does not fit the current state. */
    class IllegalStateException extends BMWRemotingException {
        private static final long serialVersionUID = 1L;

        /** Empty value, for the value factory. */
        public IllegalStateException() {
        }

        /** @param msg the message */
        public IllegalStateException(String msg) {
            super(msg);
        }
    }

    /** The caller is not allowed to make the call (e.g. not logged in). */
    class SecurityException extends BMWRemotingException {
        private static final long serialVersionUID = 1L;

        /** Empty value, for the value factory. */
        public SecurityException() {
        }

        /** @param msg the message */
        public SecurityException(String msg) {
            super(msg);
        }
    }

    /** The service failed. */
    class ServiceException extends BMWRemotingException {
        private static final long serialVersionUID = 1L;

        /** Empty value, for the value factory. */
        public ServiceException() {
        }

        /** @param msg the message */
        public ServiceException(String msg) {
            super(msg);
        }
    }

    /**
     * @return the version of the called side
     */
    VersionInfo ver_getVersion();

    /**
     * One-way performance probe.
     *
     * @param send any value
     */
    void diag_perf_oneway(Object send);

    /**
     * Aborts a map data import.
     *
     * @param handle map handle
     * @param transferId the transfer
     * @param errorCode why
     */
    void map_abortImport(Integer handle, Integer transferId, Integer errorCode)
            throws ServiceException, IllegalArgumentException;
}
