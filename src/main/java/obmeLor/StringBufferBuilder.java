package obmeLor;

/**
 * Implemented by objects that append their text form
 * to a given StringBuffer.
 */
public interface StringBufferBuilder {
    /**
     * Appends to the buffer passed in. Callers read the text from that same buffer.
     */
    public void toStringBuffer(StringBuffer sb);
}
