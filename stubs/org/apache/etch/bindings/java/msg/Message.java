// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.msg;

/**
 * A message: a type, its field values, a message id and (for replies) the id it answers.
 */
public final class Message extends StructValue {

    private final ValueFactory mVf;
    private long mMessageId;
    private long mInReplyTo;

    /**
     * @param type the type
     * @param vf the value factory of the connection
     */
    public Message(Type type, ValueFactory vf) {
        super(type);
        mVf = vf;
    }

    /** @return the value factory */
    public ValueFactory vf() {
        return mVf;
    }

    /** @return the message id (0 if none) */
    public long getMessageId() {
        return mMessageId;
    }

    /** @param id the message id */
    public void setMessageId(long id) {
        mMessageId = id;
    }

    /** @return the id of the message this one answers, 0 if it is no reply */
    public long getInReplyTo() {
        return mInReplyTo;
    }

    /** @param id the id of the message this one answers */
    public void setInReplyTo(long id) {
        mInReplyTo = id;
    }

    /**
     * @param type the reply type
     * @return a reply to this message
     */
    public Message reply(Type type) {
        Message reply = new Message(type, mVf);
        reply.setInReplyTo(mMessageId);
        return reply;
    }
}
