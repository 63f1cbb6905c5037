// Stand-in for the host platform's trace span; it records nothing.
package kd.bos.trace;

public class TraceSpan implements AutoCloseable {
    @Override
    public void close() {
    }
}
