// Stand-in for the host platform's logger; nothing here logs through it.
package kd.bos.logging;

public class Log {
}
